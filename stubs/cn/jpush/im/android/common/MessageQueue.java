// Stand-in for the instant-messaging SDK's queue of messages waiting to be delivered
// (cn.jpush.im.android.common.MessageQueue): first in, first out, safe across threads.
package cn.jpush.im.android.common;

import java.util.LinkedList;

final class MessageQueue {
    private final LinkedList<Object> items = new LinkedList<Object>();
    volatile int size;

    synchronized void add(Object item) {
        items.add(item);
        size = items.size();
    }

    synchronized Object poll() {
        Object item = items.poll();
        size = items.size();
        return item;
    }

    synchronized boolean hasNext() {
        return !items.isEmpty();
    }

    synchronized void clear() {
        items.clear();
        size = 0;
    }
}
