/*
 * Local deal source that reuses the inherited lookup by id but holds back any deal whose
 * description is null or empty.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.text.TextUtils;

import cn.com.alderio.android.core.mvp.MvpDataRepoLocal;
import cn.com.alderio.android.core.mvp.models.Deal;

import rx.Observable;
import rx.functions.Func1;

/**
 * Local Data Repository
 */
public class DealRepoLocal extends MvpDataRepoLocal<Deal> {

    public DealRepoLocal(Context context) {
        super(context, Deal.class);
    }

    /**
     * Emits the Deal only if its description is not empty
     */
    @Override
    public Observable<Deal> get(long id) {
        // A rejected deal is not an error; the returned Observable simply emits nothing for it.
        return super.get(id).filter(new Func1<Deal, Boolean>() {
            @Override
            public Boolean call(Deal deal) {
                return !TextUtils.isEmpty(deal.realmGet$description());
            }
        });
    }

}
