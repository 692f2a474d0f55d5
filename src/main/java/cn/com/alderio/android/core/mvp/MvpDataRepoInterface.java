package cn.com.alderio.android.core.mvp;

import android.os.Bundle;

import java.util.List;

import rx.Observable;

/**
 * Responsible to communicate with data layer
 * @param <M>
 */
public interface MvpDataRepoInterface<M extends MvpModelInterface> {
    /**
     * Get list of items
     *
     * @param page the paging index
     * @param filterOptions options for filtering, may be null
     *
     * @return items
     */
     Observable<List<M>> list(int page, Bundle filterOptions);

    /**
     * Get model
     *
     * @param id the model id
     *
     * @return model
     */
     Observable<M> get(long id);

    /**
     * Get items from local data store
     *
     * @param filterOptions options for filtering, may be null
     *
     * @return items
     */
     Observable<List<M>> listLocal(int page, Bundle filterOptions);
}
