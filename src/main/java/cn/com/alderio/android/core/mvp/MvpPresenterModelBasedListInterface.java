/*
 * Adds list operations to the model-based presenter: local-first loading, refresh, paging and
 * filtering.
 */
package cn.com.alderio.android.core.mvp;

import android.os.Bundle;

public interface MvpPresenterModelBasedListInterface extends MvpPresenterModelBasedInterface {

    void startLoadingWithLocal();
    void refreshLoading();
    void loadMore();
    void filterBy(Bundle options);
}
