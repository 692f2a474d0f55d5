// Stand-in for the instant-messaging SDK's event for a message received, or for a message that could
// not be taken in (cn.jpush.im.android.api.event.MessageEvent): a status code, a description and the
// message, if any.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final int responseCode;
    private final String responseDesc;
    private final Message message;

    public MessageEvent(int responseCode, String responseDesc, Message message) {
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MessageEvent{" + responseCode + ", " + responseDesc + ", " + message + "}";
    }
}
