package com.amazon.HDFSClient;

import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.SnowballWritableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Instant;

import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * The class is responsible to Read data from HDFS file system and store it to Snowball from
 * the source URI to destination URI specified
 *
 */


public class HDFSDataExtractor {
    private static final int BUFFER_SIZE_IN_BYTES = 2 * 1024 * 1024;

    private String hdfsURI;
    private AmazonSnowball snowball;
    private FileSystem srcFS;
    
    
    /**
     * Constructor method to initialize the HDFSDataExtractor object with required parameters 
     * 
     * @param hdfsURI
     * 
     * @param snowball
     * 
     * @param srcFS
     *          the source HDFS FileSystem to read from
     */
    public HDFSDataExtractor(String hdfsURI, AmazonSnowball snowball, FileSystem srcFS) {
        this.hdfsURI = hdfsURI;
        this.snowball = snowball;
        this.srcFS = srcFS;
    }

    
    /**
     *  Method to list the source path and
     *  copy the directories/files recursively
     *  to Snowball
     * 
     * @param srcPath
     * 
     * @param arn
     *          the destination prefix on Snowball
     *          
     * @throws AmazonSnowballException
     * 
     * @throws IOException
     * 
     */
    
    public void copyRecursive(Path srcPath, String arn) throws IOException, AmazonSnowballException {
        try {
            FileStatus[] statuses = srcFS.listStatus(srcPath);
            for (FileStatus status : statuses) {
                if (srcFS.isDirectory(status.getPath())) {
                    // For srcPath "/data/logs" and arn "bkt/out", the subdirectory is copied under
                    // "bkt/out/logs", adding one level per recursion.
                    String dest = getAppendedPath(arn, srcPath.getName());
                    copyRecursive(status.getPath(), dest);
                } else {
                    // The file name is placed under the listed directory's name, e.g. "bkt/out" +
                    // "logs" + "a.txt" gives "bkt/out/logs/a.txt".
                    String dest = getAppendedPath(arn, getAppendedPath(srcPath.getName(), status.getPath().getName()));
                    copyFile(status.getPath(), dest, status.getLen());
                }
            }
        } catch (IOException e) {
            // The original exception is kept as the cause, and the failing path is added to the
            // message.
            throw new IOException("Exception occurred while accessing the HDFS path " + srcPath.toString(), e);
        }
    }

    
    /**
     * Reading the path for the file from HDFS FileSystem,
     * then storing the files to destination
     * 
     * @param srcFilePath
     * 
     * @param arn
     * 
     * @param len
     * 
     * @throws IOException
     * 
     * @throws AmazonSnowballException
     * 
     */
    public void copyFile(Path srcFilePath, String arn, long len) throws IOException, AmazonSnowballException {
        try {
            //open file from hdfs
            FSDataInputStream inStream = srcFS.open(srcFilePath);

            // The inner try closes the stream even when the write fails, before the outer catch
            // wraps the error.
            try {
            	//writing data to snowball
                writeDataToSnowball(inStream, arn, len);
            } finally {
            	
            	//closed the inputStream if it is opened
                if (inStream != null) {
                    inStream.close();
                }
            }
        } catch (IOException e) {
            throw new IOException("Exception occurred while accessing the HDFS path " + srcFilePath.toString(), e);
        }
    }

    
    /**
     * Reading the data from HDFS {@link FSDataInputStream} and writing it to snowball in buffer-sized chunks
     * 
     * @param inputStream
     * 
     * @param arn
     * 
     * @param length
     * 
     * @throws IOException
     * 
     * @throws AmazonSnowballException
     * 
     */
    public void writeDataToSnowball(final FSDataInputStream inputStream, String arn, final long length) throws IOException, AmazonSnowballException {
        Preconditions.checkNotNull(snowball);
        // The object timestamp is the upload time, not the HDFS modification time.
        SnowballObjectMetadata snowballObjectMetadata = new SnowballObjectMetadata(Instant.now(), null, null);
        try {
            SnowballWritableByteChannelIF writableChannelToSnowball = snowball.getWritableChannelToSnowball(arn, length, snowballObjectMetadata);

            try {
                // The buffer is at most the file length, so a 100-byte file gets 100 bytes and a 5
                // MiB file gets 2 MiB; the int cast cannot overflow.
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) Math.min(BUFFER_SIZE_IN_BYTES, length));
                int bytesRead = inputStream.read(byteBuffer);
                // A non-positive read count ends the loop, including the end-of-stream result.
                while (bytesRead > 0) {
                    // flip limits the buffer to the bytes just read so only those are written, and
                    // clear readies it for the next read.
                    byteBuffer.flip();
                    writableChannelToSnowball.write(byteBuffer);
                    byteBuffer.clear();
                    bytesRead = inputStream.read(byteBuffer);
                }
            } finally {
            	//closing the channel if it is open
                if (writableChannelToSnowball != null) {
                    writableChannelToSnowball.close();
                }
            }
        } catch(final IOException e) {
            throw new IOException("Exception occurred while reading the input stream", e);
        }
    }

    
    /**
     * Method to append the path to the given argument
     * 
     * @param prefix
     * 
     * @param suffix
     * 
     * @return
     *     returns the string to the path
     */
    public String getAppendedPath(String prefix, String suffix) {
        // This avoids a double slash, so ("a/", "b") and ("a", "b") both give "a/b".
        if (prefix.endsWith("/")) {
            return prefix + suffix;
        }
        return prefix + "/" + suffix;
    }

    
    //getters and setters
    public String getHdfsURI() {
		return hdfsURI;
	}

	public void setHdfsURI(String hdfsURI) {
		this.hdfsURI = hdfsURI;
	}

	public AmazonSnowball getSnowball() {
		return snowball;
	}

	public void setSnowball(AmazonSnowball snowball) {
		this.snowball = snowball;
	}

	public FileSystem getSrcFS() {
		return srcFS;
	}

	public void setSrcFS(FileSystem srcFS) {
		this.srcFS = srcFS;
	}

}
