/*
 * Runs WeChat login for the app and also serves as the screen WeChat returns to after the user
 * answers. Each instance builds its presenter, gives the presenter its launching intent to
 * dispatch any WeChat response, and starts the login request when launched with ACTION_AUTH.
 * Results pass between instances through static fields: the instance WeChat opens records the code
 * or cancel flag and finishes. The waiting auth instance then reads these fields in onResume, sets
 * RESULT_OK with the code or RESULT_CANCELED, clears them and finishes.
 */
package cn.com.alderio.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

/**
 * An activity that handles the callback from wechat.
 * <p>
 * Please note not to attach the handling logic of callback inside this activity, it should be done
 * at presenter in MVP.
 */
public class WXEntryActivity extends AppCompatActivity implements WXEntryContract.MvpView {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_AUTH_CODE = "auth_code";
    public static final int ACTION_AUTH = 1;

    /**
     * Static so they outlive the instance that set them: a callback instance writes them and the
     * auth instance reads and clears them when it resumes.
     */
    private static String authCode;
    private static boolean canceled = false;

    private WXEntryContract.MvpPresenter presenter;
    private int action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter constructor calls setPresenter on this view, so the presenter field is set
        // before the next calls use it.
        new WXEntryPresenter(this);
        Log.d("WECHAT", hashCode() + " onCreate");

        // Runs on every creation, so a WeChat callback can reach onWechatAuth or
        // onWechatAuthCanceled before the auth check below.
        presenter.handleInActivity();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getInt returns 0 when the extra is missing, so such an instance is treated as
            // non-auth and finishes on resume.
            action = getIntent().getExtras().getInt(EXTRA_ACTION);
            if (action == ACTION_AUTH) {
                Log.d("WECHAT", hashCode() + " onCreate auth");
                presenter.requestWechatAuth();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("WECHAT", hashCode() + " onResume");
        // Default result; it stays if the activity finishes without a code or a cancel.
        setResult(RESULT_FIRST_USER);

        // When neither a code nor a cancel has arrived, as on the first resume right after
        // requesting login, the activity stays open and waits for the next resume.
        if (action == ACTION_AUTH) {
            boolean finish = false;
            Log.d("WECHAT", hashCode() + " Auth code present " + !TextUtils.isEmpty(authCode));
            if (!TextUtils.isEmpty(authCode)) {
                Intent data = new Intent();
                data.putExtra(EXTRA_AUTH_CODE, authCode);
                setResult(RESULT_OK, data);
                finish = true;
                Log.d("WECHAT", hashCode() + " Result OK");
            } else if (canceled) {
                setResult(RESULT_CANCELED);
                finish = true;
                Log.d("WECHAT", hashCode() + " Result CANCEL");
            }
            // Cleared on every auth resume so a stale code or cancel cannot finish a later login.
            authCode = null;
            canceled = false;
            if (finish) {
                Log.d("WECHAT", hashCode() + " onResume ACTION_AUTH finish");
                finish();
            }
        } else {
            Log.d("WECHAT", hashCode() + " onResume finish");
            finish();
        }
    }

    @Override
    public void onWechatAuth(String code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_AUTH_CODE, code);
        setResult(RESULT_OK, data);
        authCode = code;
        Log.d("WECHAT", hashCode() + " onWechatAuth");
        canceled = false;
        Log.d("WECHAT", hashCode() + " onWechatAuth finish");
        finish();
    }

    @Override
    public void onWechatAuthCanceled() {
        canceled = true;
        Log.d("WECHAT", hashCode() + " onWechatAuthCanceled finish");
        finish();
    }

    @Override
    public void setPresenter(WXEntryContract.MvpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
