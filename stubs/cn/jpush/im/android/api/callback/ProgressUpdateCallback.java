// Stand-in for the instant-messaging SDK's upload/download progress callback
// (cn.jpush.im.android.api.callback.ProgressUpdateCallback). The slice only stores, looks up and
// casts these callbacks; it reports no progress itself.
package cn.jpush.im.android.api.callback;

public abstract class ProgressUpdateCallback {
}
