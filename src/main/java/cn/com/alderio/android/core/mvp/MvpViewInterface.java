/*
 * A minimal view contract: it takes its presenter and supplies an Android Context.
 */
package cn.com.alderio.android.core.mvp;

import android.content.Context;

public interface MvpViewInterface<P extends MvpPresenterInterface> {

    void setPresenter(P presenter);
    Context getContext();
}
