/*
 * Base for repositories that fetch models from the server. Subclasses supply list and get, while
 * listLocal just completes without emitting anything.
 */
package cn.com.alderio.android.core.mvp;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import rx.Observable;

public abstract class MvpDataRepoRemote<M extends MvpModelInterface> extends MvpDataRepo<M> {
    public MvpDataRepoRemote(Context context, Class<M> modelClass) {
        super(context, modelClass);
    }

    @Override
    public Observable<List<M>> listLocal(int page, Bundle filterOptions) {
        return Observable.empty();
    }
}
