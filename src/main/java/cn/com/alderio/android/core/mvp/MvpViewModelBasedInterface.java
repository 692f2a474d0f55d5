/*
 * Callbacks a view receives during a load: start, each item, completion with paging flags, and
 * errors.
 */
package cn.com.alderio.android.core.mvp;

public interface MvpViewModelBasedInterface<P extends MvpPresenterModelBasedInterface, M extends MvpModelInterface>
        extends MvpViewInterface<P> {

    void onLoadingStart();
    void onLoadingResult(M item);
    void onLoadingCompleted(boolean noMoreItems, boolean fromLoadMore);
    void onLoadingError(Throwable error);
    void onInternetError(Throwable error);
}
