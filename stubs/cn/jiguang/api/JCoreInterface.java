// Stand-in for the push/IM core's interface (cn.jiguang.api.JCoreInterface): the app key the app is
// registered under with the IM service. No service can be had, so no key is registered.
package cn.jiguang.api;

public class JCoreInterface {
    public static String getAppKey() {
        return null;
    }
}
