/*
 * A presenter that starts and stops its work along with its view.
 */
package cn.com.alderio.android.core.mvp;

public interface MvpPresenterInterface {
    void subscribe();

    void unsubscribe();
}
