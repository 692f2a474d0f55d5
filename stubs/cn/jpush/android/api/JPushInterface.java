// Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api.JPushInterface): only
// the broadcast actions and extra keys the app's push receiver reads. No push service runs; a
// broadcast with these actions and extras (e.g. sent by a test) reaches the receiver the same way.
package cn.jpush.android.api;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** The custom message's text (String). */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** The notification's alert text (String). */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** The extras as a JSON object string (String). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
