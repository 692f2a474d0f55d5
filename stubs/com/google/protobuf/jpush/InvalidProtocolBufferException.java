// Stand-in for the protobuf runtime's parse error, in the instant-messaging SDK's relocated copy
// (com.google.protobuf.jpush.InvalidProtocolBufferException).
package com.google.protobuf.jpush;

import java.io.IOException;

public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String description) {
        super(description);
    }
}
