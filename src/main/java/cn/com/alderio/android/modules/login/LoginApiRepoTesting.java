/*
 * Answers both login calls from the bundled raw resource auth and ignores the request. It writes
 * nothing to preferences. The JSON is parsed on each subscription.
 */
package cn.com.alderio.android.modules.login;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpDataRepoBase;
import cn.com.alderio.android.modules.login.LoginApi.LoginData;
import cn.com.alderio.android.modules.login.LoginApi.LoginRepoInterface;
import cn.com.alderio.android.modules.login.LoginApi.LoginRequest;
import cn.com.alderio.android.utils.Resources;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class LoginApiRepoTesting extends MvpDataRepoBase implements LoginRepoInterface {

	public LoginApiRepoTesting(Context context) {
		super(context);
	}

	@Override
	public Observable<LoginData> auth(LoginRequest params) {
		return readAuthObservable();
	}

	@Override
	public Observable<LoginData> authWechat(LoginRequest params) {
		return readAuthObservable();
	}

	private Observable<LoginData> readAuthObservable() {
		// fromCallable defers reading to subscription time and turns any thrown exception into
		// onError.
		return Observable.fromCallable(new Callable<LoginData>() {
			@Override
			public LoginData call() throws Exception {
				return readAuth();
			}
		});
	}

	private LoginData readAuth() throws JSONException {
		// Reads the resource, takes its "data" object and maps it to LoginData with Gson. A null
		// object fails checkNotNull, and a missing "data" key makes getJSONObject throw
		// JSONException.
		JSONObject object = Resources.readRawAsJson(context, R.raw.auth);
		Preconditions.checkNotNull(object);
		object = object.getJSONObject("data");
		Preconditions.checkNotNull(object);
		return new Gson().fromJson(object.toString(), LoginData.class);
	}
}
