/*
 * Remote deal source that calls the API client from getApis and unwraps the data field of each
 * response. list asks for one page of LIMIT deals and get fetches a single deal by id. The two
 * nested classes are the Gson shapes of those responses.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.MvpDataRepoRemote;
import cn.com.alderio.android.core.mvp.models.Deal;
import cn.com.alderio.android.core.mvp.models.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Remote Data Repository
 */
public class DealRepoRemote extends MvpDataRepoRemote<Deal> {

    public DealRepoRemote(Context context) {
        super(context, Deal.class);
    }

    @Override
    public Observable<List<Deal>> list(int page, Bundle filterOptions) {
        // filterOptions is not used here; only the page number and the inherited LIMIT reach
        // deals().
        return getApis()
                .deals(page, LIMIT)
                .map(new Func1<DealsResponse, List<Deal>>() {
                    @Override
                    public List<Deal> call(DealsResponse response) {
                        // If the response has no "data" key, Gson leaves this field null and null
                        // is emitted instead of an empty list.
                        return response.data;
                    }
                });
    }

    @Override
    public Observable<Deal> get(long id) {
        return getApis()
                .deal(id)
                .map(new Func1<DealResponse, Deal>() {
                    @Override
                    public Deal call(DealResponse response) {
                        return response.data;
                    }
                });
    }


    /**
     * Shape of the deals response: the list sits under the JSON key "data", and the remaining
     * fields come from Response.
     */
    @SuppressWarnings("unused")
    public class DealsResponse extends Response {
        @Expose
        @SerializedName("data")
        public List<Deal> data;
    }

    /**
     * Same wrapper for a single deal: the object sits under "data".
     */
    @SuppressWarnings("unused")
    public class DealResponse extends Response {
        @Expose
        @SerializedName("data")
        public Deal data;
    }

}
