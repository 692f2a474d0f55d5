/*
 * Does exactly what UpdateApiRepo does. It makes the same getApis().update call and maps each
 * UpdateResponse to its data field, so it can be swapped in anywhere an UpdateApiRepoInterface is
 * taken.
 */
package cn.com.alderio.android.modules.update;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoBase;
import cn.com.alderio.android.core.mvp.models.Update;

import rx.Observable;
import rx.functions.Func1;

public class UpdateApiRepoTesting extends MvpDataRepoBase implements UpdateApi.UpdateApiRepoInterface {
    public UpdateApiRepoTesting(Context context) {
        super(context);
    }

    /**
     * A reply without data yields null here too. The same presenter filter removes it.
     */
    @Override
    public Observable<Update> update(String version, String os) {
        return getApis().update(version, os).map(new Func1<UpdateApi.UpdateResponse, Update>() {
            @Override
            public Update call(UpdateApi.UpdateResponse response) {
                return response.data;
            }
        });
    }
}
