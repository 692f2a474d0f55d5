// Stand-in for the instant-messaging SDK's registry of requests sent and not yet answered
// (cn.jpush.im.android.helpers.RequestRegistry), by request id.
package cn.jpush.im.android.helpers;

import cn.jpush.im.android.transport.packet.BaseRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RequestRegistry {
    public static final Map<Long, BaseRequest> pendingRequests = new ConcurrentHashMap<Long, BaseRequest>();

    private RequestRegistry() {
    }
}
