// Stand-in for the instant-messaging SDK's generated extra information of a packet
// (cn.jpush.im.android.transport.protocol.proto.ExtraInfo): the status code the IM service answered with.
package cn.jpush.im.android.transport.protocol.proto;

public final class ExtraInfo {
    private final int statusCode;

    public ExtraInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
