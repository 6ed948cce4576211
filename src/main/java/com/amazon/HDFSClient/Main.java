package com.amazon.HDFSClient;

import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.ParameterException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Starts the client: parses the command line and copies
 * the HDFS source file/folder to the Snowball destination
 *
 */
public class Main {

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /**
     * @param args
     *          the command line, as {@link CommandParser} reads it
     *
     * @return
     *     0 when the copy is done, 1 when it fails, 2 on a bad command line
     */
    public static int run(String... args) {
        CommandParser commandParser = new CommandParser();
        JCommander jCommander = JCommander.newBuilder().addObject(commandParser).build();
        try {
            jCommander.parse(args);
        } catch (ParameterException e) {
            System.err.println(e.getMessage());
            jCommander.usage();
            // 2 keeps a bad command line apart from a failed copy.
            return 2;
        }
        try {
            Path source = new Path(commandParser.getSource());
            FileSystem srcFS = source.getFileSystem(new Configuration());
            HDFSDataExtractor extractor = new HDFSDataExtractor(srcFS.getUri().toString(), new AmazonSnowball(), srcFS);
            String prefix = extractor.getAppendedPath(commandParser.getDestinationBucket(), commandParser.getDestinationPath());
            // A missing source throws here, before anything is opened on the device, so it gives 1
            // and writes nothing.
            FileStatus status = srcFS.getFileStatus(source);
            if (status.isDirectory()) {
                extractor.copyRecursive(source, prefix);
            } else {
                // A single file lands under the prefix by its own name, never at the prefix
                // itself.
                extractor.copyFile(source, extractor.getAppendedPath(prefix, source.getName()), status.getLen());
            }
            return 0;
        } catch (Exception e) {
            if (commandParser.isDebug()) {
                e.printStackTrace();
            } else {
                System.err.println(e.getMessage());
            }
            return 1;
        }
    }
}
