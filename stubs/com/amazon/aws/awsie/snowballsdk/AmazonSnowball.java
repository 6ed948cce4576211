// Stand-in for the Snowball SDK: stores each object as the file <snowball.dir>/<arn> on this machine.
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class AmazonSnowball {

    public SnowballWritableByteChannelIF getWritableChannelToSnowball(String arn, long length, SnowballObjectMetadata metadata) throws AmazonSnowballException {
        Path file = Paths.get(System.getProperty("snowball.dir", "snowball"), arn).toAbsolutePath();
        try {
            Files.createDirectories(file.getParent());
            FileChannel channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            return new SnowballWritableByteChannelIF() {
                public int write(ByteBuffer source) throws IOException {
                    return channel.write(source);
                }

                public boolean isOpen() {
                    return channel.isOpen();
                }

                public void close() throws IOException {
                    channel.close();
                }
            };
        } catch (IOException e) {
            throw new AmazonSnowballException("Cannot store the object " + arn, e);
        }
    }
}
