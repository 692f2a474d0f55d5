/*
 * Gson-mapped request and response types for login, plus the repo interface. Both calls take the
 * same request type and emit the unwrapped LoginData.
 */
package cn.com.alderio.android.modules.login;

import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rx.Observable;

public class LoginApi {

	/**
	 * One request type serves both the account and WeChat calls; authCode carries the WeChat code.
	 */
	public static class LoginRequest {
		@Expose @SerializedName("username") public String username;
		@Expose @SerializedName("password") public String password;
		@Expose @SerializedName("os") public String os;
		@Expose @SerializedName("auth_code") public String authCode;
	}

	/**
	 * The payload sits under "data", on top of the Response base type.
	 */
	public static class LoginResponse extends Response {
		@Expose @SerializedName("data") public LoginData data;
	}

	public static class LoginData {
		@Expose @SerializedName("auth") public LoginAuth auth;
		@Expose @SerializedName("city") public City city;
		@Expose @SerializedName("first_name") public String firstName;
		@Expose @SerializedName("last_name") public String lastName;
		@Expose @SerializedName("picture_url") public String pictureUrl;
		@Expose @SerializedName("username") public String username;
	}

	public static class LoginAuth {
		/**
		 * Session token that LoginApiRepo stores in preferences.
		 */
		@Expose @SerializedName("session_id") public String sessionId;
	}

	public interface LoginRepoInterface {
		Observable<LoginData> auth(LoginRequest params);

		Observable<LoginData> authWechat(LoginRequest params);
	}
}
