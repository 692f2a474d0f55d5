package cn.com.alderio.android.core.mvp;

import android.content.Context;

import java.util.List;

import rx.Observable;

/**
 * When extends from this class, need to define get() and list()
 * @param <M>
 */
public abstract class MvpDataRepo<M extends MvpModelInterface> extends MvpDataRepoBase
    implements MvpDataRepoInterface<M> {

    /**
     * Realm class that subclasses query against and copy out of.
     */
    protected Class<M> modelClass;
    protected MvpDataRepo(Context context, Class<M> modelClass) {
        super(context);
        this.modelClass = modelClass;
    }

    /**
     * Shorthand for a page with no filter options.
     */
    public Observable<List<M>> list(int page) {
        return list(page, null);
    }

    /**
     * Passes page 0 with no filter options.
     */
    public Observable<List<M>> list() {
        return list(0, null);
    }
}
