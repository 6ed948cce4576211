// Stand-in for the Snowball SDK: the channel that writes an object's bytes.
package com.amazon.aws.awsie.snowballsdk;

import java.nio.channels.WritableByteChannel;

public interface SnowballWritableByteChannelIF extends WritableByteChannel {
}
