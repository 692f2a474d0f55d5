/*
 * Keeps a process-wide, in-memory map of LocalConversation objects in front of ConversationStore,
 * keyed by target id plus app key. Reads look in the map first, fall back to the store, and cache
 * whatever the store returns. Most updates write the store first and then patch the cached object,
 * if one exists, field by field. The group-info, member and mute/block methods change only the
 * cached objects. getConversations reloads everything from the store when the row count and the
 * cache size differ. Deletes are gated by feature flags and also drop the cache entry and any
 * notification.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation.LocalConversation;
import cn.jpush.im.android.conversation.MessageImpl;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.message.FeatureFlags;
import cn.jpush.im.android.message.JsonUtils;
import cn.jpush.im.android.message.Logger;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationCache {
	/**
	 * Created lazily in getInstance under the class lock, so only one instance exists per class
	 * loader.
	 */
	private static ConversationCache instance;
	/**
	 * Keyed by buildKey(targetId, appKey). ConcurrentHashMap lets callers iterate values while
	 * other threads add or remove entries. The map holds the same objects handed to callers, so
	 * setter calls made below are visible through those references.
	 */
	private Map<String, LocalConversation> conversations = new ConcurrentHashMap<String, LocalConversation>();

	public static synchronized ConversationCache getInstance() {
		if (instance == null) {
			instance = new ConversationCache();
		}
		return instance;
	}

	private ConversationCache() {
	}

	/**
	 * Goes through the store's get-or-create path, so a single conversation row is created if none
	 * exists. getGroupConversation instead only looks one up and may return null.
	 */
	public final LocalConversation getSingleConversation(String username, String appKey) {
		return createConversation(ConversationType.single, username, appKey);
	}

	/**
	 * Groups use the decimal id and an empty app key, so buildKey yields just the id, e.g. 1001 ->
	 * "1001".
	 */
	public final LocalConversation getGroupConversation(long groupId) {
		return getOrFetchConversation(ConversationType.group, String.valueOf(groupId), "");
	}

	/**
	 * The store's result replaces any cached entry under the same key; a null result is logged by
	 * addToCache and returned as is.
	 */
	public final LocalConversation createConversation(ConversationType type, String name, String appKey) {
		LocalConversation conversation = ConversationStore.getOrCreateConversation(type, name, appKey);
		addToCache(conversation);
		return conversation;
	}

	/**
	 * create conversation at specific create time
	 */
	public final LocalConversation createConversationAt(ConversationType type, String name, String appKey, String title,
			long createTime) {
		LocalConversation conversation = ConversationStore.openConversation(type, name, appKey, title, createTime,
				false);
		addToCache(conversation);
		return conversation;
	}

	/**
	 * Uses the row count as a cheap staleness check. With 5 rows in the store but 3 cached, the
	 * full list is reloaded and re-cached; with equal counts the cached objects are returned.
	 * Equal counts with different members are not detected.
	 */
	public final List<LocalConversation> getConversations(boolean sorted) {
		List<LocalConversation> list = new ArrayList<LocalConversation>();
		Collection<LocalConversation> cache = conversations.values();
		int count = ConversationStore.countConversations(null, null);
		Logger.info(strings[1], strings[42] + count + strings[40] + cache.size());
		if (count != cache.size()) {
			// Each loaded object replaces the cached one under its key, so references callers held
			// to the old objects no longer receive later cache updates.
			ConversationStore.getAllConversations(list);
			for (LocalConversation c : list) {
				addToCache(c);
			}
		} else {
			list.addAll(cache);
		}

		Logger.info(strings[1], strings[41] + list.size());

		if (sorted) {
			// Only the returned list is sorted; the map itself has no order.
			Collections.sort(list, new LastMsgDateComparator());
		}
		return list;
	}

	/**
	 * Reads the store directly rather than any cached counter.
	 */
	public static int getUnreadCount(ConversationType type, String name, String appKey) {
		return ConversationStore.getUnreadCount(type, name, appKey);
	}

	/**
	 * Touches only cached group conversations and does not write the store, so groups not yet
	 * cached keep their state. The cast assumes a group's target info is a GroupInfoImpl.
	 */
	public final void resetGroupMuteState() {
		for (LocalConversation conversation : conversations.values()) {
			if (ConversationType.group == conversation.getType()) {
				GroupInfoImpl info = (GroupInfoImpl) conversation.getTargetInfo();
				info.setNoDisturb(0);
			}
		}
	}
	
	/**
	 * Same pattern as resetGroupMuteState, clearing the blocked flag in memory only.
	 */
	public final void resetGroupBlockState() {
		for (LocalConversation conversation : conversations.values()) {
			if (ConversationType.group == conversation.getType()) {
				GroupInfoImpl info = (GroupInfoImpl) conversation.getTargetInfo();
				info.setBlocked(0);
			}
		}
	}

	/**
	 * When syncToDb is true, the outcome of saveValues is not checked and success is assumed.
	 * Otherwise the result of saveValuesSync decides. The cache is patched only on success, and
	 * only for the keys present in values.
	 */
	public final boolean updateConversation(ConversationType type, String name, String appKey,
			ContentValues values, boolean syncToDb) {

		boolean successful = false;
		if (syncToDb) {
			ConversationStore.saveValues(type, name, appKey, values);
			successful = true;
		} else {
			successful = ConversationStore.saveValuesSync(type, name, appKey, values);
		}

		if (successful) {
			// The cache key uses name and appKey only; type is not part of it.
			LocalConversation conversation = findConversation(name, appKey);
			if (conversation != null) {
				if (values.containsKey(strings[25])) {
					conversation.setAvatarPath(values.getAsString(strings[25]));
				}
				if (values.containsKey(strings[36])) {
					conversation.setTitle(values.getAsString(strings[36]));
				} 
				if (values.containsKey(strings[34])) {
					conversation.setUnReadMsgCnt(values.getAsInteger(strings[34]));
				}
				if (values.containsKey(strings[35])) {
					conversation.setLastMsgDate(values.getAsLong(strings[35]));
				}
				if (values.containsKey(strings[39])) {
					conversation.setLatestText(values.getAsString(strings[39]));
				}
				if (values.containsKey(strings[38])) {
					// ContentType.valueOf throws IllegalArgumentException if the string matches no
					// constant; the same holds for ConversationType below.
					conversation.setLatestType(ContentType.valueOf(values.getAsString(strings[38])));
				}
				if (values.containsKey(strings[37])) {
					conversation.setTargetAppKey(values.getAsString(strings[37]));
				}
				if (values.containsKey(strings[33])) {
					conversation.setType(ConversationType.valueOf(values.getAsString(strings[33])));
				}
			} else {
				Logger.info(strings[1], strings[3]);
			}
		}
		return successful;
	}

	/**
	 * The store is written without checking its outcome, so true is returned even when nothing is
	 * cached. A null message clears the cached latest message and resets the preview to empty
	 * text.
	 */
	public final boolean updateLastMessage(ConversationType type, String name, String appKey, MessageImpl message) {
		
		ConversationStore.updateLatestMessage(type, name, appKey, message);
		
		boolean successful = true;
		LocalConversation conversation = findConversation(name, appKey);
		if (conversation != null) {
			if (message != null) {
				conversation.setLatestMessage(message);
				conversation.setLatestType(message.getContentType());
				conversation.setLastMsgDate(message.getCreateTime());
				// Only text messages refresh latestText; for other content types the previous
				// preview text is kept.
				if (ContentType.text == message.getContentType()) {
					conversation.setLatestText(((TextContent)(message.getContent())).getText());
				}
			} else {
				conversation.setLatestMessage(null);
				conversation.setLatestType(ContentType.text);
				conversation.setLatestText("");
			}
		} else {
			Logger.info(strings[1], strings[3]);
		}
		return successful;
	}
	
	/**
	 * In the cache, the title also becomes the target display name.
	 */
	public final boolean updateConversationTitle(ConversationType type, String name, String appKey, String title) {
		ConversationStore.updateTitle(type, name, appKey, title);
		
		boolean successful = true;
		LocalConversation conversation = findConversation(name, appKey);
		if (conversation != null) {
			conversation.setTitle(title);
			conversation.setTargetDisplayName(title);
		} else {
			Logger.info(strings[1], strings[3]);
		}
		return successful;
	}
	
	public final boolean updateConversationAvatarPath(ConversationType type, String name, String appKey, String avatarPath) {
		ConversationStore.updateAvatarPath(type, name, appKey, avatarPath);
		
		boolean successful = true;
		LocalConversation conversation = findConversation(name, appKey);
		if (conversation != null) {
			conversation.setAvatarPath(avatarPath);
		} else {
			Logger.info(strings[1], strings[3]);
		}
		return successful;
	}

	/**
	 * update group info of specific conversation
	 * 
	 * @param values
	 *            key pair of GroupInfo property
	 */
	public final boolean updateGroupInfo(long gid, ContentValues values) {
		// A null app key is treated by buildKey like an empty one, so the lookup key is the bare
		// group id. Nothing is written to the store. Returns false for null values or for a group
		// that is not cached.
		boolean successful = false;
		if (values != null) {
			String groupName = String.valueOf(gid);
			LocalConversation conversation = findConversation(groupName, null);
			if (conversation != null) {
				GroupInfoImpl info = (GroupInfoImpl) conversation.getTargetInfo();
				if (values.containsKey(strings[10])) {
					info.setGroupName(values.getAsString(strings[10]));
				}
				if (values.containsKey(strings[8])) {
					info.setGroupDescription(values.getAsString(strings[8]));
				}
				if (values.containsKey(strings[13])) {
					info.setOwnerId(values.getAsLong(strings[13]));
				}
				if (values.containsKey(strings[9])) {
					// The member list arrives as a JSON array string and is parsed into Long ids
					// through a Gson TypeToken.
					info.setMemberUids(JsonUtils.fromJson(values.getAsString(strings[9]), new TypeToken<List<Long>>(){}));
				}
				if (values.containsKey(strings[12])) {
					info.setBlocked(values.getAsInteger(strings[12]));
				}
				if (values.containsKey(strings[14])) {
					info.setNoDisturb(values.getAsInteger(strings[14]));
				}
				successful = true;
			} else {
				Logger.info(strings[1], strings[3]);
			}
		} else {
			Logger.error(strings[1], strings[11]);
		}
		return successful;
	}

	/**
	 * Returns true whenever values is non-null, even if no conversation is cached and nothing
	 * changed. It returns false early only for null values or a null target info.
	 */
	public final boolean updateUserInfo(String username, String appKey, ContentValues values) {
		boolean successful = false;
		if (values != null) {
			LocalConversation conversation = findConversation(username, appKey);
			if (conversation != null) {
				UserEntity info = (UserEntity) conversation.getTargetInfo();
				if (info == null) {
					Logger.info(strings[1], strings[3]);
					return successful;
				}
				Logger.info(strings[1], strings[22] + values.toString());
				if (values.containsKey(strings[25])) {
					info.setAvatarPath(values.getAsString(strings[25]));
				}
				if (values.containsKey(strings[29])) {
					info.setGenderValue(values.getAsString(strings[29]));
				}
				if (values.containsKey(strings[19])) {
					info.setBlacklist(values.getAsInteger(strings[19]));
				}
				if (values.containsKey(strings[26])) {
					info.setAvatar(values.getAsString(strings[26]));
				}
				if (values.containsKey(strings[31])) {
					info.setNickname(values.getAsString(strings[31]));
				}
				if (values.containsKey(strings[21])) {
					info.setSignature(values.getAsString(strings[21]));
				}
				if (values.containsKey(strings[28])) {
					info.setRegion(values.getAsString(strings[28]));
				}
				if (values.containsKey(strings[20])) {
					info.setStar(values.getAsInteger(strings[20]));
				}
				if (values.containsKey(strings[27])) {
					info.setNotename(values.getAsString(strings[27]));
				}
				if (values.containsKey(strings[17])) {
					info.setNoteText(values.getAsString(strings[17]));
				}
				if (values.containsKey(strings[24])) {
					info.setUserID(values.getAsLong(strings[24]));
				}
				if (values.containsKey(strings[12])) {
					Logger.info(strings[1], strings[18] + values.getAsInteger(strings[12]));
					info.setNoDisturb(values.getAsInteger(strings[12]));
				}
				if (values.containsKey(strings[32])) {
					// Stored as an integer; exactly 1 means friend and any other value means not a
					// friend.
					info.setFriend(values.getAsInteger(strings[32]) == 1 ? true : false);
				}
				if (values.containsKey(strings[30])) {
					info.setAddress(values.getAsString(strings[30]));
				}
			}
			successful = true;
		} else {
			Logger.error(strings[1], strings[23]);
		}
		return successful;
	}

	/**
	 * Changes the cached group info only. MSG_NULL_APPKEY makes the key the bare group id.
	 */
	public final boolean replaceGroupMembers(final long gid, final List<Long> ids) {
		boolean successful = false;
		if (ids != null) {
			String groupName = String.valueOf(gid);
			LocalConversation conversation = findConversation(groupName, MSG_NULL_APPKEY);
			if (conversation != null) {
				GroupInfoImpl info = (GroupInfoImpl) conversation.getTargetInfo();
				info.setMemberUids(ids);
				for (Long id : ids) {
					info.addMemberUid(id);
				}
				successful = true;
			} else {
				Logger.info(strings[1], strings[3]);
			}
		} else {
			Logger.error(strings[1], strings[4]);
		}
		return successful;
	}

	public final boolean addGroupMembers(final long gid, final List<Long> ids) {
		boolean successful = false;
		if (ids != null) {
			// If UserCache returns null, nothing changes and the same error log is written as for
			// a null id list.
			List<UserInfo> users = UserCache.getInstance().getUsers(ids, -1);
			if (users != null) {
				String groupName = String.valueOf(gid);
				LocalConversation conversation = findConversation(groupName, MSG_NULL_APPKEY);
				if (conversation != null) {
					GroupInfoImpl info = (GroupInfoImpl) conversation.getTargetInfo();

					// Ids are added first, then one member info per resolved user.
					info.addMemberUids(ids);
					for (UserInfo user : users) {
						info.addMemberInfo(user);
					}
					successful = true;
				} else {
					Logger.info(strings[1], strings[3]);
				}
			} else {
				Logger.error(strings[1], strings[6]);
			}
		} else {
			Logger.error(strings[1], strings[6]);
		}
		return successful;
	}

	/**
	 * remove members from group conversation
	 */
	public final boolean removeGroupMembers(final long gid, final List<Long> ids) {
		boolean successful = false;
		if (ids != null) {
			String groupName = String.valueOf(gid);
			LocalConversation conversation = findConversation(groupName, MSG_NULL_APPKEY);
			if (conversation != null) {
				GroupInfoImpl info = (GroupInfoImpl) conversation.getTargetInfo();
				info.removeMemberUids(ids);
				info.removeStaleMemberInfos();
				successful = true;
			} else {
				Logger.info(strings[1], strings[3]);
			}
		} else {
			Logger.error(strings[1], strings[4]);
		}
		return successful;
	}

	/**
	 * Clears the store first and then the cache; true is returned even when the conversation is
	 * not cached.
	 */
	public final boolean clearUnreadCount(ConversationType type, String name, String appKey) {
		ConversationStore.clearUnreadCount(type, name, appKey);
		boolean successful = true;
		LocalConversation conversation = findConversation(name, appKey);
		if (conversation != null) {
			conversation.setUnReadMsgCnt(0);
		} else {
			Logger.info(strings[1], strings[0]);
		}
		return successful;
	}

	/**
	 * When the flag is off, nothing is touched and false is returned. When it is on, the store
	 * row, the cache entry and any notification are removed in that order.
	 */
	public final boolean deleteSingleConversation(final String username, final String appKey) {

		boolean successful = false;

		if (FeatureFlags.isEnabled(strings[15], null)) {
			ConversationStore.deleteConversation(ConversationType.single, username, appKey);
			removeFromCache(username, appKey);
			MessageNotifier.getInstance().cancelNotification(username, appKey);
			successful = true;
		} else {
			successful = false;
		}
		return successful;
	}
	
	/**
	 * The empty app key is passed consistently to the store, the cache and the notifier, matching
	 * how groups are keyed elsewhere.
	 */
	public final boolean deleteGroupConversation(long gid) {

		boolean successful = false;

		if (FeatureFlags.isEnabled(strings[43], null)) {
			String groupName = String.valueOf(gid);
			ConversationStore.deleteConversation(ConversationType.group, groupName, "");
			removeFromCache(groupName, "");
			MessageNotifier.getInstance().cancelNotification(groupName, "");
			successful = true;
		} else {
			successful = false;
		}
		return successful;
	}

	public final LocalConversation getOrFetchSingleConversation(String username, String appKey) {
		return getOrFetchConversation(ConversationType.single, username, appKey);
	}

	/**
	 * For single chats an empty app key is replaced by the app's own key, so "alice" with a null
	 * key is looked up as "alice" + separator + own key. Returns null when the flag is off or the
	 * store has no row; this path never creates a row.
	 */
	public final LocalConversation getOrFetchConversation(ConversationType type, String name, String appKey) {
		LocalConversation conversation = null;
		if (FeatureFlags.isEnabled(strings[7], null)) {

			if (ConversationType.single == type && TextUtils.isEmpty(appKey)) {
				appKey = JCoreInterface.getAppKey();
			}

			conversation = findConversation(name, appKey);

			if (conversation == null) {
				conversation = ConversationStore.getConversation(type, name, appKey);
				if (conversation != null) {
					addToCache(conversation);
				}
			}
		}
		return conversation;
	}

	/**
	 * Empties only the map; the next lookups repopulate it from the store.
	 */
	public final void clearCache() {
		conversations.clear();
	}

	/**
	 * An empty name is logged and yields null without touching the map.
	 */
	private LocalConversation findConversation(final String name, final String appKey) {
		LocalConversation conversation = null;
		if (TextUtils.isEmpty(name)) {
			Logger.error(strings[1], strings[5]);
		} else {
			String key = buildKey(name, appKey);
			if (TextUtils.isEmpty(key)) {
				Logger.error(strings[1], strings[5]);
			} else {
				conversation = conversations.get(key);
			}
		}
		return conversation;
	}

	/**
	 * The key is built from the conversation's own target id and app key, so it must match what
	 * findConversation builds from a caller's name and app key.
	 */
	private boolean addToCache(LocalConversation conversation) {
		boolean successful = true;
		if (conversation != null) {
			String key = buildKey(conversation.getTargetId(), conversation.getTargetAppKey());
			conversations.put(key, conversation);
		} else {
			Logger.error(strings[1], strings[16]);
			successful = false;
		}
		return successful;
	}

	/**
	 * Removing a key that is not cached is a no-op and still reports true.
	 */
	private boolean removeFromCache(final String name, final String appKey) {
		boolean successful = true;
		if (TextUtils.isEmpty(name)) {
			Logger.error(strings[1], strings[2]);
			successful = false;
		} else {
			String key = buildKey(name, appKey);
			conversations.remove(key);
		}
		return successful;
	}

	private static String buildKey(final String name, final String appKey) {
		// A null or empty app key gives the bare name; otherwise it gives name, separator, app
		// key, e.g. "alice" and "k1" -> "alice/k1" on Android.
		return TextUtils.isEmpty(appKey) ? name : name + separator + appKey;
	}

	/**
	 * The empty app key used for group lookups, so group keys are the bare id.
	 */
	private static final String MSG_NULL_APPKEY = "";

	/**
	 * Returns -1 when lhs has the later date, so sorting puts the newest first. Because
	 * Collections.sort is stable, conversations with equal dates keep their prior order.
	 */
	private final class LastMsgDateComparator implements Comparator<LocalConversation> {

		@Override
		public int compare(LocalConversation lhs, LocalConversation rhs) {
			// Desc order - from new to old
			int result = 0;
			if (lhs.getLastMsgDate() > rhs.getLastMsgDate()) {
				result = -1;
			} else if (lhs.getLastMsgDate() < rhs.getLastMsgDate()) {
				result = 1;
			} else {
				result = 0;
			}
			return result;
		}
	}

	private static final String[] strings;
	/**
	 * On Android, File.separator is "/", so it is the joiner inside cache keys.
	 */
	private static final String separator = File.separator;
	static {
		// Slots are referenced by index throughout the class; the table has 44 entries, indices 0
		// to 43.
		String[] s = new String[] {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "" };
		// decode the string table by XOR-ing each char with a five-value rolling key
		for (int i = 0; i < s.length; i++) {
			char[] chars = s[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mod;
				// The key depends only on the character's position within its string, so the same
				// five-value sequence restarts for every entry.
				switch (j % 5) {
				case 0:
					mod = 85;
					break;
				case 1:
					mod = 37;
					break;
				case 2:
					mod = 28;
					break;
				case 3:
					mod = 80;
					break;
				default:
					mod = 125;
					break;
				}
				chars[j] = (char) (mod ^ chars[j]);
			}
			// Interning makes equal decoded strings share one instance.
			s[i] = new String(chars).intern();
		}
		strings = s;
	}
}
