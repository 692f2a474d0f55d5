/*
 * Sends a request as a packet and matches its reply by requestId. A subclass builds the packet
 * through createPacket, and createTask wraps it with the id in an OutgoingRequest. A reply enters
 * through dispatchResponse, which looks the id up in RequestRegistry.pendingRequests and calls
 * either onResponse or onSuccess. fail reports an error to the callback and removes the registry
 * entry, and getExecutor picks the callback thread.
 */
package cn.jpush.im.android.transport.packet;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.RequestRegistry;
import cn.jpush.im.android.message.FeatureFlags;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.transport.protocol.request.outgoing.OutgoingRequest;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.annotations.Expose;

import java.util.concurrent.Executor;

public abstract class BaseRequest {

    /**
     * This is the key shared with RequestRegistry.pendingRequests: dispatchResponse looks it up
     * and fail removes it. It stays zero until a subclass assigns it.
     */
    @Expose protected long requestId = 0;
    @Expose protected long targetId = 0;
    protected int requestType;
    protected BasicCallback callback;

    /**
     * Holds a deferred failure that a Task can run as a continuation. then calls owner.fail with
     * the code and message captured at construction and returns null.
     */
    public static final class ErrorTask implements AsyncCallback {

        private int code;
        private String message;
        private BaseRequest owner;

        public ErrorTask(BaseRequest owner, int code, String message) {
            this.owner = owner;
            this.code = code;
            this.message = message;
        }

        @Override
        public final Object then(Task task) throws Exception {
            owner.fail(code, message);
            return null;
        }
    }

    /**
     * Invokes the callback first, then removes the entry keyed by requestId. A later reply for
     * this id then finds nothing in dispatchResponse and is dropped.
     */
    protected final void fail(int code, String message) {
        FeatureFlags.doCallback(this.callback, code, message);
        RequestRegistry.pendingRequests.remove(Long.valueOf(this.requestId));
    }

    abstract Packet createPacket(long targetId, String text);
    abstract public void onSuccess(String message);
    abstract public void onResponse(Packet response);
    abstract public void execute();

    public final void setCallback(BasicCallback cb) {
        this.callback = cb;
    }

    /**
     * Takes the current requestId and targetId, so a subclass must set both before calling.
     */
    public final OutgoingRequest createTask(String text) {
        return new OutgoingRequest(this.requestId, createPacket(this.targetId, text));
    }

    /**
     * Without a callback the UI thread executor is used; otherwise isRunInUIThread chooses between
     * the UI and background executors.
     */
    public final Executor getExecutor() {
        return this.callback != null ? (this.callback.isRunInUIThread() ? Task.UI_THREAD_EXECUTOR : Task.BACKGROUND_EXECUTOR) : Task.UI_THREAD_EXECUTOR;
    }

    /**
     * Routes the reply to the request registered under this id, which need not be this object. If
     * no request is registered, the reply is logged and dropped.
     */
    public final void dispatchResponse(Packet response) {
        BaseRequest request = RequestRegistry.pendingRequests.get(Long.valueOf(this.requestId));
        if (request == null) {
            Logger.warn(strings[1], strings[0]);
            return;
        }

        int userState = response.extraInfo.getStatusCode();
        String msg = null;
        switch (response.code) {
        // Code 2 skips the status check, so msg stays null and the packet goes to onResponse.
        case 2:
            break;
        default:
            // Unexpected login state: notify listeners and log out
            switch (userState) {
            case 800013:
            case 800016:
                EventBus.getDefault().post(
                    new LoginStateChangeEvent(JMessageClient.getMyInfo(),
                        LoginStateChangeEvent.Reason.user_login_status_unexpected));
                JMessageClient.logout();
                msg = strings[3];
                break;
            default:
            }
        }
        // A non-null msg means the 800013 or 800016 branch ran. The request then gets onSuccess
        // with that message instead of the raw packet.
        if (msg != null) {
            Logger.info(strings[1], strings[2]);
            request.onSuccess(msg);
            return;
        }

        request.onResponse(response);
    }

    public final int getRequestType() {
        return this.requestType;
    }

    public final BasicCallback getCallback() {
        return this.callback;
    }

    private static final String[] strings;
    // Decodes the XOR-obfuscated string table
    static {
        String[] encoded = {"", "", "", ""};
        String[] theStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The character at position k is XORed with the key for k % 5. Positions 0 and 5
                // share a key, and position 7 uses 85. Each result is interned.
                switch (k % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 54;
                    break;
                }
                chars[k] = (char) (key ^ chars[k]);
            }
            theStrings[n] = new String(chars).intern();
        }
        strings = theStrings;
    }
}
