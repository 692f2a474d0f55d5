/*
 * Saves a list of user entities one at a time as a DbHelper.Transaction, passing the same notify
 * flag and column-selection flags to UserDao.saveUser for each entry. The flags are fixed when the
 * task is built. run logs once before the loop and once after it, using entries of a string table
 * that the static initializer fills when the class loads.
 */
package cn.jpush.im.android.cache;

import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.message.Logger;

import java.util.Iterator;
import java.util.List;

final class SaveUsersTask implements DbHelper.Transaction {
    /**
     * Three slots filled by the static block below; slot 2 is the first Logger.debug argument in
     * both calls in run.
     */
    private static final String[] STRINGS = new String[3];

    /**
     * A raw List that run iterates as UserEntity, so an element of any other type throws
     * ClassCastException inside the loop.
     */
    final List users;
    final boolean notify;
    final boolean blacklist;
    final boolean noDisturb;
    final boolean friend;

    SaveUsersTask(List users, boolean notify, boolean blacklist, boolean noDisturb, boolean friend) {
        this.users = users;
        this.notify = notify;
        this.blacklist = blacklist;
        this.noDisturb = noDisturb;
        this.friend = friend;
    }

    @Override
    public final Task<Void> run() {
        // The result of saveUser is ignored, so a false return (null entity, a disabled flag, a
        // failed write) doesn't stop the remaining saves. run returns null rather than a completed
        // Task.
        Logger.debug(STRINGS[2], STRINGS[0]);
        Iterator<UserEntity> itr = users.iterator();
        while (itr.hasNext()) {
            UserEntity user = itr.next();
            UserDao.saveUser(user, notify, blacklist, noDisturb, friend);
        }
        Logger.debug(STRINGS[2], STRINGS[1]);
        return null;
    }

    // Decodes the obfuscated string table
    static {
        String[] encoded = {"", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            char[] charArray = encoded[i].toCharArray();
            for (int pos = 0; pos < charArray.length; pos++) {
                int key;
                // Each character is XORed with a key picked by its position modulo 5, and the
                // result is interned into the matching slot of STRINGS.
                switch (pos % 5) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 125;
                        break;
                    default:
                        key = 39;
                        break;
                }
                charArray[pos] = (char) (key ^ charArray[pos]);
            }
            STRINGS[i] = new String(charArray).intern();
        }
    }
}
