// Stand-in for the instant-messaging SDK's event bus (cn.jpush.im.android.eventbus.EventBus), to which the
// slice posts its events. Nothing in the app subscribes to it, so a posted event is only logged.
package cn.jpush.im.android.eventbus;

import cn.jpush.im.android.message.Logger;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        Logger.debug("EventBus", "posted " + event);
    }
}
