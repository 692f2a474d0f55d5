// Stand-in for the instant-messaging SDK's promise type (cn.jpush.im.android.async.Task): a task that
// finishes once, with a result or an error, and then runs the continuations chained on it (on the
// thread that finished it). Work started with call/submit runs on the given executor.
package cn.jpush.im.android.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Task<T> {
    public static final Executor UI_THREAD_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };
    public static final Executor BACKGROUND_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private boolean complete;
    private T result;
    private Exception error;
    private List<Runnable> continuations = new ArrayList<Runnable>();

    public static <T> Task<T> forResult(T value) {
        Task<T> task = new Task<T>();
        task.finish(value, null);
        return task;
    }

    public static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T> task = new Task<T>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(callable.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        });
        return task;
    }

    public static <T> Task<T> submit(Callable<T> callable) {
        return call(callable, BACKGROUND_EXECUTOR);
    }

    public synchronized T getResult() {
        return result;
    }

    public <R> Task<R> continueWith(AsyncCallback<T, R> callback) {
        return chain(callback, false, false);
    }

    public <R> Task<R> continueWithTask(AsyncCallback<T, Task<R>> callback) {
        return chain(callback, true, false);
    }

    public <R> Task<R> onSuccess(AsyncCallback<T, R> callback) {
        return chain(callback, false, true);
    }

    public <R> Task<R> onSuccessTask(AsyncCallback<T, Task<R>> callback) {
        return chain(callback, true, true);
    }

    // Runs callback after this task; its value (or, when returnsTask, the task it returns) finishes
    // the next task. With onlyOnSuccess an error of this task is handed on without running callback.
    @SuppressWarnings("unchecked")
    private <R> Task<R> chain(final AsyncCallback<T, ?> callback, final boolean returnsTask, final boolean onlyOnSuccess) {
        final Task<R> next = new Task<R>();
        whenDone(new Runnable() {
            @Override
            public void run() {
                Exception failed;
                synchronized (Task.this) {
                    failed = error;
                }
                if (onlyOnSuccess && failed != null) {
                    next.finish(null, failed);
                    return;
                }
                try {
                    Object value = callback.then(Task.this);
                    if (!returnsTask || value == null) {
                        next.finish((R) value, null);
                        return;
                    }
                    final Task<R> inner = (Task<R>) value;
                    inner.whenDone(new Runnable() {
                        @Override
                        public void run() {
                            R innerResult;
                            Exception innerError;
                            synchronized (inner) {
                                innerResult = inner.result;
                                innerError = inner.error;
                            }
                            next.finish(innerResult, innerError);
                        }
                    });
                } catch (Exception e) {
                    next.finish(null, e);
                }
            }
        });
        return next;
    }

    private void whenDone(Runnable continuation) {
        synchronized (this) {
            if (!complete) {
                continuations.add(continuation);
                return;
            }
        }
        continuation.run();
    }

    private void finish(T value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            error = e;
            toRun = continuations;
            continuations = null;
        }
        for (Runnable continuation : toRun) {
            continuation.run();
        }
    }
}
