/*
 * Sends login requests through getApis and unwraps the response to its data. It saves user, city
 * and session to preferences as a side effect before the value reaches subscribers. Both calls
 * share the same mapping and saving steps.
 */
package cn.com.alderio.android.modules.login;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoBase;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.utils.Preferences;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LoginApiRepo extends MvpDataRepoBase implements LoginApi.LoginRepoInterface {

	public LoginApiRepo(Context context) {
		super(context);
	}

	@Override
	public Observable<LoginApi.LoginData> auth(LoginApi.LoginRequest params) {
		// map runs before doOnNext, and doOnNext runs before the subscriber sees the value.
		// Preferences are therefore written by the time onNext reaches the caller.
		return getApis().auth(params)
				.map(new Func1<LoginApi.LoginResponse, LoginApi.LoginData>() {
					@Override
					public LoginApi.LoginData call(LoginApi.LoginResponse loginResponse) {
						return loginResponse.data;
					}
				})
				.doOnNext(new Action1<LoginApi.LoginData>() {
					@Override
					public void call(LoginApi.LoginData loginData) {
						saveInPreferences(loginData);
					}
				});
	}

	@Override
	public Observable<LoginApi.LoginData> authWechat(LoginApi.LoginRequest params) {
		return getApis().authWechat(params)
				.map(new Func1<LoginApi.LoginResponse, LoginApi.LoginData>() {
					@Override
					public LoginApi.LoginData call(LoginApi.LoginResponse loginResponse) {
						return loginResponse.data;
					}
				})
				.doOnNext(new Action1<LoginApi.LoginData>() {
					@Override
					public void call(LoginApi.LoginData loginData) {
						saveInPreferences(loginData);
					}
				});
	}

	/**
	 * A city is stored only when none is saved yet, so an existing city is never overwritten.
	 * data.auth is expected to be present.
	 */
	private void saveInPreferences(LoginApi.LoginData data) {
		Preferences prefs = getPreferences();
		City city = data.city;
		if (city != null && prefs.isCityEmpty()) {
			prefs.putCity(city.getId(), city.getName());
		}
		prefs.putUserName(data.username, data.firstName, data.lastName);
		prefs.putLogo(data.pictureUrl);
		prefs.putSession(data.auth.sessionId);
	}
}
