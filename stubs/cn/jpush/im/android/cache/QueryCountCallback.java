// Stand-in for the instant-messaging SDK's step that reads a count query's result
// (cn.jpush.im.android.cache.QueryCountCallback): the count as an Integer.
package cn.jpush.im.android.cache;

import android.database.Cursor;

import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;

final class QueryCountCallback implements AsyncCallback<Cursor, Integer> {
    @Override
    public Integer then(Task<Cursor> task) throws Exception {
        return ConversationStore.readCount(task.getResult());
    }
}
