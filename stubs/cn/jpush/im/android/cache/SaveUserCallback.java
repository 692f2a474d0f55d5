// Stand-in for the instant-messaging SDK's second step of saving a user in the background
// (cn.jpush.im.android.cache.SaveUserCallback): given whether the user's row exists, updates it or
// inserts it, and tells whether that worked.
package cn.jpush.im.android.cache;

import cn.jpush.im.android.async.AsyncCallback;
import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.UserEntity;

final class SaveUserCallback implements AsyncCallback<Boolean, Task<Boolean>> {
    private final UserEntity user;

    SaveUserCallback(UserEntity user) {
        this.user = user;
    }

    @Override
    public Task<Boolean> then(Task<Boolean> exists) throws Exception {
        if (Boolean.TRUE.equals(exists.getResult())) {
            return UserDao.updateUserIfExists(user, true, false, false, false);
        }
        return UserDao.insertUser(user).continueWith(new AsyncCallback<Long, Boolean>() {
            @Override
            public Boolean then(Task<Long> inserted) throws Exception {
                return inserted.getResult() != null && inserted.getResult() > 0;
            }
        });
    }
}
