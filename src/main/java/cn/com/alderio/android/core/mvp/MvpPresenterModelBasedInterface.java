/*
 * Extends the presenter contract with an explicit call that starts loading.
 */
package cn.com.alderio.android.core.mvp;

public interface MvpPresenterModelBasedInterface extends MvpPresenterInterface {
    void startLoading();
}
