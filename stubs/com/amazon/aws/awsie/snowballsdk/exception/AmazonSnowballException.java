// Stand-in for the Snowball SDK: a failure of the device.
package com.amazon.aws.awsie.snowballsdk.exception;

public class AmazonSnowballException extends Exception {

    public AmazonSnowballException(String message, Throwable cause) {
        super(message, cause);
    }
}
