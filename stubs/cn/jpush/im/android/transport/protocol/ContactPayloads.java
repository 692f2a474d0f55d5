// Stand-in for the instant-messaging SDK's generated contact payloads, commands 5, 6, 7, 18 and 19
// (cn.jpush.im.android.transport.protocol.ContactPayloads). The slice carries them without reading them.
package cn.jpush.im.android.transport.protocol;

public final class ContactPayloads {
    private ContactPayloads() {
    }

    public static final class Command5Payload {
    }

    public static final class Command6Payload {
    }

    public static final class Command7Payload {
    }

    public static final class Command18Payload {
    }

    public static final class Command19Payload {
    }
}
