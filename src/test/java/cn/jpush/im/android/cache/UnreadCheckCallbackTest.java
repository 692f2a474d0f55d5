package cn.jpush.im.android.cache;

import cn.jpush.im.android.async.Task;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UnreadCheckCallbackTest {

    @Test
    public void aCountQueryTellsWhetherTheRowExists() {
        assertEquals(Boolean.TRUE, Task.forResult(2).continueWith(new UnreadCheckCallback()).getResult());
        assertEquals(Boolean.FALSE, Task.forResult(0).continueWith(new UnreadCheckCallback()).getResult());
    }
}
