// Stand-in for the instant-messaging SDK's step after a conversation row is inserted
// (cn.jpush.im.android.cache.ConversationInsertCallback): whether a row was written.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.message.Logger;

final class ConversationInsertCallback implements AsyncCallback<Long, Boolean> {
    private final ConversationUpsertCallback upsert;

    ConversationInsertCallback(ConversationUpsertCallback upsert) {
        this.upsert = upsert;
    }

    @Override
    public Boolean then(Task<Long> task) throws Exception {
        boolean inserted = task.getResult() != null && task.getResult() > 0;
        Logger.debug("ConversationInsertCallback", "inserted " + upsert.conversation.getId() + ": " + inserted);
        return inserted;
    }
}
