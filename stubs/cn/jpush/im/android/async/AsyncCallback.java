// Stand-in for the instant-messaging SDK's continuation type (cn.jpush.im.android.async.AsyncCallback):
// the work to run once a Task has finished, given that task.
package cn.jpush.im.android.async;

public interface AsyncCallback<T, R> {
    R then(Task<T> task) throws Exception;
}
