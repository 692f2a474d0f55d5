/*
 * Declares the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package cn.com.alderio.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.com.alderio.android.permission.JPUSH_MESSAGE";
    }
}
