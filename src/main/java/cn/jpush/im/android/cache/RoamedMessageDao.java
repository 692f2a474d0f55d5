/*
 * Stores and reads roamed message records, each a server message id and a create time, in a table
 * whose name the caller passes. Column names and the delete statement's SQL fragments come from
 * two static string tables that static initializers fill at class load. insertRecord writes one
 * row asynchronously. saveMessages writes a batch inside a DbHelper transaction and keeps the
 * conversation's roamed id set in step with the rows. getMessageIds reads the ids back as a set.
 */
package cn.jpush.im.android.cache;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.async.Task;
import cn.jpush.im.android.conversation.LocalConversation;
import cn.jpush.im.android.conversation.MessageImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class RoamedMessageDao {
	
    /**
     * Six entries, filled by the first static block; insertRecord, deleteMessages and
     * getMessageIds together read every index from 0 to 5.
     */
    private static final String[] strings;

    // Strings used by the transaction in saveMessages
    private static final String[] transactionStrings;

    static {
        String[] temp = new String[6];
        String key = "";

        // Fill strings with decoded strings
        int i = 0;
        // State -1 fills slot 0; each later state stores into the current slot, moves i on, resets
        // key and advances, so slots 0 to 5 fill in order, and state 4 publishes the array and
        // leaves the loop.
        int state = -1;
        while (true) {
            char[] chars = key.toCharArray();
            final int len = chars.length;

            int j = 0;
            do {
                char c = chars[j];
                int k;
                // Each character is XORed with one of five values chosen by its index mod 5, so
                // index 7 uses the value for position 2.
                int m = j % 5;
                if (m == 0) {
                    k = 45;
                } else if (m == 1) {
                    k = 113;
                } else if (m == 2) {
                    k = 99;
                } else if (m == 3)
                    k = 85;
                else
                    k = 90;
                chars[j] = (char) (c ^ k);
                j++;
            } while (j < len);
            // intern makes equal results share one String instance.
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
                // Assigned only here, so the static final field is set exactly once.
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
    }

    static {
        String[] temp = new String[2];
        String key = "";

        // Fill transactionStrings with decoded strings
        int i = 0;
        // Same scheme with its own five values and two slots: state -1 fills slot 0, then state 0
        // fills slot 1 and publishes the array.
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
                    k = 6;
                } else if (m == 1) {
                    k = 25;
                } else if (m == 2) {
                    k = 30;
                } else if (m == 3)
                    k = 13;
                else
                    k = 78;
                chars[j] = (char) (c ^ k);
                j++;
            } while (j < len);
            String decoded = new String(chars).intern();
            switch (state) {
            case 0:
                temp[i] = decoded;
                transactionStrings = temp;
                break;
            default:
                temp[i] = decoded;
                key = "";
                i = 1;
                state = 0;
                continue;
            }
            break;
        }
    }

	

	/**
	 * The row is written through DbHelper.insertAsync, so the work finishes after this returns and
	 * its outcome arrives in the Task.
	 */
	public static Task<Long> insertRecord(long messageId, long createTime, String tableName) {
		ContentValues cv = new ContentValues();
		cv.put(strings[4], messageId);
		cv.put(strings[5], createTime);
		return DbHelper.insertAsync(tableName, cv);
	}
	
	public static Task<Void> saveMessages(final LocalConversation localConversation, 
			final Collection<MessageImpl> messageList, final String tableName) {
		
		DbHelper.Transaction transaction = new DbHelper.Transaction() {
			@Override
			public Task<Void> run() {
				// Called once per batch, before any message of this batch is added to the
				// conversation's roamed id set.
				localConversation.trimRoamedMsgIds();
				for (MessageImpl message : messageList) {
					long messageId = message.getServerMessageId();
					ContentValues cv = new ContentValues();
					cv.put(transactionStrings[0], messageId);
					cv.put(transactionStrings[1], message.getCreateTime());
					// Each row insert is paired with addRoamedMsgId inside the same transaction
					// callback; an empty collection writes no rows.
					DbHelper.insertRow(tableName, cv);
					localConversation.addRoamedMsgId(messageId);
				}
				// The Task the caller gets comes from runInTransaction, not from this null.
				return null;
			}
		};
		return DbHelper.runInTransaction(transaction);
	}
	
	public static void deleteMessages(String tableName) {
		StringBuilder builder = new StringBuilder();
		// The table name is placed into the statement text twice, between the fixed fragments, so
		// it must be a valid SQL identifier.
		builder.append(strings[1]).append(tableName)
			.append(strings[0]).append(tableName)
			.append(strings[2]);
        String sql = builder.toString();
        DbHelper.execSql(sql);
	}
 
	public static Set<Long> getMessageIds(String tableName) {
		Set<Long> ret = new HashSet<Long>();
		// Ids are collected into a HashSet, so rows with the same id give one entry.
		Cursor cursor = DbHelper.queryCursor(tableName, null, null, null, strings[3], null);
		// A null or empty cursor gives an empty set; every non-null cursor is closed, and the
		// finally block closes it even if reading a row throws.
		if (cursor != null && cursor.getCount() > 0) {
			try {
				while (cursor.moveToNext()) {
					int index = cursor.getColumnIndex(strings[4]);
					long messageId = cursor.getLong(index);
					ret.add(messageId);
				}
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return ret;
	}
}
