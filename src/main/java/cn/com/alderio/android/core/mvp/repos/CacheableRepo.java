/*
 * Marks a data repo whose models carry a hit value that updateHit can refresh.
 */
package cn.com.alderio.android.core.mvp.repos;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpModelInterface;

public interface CacheableRepo<M extends MvpModelInterface>
        extends MvpDataRepoInterface<M> {
    void updateHit(M model);
}
