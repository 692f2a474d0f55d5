/*
 * Connects the entry view to the WechatApi singleton and acts as the SDK's event handler.
 * Constructing it registers it with the view. handleInActivity passes the activity's intent to the
 * SDK with this object as the handler, so responses arrive in onResp. onResp turns an auth
 * response into exactly one view callback, or none. subscribe and unsubscribe do nothing.
 */
package cn.com.alderio.android.wxapi;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryPresenter implements WXEntryContract.MvpPresenter, IWXAPIEventHandler {

    private WXEntryContract.MvpView mvpView;

    /**
     * The view must not be null here, because setPresenter is called on it immediately.
     */
    public WXEntryPresenter(WXEntryContract.MvpView mvpView) {
        this.mvpView = mvpView;
        this.mvpView.setPresenter(this);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void handleInActivity() {
        // The SDK reads the intent from an Activity, so a view whose context is not an Activity is
        // rejected with IllegalArgumentException.
        if (!(mvpView.getContext() instanceof Activity)) {
            throw new IllegalArgumentException("Context of MVP-View must be an Activity.");
        }
        Activity activity = (Activity) mvpView.getContext();
        WechatApi.instance(mvpView.getContext())
                .handleInActivity(activity, this);
    }

    @Override
    public void requestWechatAuth() {
        WechatApi.instance(mvpView.getContext())
                 .requestLogin();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("Wechat Req", String.valueOf(baseReq.transaction));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Share responses also arrive here; only auth responses are handled.
        if (!(baseResp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp wxResp = (SendAuth.Resp) baseResp;
        Log.i("Wechat Resp", "Error code: " + String.valueOf(wxResp.errCode));
        Log.i("Wechat Resp", "Auth code present: " + (wxResp.code != null));
        Log.i("Wechat Resp", "Country: " + wxResp.country);
        Log.i("Wechat Resp", "Language: " + wxResp.lang);
        Log.i("Wechat Resp", "State: " + wxResp.state);

        // Any error code other than OK or user cancel calls neither view method, so the waiting
        // activity gets no result from that response.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            mvpView.onWechatAuth(wxResp.code);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mvpView.onWechatAuthCanceled();
        }

    }
}
