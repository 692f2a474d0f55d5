// Stand-in for the instant-messaging SDK's exception for a file too large to send
// (cn.jpush.im.android.api.exceptions.JMFileSizeExceedException).
package cn.jpush.im.android.api.exceptions;

public class JMFileSizeExceedException extends Exception {
}
