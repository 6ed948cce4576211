// Stand-in for the Snowball SDK: an object's metadata, which the stand-in does not keep.
package com.amazon.aws.awsie.snowballsdk.model;

import java.time.Instant;

public class SnowballObjectMetadata {

    public SnowballObjectMetadata(Instant lastModified, Object first, Object second) {
    }
}
