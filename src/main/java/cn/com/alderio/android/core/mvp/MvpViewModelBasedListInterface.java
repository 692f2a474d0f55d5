/*
 * Adds onLoadingRefresh, which the list presenter calls just before the first item of a refresh.
 */
package cn.com.alderio.android.core.mvp;

public interface MvpViewModelBasedListInterface<P extends MvpPresenterModelBasedListInterface, M extends MvpModelInterface>
        extends MvpViewModelBasedInterface<P, M> {

    void onLoadingRefresh();
}
