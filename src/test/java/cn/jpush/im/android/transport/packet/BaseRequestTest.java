package cn.jpush.im.android.transport.packet;


import cn.jpush.im.android.SessionInfo;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.helpers.RequestRegistry;
import cn.jpush.im.android.transport.protocol.proto.ExtraInfo;
import cn.jpush.im.api.BasicCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

// Robolectric for android.util.Log, which the slice's logger writes to.
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    static final class Request extends BaseRequest {
        Packet response;

        Request(long requestId) {
            this.requestId = requestId;
            RequestRegistry.pendingRequests.put(requestId, this);
        }

        @Override
        Packet createPacket(long targetId, String text) {
            return new Packet(1, 0L, text, null);
        }

        @Override
        public void onSuccess(String message) {
        }

        @Override
        public void onResponse(Packet rs) {
            response = rs;
        }

        @Override
        public void execute() {
        }
    }

    @After
    public void tearDown() {
        RequestRegistry.pendingRequests.clear();
    }

    @Test
    public void aResponseGoesToTheRequestWaitingForIt() {
        Request request = new Request(11L);
        Packet response = response(0);

        request.dispatchResponse(response);

        assertSame(response, request.response);
    }

    @Test
    public void aResponseSayingTheLoginIsGoneEndsTheSessionInsteadOfAnswering() {
        Request request = new Request(12L);
        long session = SessionInfo.getSessionId();

        request.dispatchResponse(response(800016));

        assertNull(request.response);
        assertNotEquals(session, SessionInfo.getSessionId());
    }

    @Test
    public void aFailedRequestTellsItsCallbackAndIsNoLongerPending() {
        Request request = new Request(13L);
        final int[] told = {0};
        request.setCallback(new BasicCallback() {
            @Override
            public boolean isRunInUIThread() {
                return false;
            }

            @Override
            public void gotResult(int responseCode, String responseMessage) {
                told[0] = responseCode;
            }
        });

        Task.forResult(null).continueWith(new BaseRequest.ErrorTask(request, 871300, "timed out"));

        assertEquals(871300, told[0]);
        assertFalse(RequestRegistry.pendingRequests.containsKey(13L));
    }

    private static Packet response(int statusCode) {
        Packet packet = new Packet(3, 0L, null, null);
        packet.extraInfo = new ExtraInfo(statusCode);
        return packet;
    }
}
