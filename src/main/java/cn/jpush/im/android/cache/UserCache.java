/*
 * Keeps a static in-memory map of user entities keyed by user id in front of UserDao. Reads check
 * the map first; on a miss they load from the DAO and store any non-null result. Setters write to
 * the database first and then patch a cached entity in place, leaving uncached users uncached. The
 * bulk clear methods update rows through DbHelper using column values from the static strings
 * table and then reset the field on every cached entity. Several getters skip the map and always
 * query the DAO, and clearCache empties the map so later reads go back to the database.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.message.UserKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserCache {
	
	private static UserCache instance;
	private static Map<Long, UserEntity> userCache;
	
    private static final String[] strings;

    static {
        // Fills the seven-entry strings table one slot per loop pass. The state variable picks the
        // slot: the first pass takes the default case and writes slot 0, each later case writes
        // the next slot, and case 5 writes slot 6, publishes the table to strings and leaves the
        // loop through the trailing break.
        String[] temp = new String[7];
        String key = "";

        // Fill strings with decoded strings
        int i = 0;
        int state = -1;
        while (true) {
            char[] chars = key.toCharArray();
            final int len = chars.length;

            int j = 0;
            do {
                char c = chars[j];
                int k;
                int m = j % 5;
                if (m == 0) {
                    k = 66;
                } else if (m == 1) {
                    k = 6;
                } else if (m == 2) {
                    k = 35;
                } else if (m == 3)
                    k = 38;
                else
                    k = 22;
                chars[j] = (char) (c ^ k);
                j++;
            } while (j < len);
            String decoded = new String(chars).intern();
            switch (state) {
            case 0:
                temp[i] = decoded;
                key = "";
                i = 2;
                state = 1;
                continue;
            case 1:
                temp[i] = decoded;
                i = 3;
                key = "";
                state = 2;
                continue;
            case 2:
                temp[i] = decoded;
                i = 4;
                key = "";
                state = 3;
                continue;
            case 3:
                temp[i] = decoded;
                i = 5;
                key = "";
                state = 4;
                continue;
            case 4:
                temp[i] = decoded;
                i = 6;
                key = "";
                state = 5;
                continue;
            case 5:
            	temp[i] = decoded;
            	strings = temp;
                break;
            default:
                temp[i] = decoded;
                i = 1;
                key = "";
                state = 0;
                continue;
            }
            break;
        }
        // ConcurrentHashMap lets the static methods read and write the shared map from different
        // threads without a lock. It rejects null values, which is why only non-null entities are
        // ever put.
        userCache = new ConcurrentHashMap<Long, UserEntity>();
        instance = null;
    }

	
    private UserCache() {
    }
    
    /**
     * Creates the single instance on the first call under the class lock. Every other method is
     * static and does not go through this instance.
     */
    public static synchronized UserCache getInstance() {
		if (instance == null) {
			instance = new UserCache();
		}
		return instance;
	}
    
	/**
	 * A miss loads the user from UserDao and caches it, so later calls for the same id skip the
	 * DAO. A user the DAO cannot find is returned as null and is not cached, so each later call
	 * queries again.
	 */
	public static UserEntity getUser(long id) {
		UserEntity user = getCachedUser(id);
		if (user == null) {
			user = UserDao.getUserById(id);
			if (user != null) {
				cacheUser(user);
			}
		}
		return user;
	}

	public static UserEntity getUserByName(String userName, String appKey) {
		// Derives the id from name and app key, then follows the same miss-then-load path as
		// getUser.
		long id = UserKeys.toUserId(userName, appKey);
		UserEntity user = getCachedUser(id);
		if (user == null) {
			user = UserDao.getUserById(id);
			if (user != null) {
				cacheUser(user);
			}
		}
		return user;
	}

	/**
	 * @param idList list of user ids to query.
	 * @param count maximum number of users to return; a negative value returns all.
	 * @return a list of users in the same order as the given id lists.
	 */
	public static List<UserInfo> getUsers(List<Long> idList, int count) {
		if (idList == null) {
			return null;
		}
		List<UserInfo> userList = new ArrayList<UserInfo>();
		// Ids not found in the map are collected so the DAO is asked once for all of them rather
		// than once per id.
		List<Long> queried = new ArrayList<Long>();
		for (long id : idList) {
			UserEntity user = getCachedUser(id);
			if (user == null) {
				queried.add(id);
			} else {
				userList.add(user);
			}
		}
		// Count also goes to the DAO, so the database query may already be limited before the
		// cached hits are merged in.
		List<UserEntity> newUserList = UserDao.getUsersByIds(queried, count);
		if (newUserList != null) {
			cacheUsers(newUserList);
			userList.addAll(newUserList);
		}
		// Cached hits and DAO results arrive in mixed order, so the list is re-sorted by each
		// user's position in idList. For example, with idList [5, 3, 9], 3 cached and 5 and 9
		// loaded, the list [3, 5, 9] sorts to [5, 3, 9], and a count of 2 gives [5, 3].
		Collections.sort(userList, new UserIdComparator(idList));
		if (count < 0 || count > userList.size()) {
			return userList;
		}
		// subList returns a view backed by userList, not a separate copy.
		return userList.subList(0, count);
	}
	
	/**
	 * The database is written before the cache, and the method returns true whatever the DAO call
	 * does. The setters below follow the same order.
	 */
	public static boolean setGender(long id, UserInfo.Gender gender) {
		UserDao.setGender(id, gender);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setGender(gender);
		}
		return true;
	}
	
	public static boolean setNickname(long id, String nickname) {
		UserDao.setNickname(id, nickname);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setNickname(nickname);
		}
		return true;
	}
	
	/**
	 * The cached entity stores this flag as an int, so true becomes 1 and false becomes 0.
	 */
	public static boolean setNoDisturb(long id, boolean noDisturb) {
		UserDao.setNoDisturb(id, noDisturb);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setNoDisturb(noDisturb ? 1 : 0);
		}
		return true;
	}

	public static boolean setRegion(long id, String region) {
		UserDao.setRegion(id, region);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setRegion(region);
		}
		return true;
	}
	
	public static boolean setSignature(long id, String signature) {
		UserDao.setSignature(id, signature);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setSignature(signature);
		}
		return true;
	}

	public static boolean setAddress(long id, String address) {
		UserDao.setAddress(id, address);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setAddress(address);
		}
		return true;
	}

	public static boolean setBlacklist(long id, boolean blacklist) {
		UserDao.setBlacklist(id, blacklist);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setBlacklist(blacklist?1:0);
		}
		return true;
	}

	public static boolean clearBlacklist() {
		ContentValues cv = new ContentValues();
		// Writes 0 through DbHelper.updateRows with strings[0] as its first argument. Then every
		// cached entity is reset, so the cache matches the database without being reloaded.
		cv.put(strings[4], 0);
		DbHelper.updateRows(strings[0], cv, strings[3], null);
		for (UserEntity user : userCache.values()) {
			if (user != null) {
				user.setBlacklist(0);
			}
		}
		return true;
	}

	public static boolean clearNoDisturb() {
		ContentValues cv = new ContentValues();
		cv.put(strings[6], 0);
		DbHelper.updateRows(strings[0], cv, strings[5], null);
		for (UserEntity user : userCache.values()) {
			if (user != null) {
				user.setNoDisturb(0);
			}
		}
		return true;
	}

	public static boolean setAlias(long id, String alias) {
		UserDao.setAvatar(id, alias);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setAlias(alias);
		}
		return true;
	}
	
	public static boolean setNoteText(long id, String noteText) {
		UserDao.setNoteText(id, noteText);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setNoteText(noteText);
		}
		return true;
	}
	
	public static boolean setAvatar(long id, String avatarPath) {
		UserDao.setAvatarPath(id, avatarPath);
		UserEntity user = getCachedUser(id);
		if (user != null) {
			user.setAvatarPath(avatarPath);
		}
		return true;
	}

	public static boolean updateUser(UserEntity newUser) {
		if (newUser != null) {
			// The three false flags passed here match the three passed to updateFrom below, so the
			// database row and the cached copy are updated the same way.
			UserDao.updateUserIfExists(newUser, true, false, false, false);
			// 已经过 DB 更新，这里只更新缓存
			UserEntity cachedUser = getCachedUser(newUser.getUserID());
			if (cachedUser != null) {
				cachedUser.updateFrom(newUser, false, false, false);
			}
			return true;
		}
		return false;
	}

	public static boolean saveUser(UserEntity newUser) {
		if(newUser != null) {
			// The cached copy is refreshed only when the DAO reports the save succeeded, and that
			// result is returned to the caller.
			boolean saved = UserDao.saveUser(newUser, true, false, false, false);
			if (saved) {
				UserEntity cachedUser = getCachedUser(newUser.getUserID());
				if (cachedUser != null) {
					cachedUser.updateFrom(newUser, false, false, false);
				}
			}
			return saved;
		}
		return false;
	}

	public static long queryUserId(SQLiteDatabase db, String userName) {
		return UserDao.queryUserId(db, userName);
	}
    
	public static boolean updateUsers(List<UserEntity> userList,
			boolean notify, boolean blacklist,
			boolean noDisturb, boolean friend) { 
		if (userList != null) {
			// All rows are written in one transaction before any cached copy is touched. The same
			// blacklist, noDisturb and friend flags are then passed to updateFrom. A null element
			// in userList would throw at getUserID.
			DbHelper.runInTransaction(new SaveUsersTask(userList, notify, blacklist, 
					noDisturb, friend));
			for (UserEntity newUser : userList) {
				UserEntity oldUser = getCachedUser(newUser.getUserID());
				if (oldUser != null) {
					oldUser.updateFrom(newUser, blacklist,
							noDisturb, friend);
				}
			}
			return true;
		}
		return false;
	}

	public static void clearCache() {
		// Only the in-memory map is emptied; database rows stay, and the next getUser reloads from
		// the DAO.
		userCache.clear();
	}

	public static String getRegion(long id){
		return UserDao.getRegion(id);
	}

	public static String[] getUserNameAndAppKey(long id) {
		return UserDao.getUserNameAndAppKey(id);
	}
	
	public static int getBlacklist(long id) {
		return UserDao.getBlacklist(id);
	}
	
	public static String getNickname(long id) {
		return UserDao.getNickname(id);
	}
	
	public static long lookupUserId(String username, String appKey) {
		return UserDao.getUserIdByNameAndAppKey(username, appKey);
	}
	
	public static boolean setStarFlag(long userId, boolean flag) {
		UserDao.setNoDisturb(userId, flag);
		UserEntity user = getCachedUser(userId);		
		if (user != null) {
			user.setNoDisturb(flag ? 1 : 0);
		}
		return true;
	}

	public static int getFriend(long userId) {
		return UserDao.getFriend(userId);
	}

	public static int getNoDisturb(long userId) {
		return UserDao.getNoDisturb(userId);
	}

	public static boolean setNotename(long userId, String notename) {
		UserDao.setNotename(userId, notename);
		UserEntity user = getCachedUser(userId);		
		if (user != null) {
			user.setNotename(notename);
		}
		return true;
	}

	/**
	 * Returns false for a null user so that no null is ever put into the map.
	 */
	private static boolean cacheUser(UserEntity user) {
		if (user != null) {
			userCache.put(user.getUserID(), user);
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean cacheUsers(List<UserEntity> users) {
		if (users != null) {
			for (UserEntity user : users) {
				// Unlike cacheUser, individual elements are not null-checked here.
				userCache.put(user.getUserID(), user);
			}
			return true;
		} else {
			return false;
		}
	}

	private static UserEntity getCachedUser(long id) {
		return userCache.get(id);
	}

	public static boolean clearStarred() {
		ContentValues cv = new ContentValues();
		cv.put(strings[1], 0);
		DbHelper.updateRows(strings[0], cv, strings[2], null);
		for (UserEntity user : userCache.values()) {
			if (user != null) {
				user.setFriend(false);
			}
		}
		return true;
	}

	public static List<UserInfo> getAllUsers() {
		return UserDao.getAllUsers();
	}
	
    /**
     * Orders users by the index of their id in idList. Ids absent from idList get index -1 and
     * sort first, and users whose ids share an index compare equal.
     */
    public static final class UserIdComparator implements Comparator<Object> {
        private List<Long> idList;
        
        public UserIdComparator(List<Long> idList) {
            this.idList = idList;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            // The casts require every element being sorted to be a UserInfo. This holds in
            // getUsers, because the entities it adds are assignable to UserInfo.
            UserInfo user1 = (UserInfo) lhs;
            UserInfo user2 = (UserInfo) rhs;
            // indexOf scans the list, so each comparison costs time linear in the size of idList.
            int index1 = idList.indexOf(user1.getUserID());
            int index2 = idList.indexOf(user2.getUserID());
            if (index1 > index2) {
                return 1;
            } else if (index1 < index2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
	
}
