/*
 * Puts actions behind a login check. A caller registers a positive and a negative callback for
 * each action name, then calls requireLogin. If the stored preferences say the user is logged in,
 * it returns true at once; otherwise it remembers the action and opens the login screen. When the
 * caller returns, resumeFromLogin checks the login state again, runs the matching callback once,
 * then forgets the action. becauseNotLoggedIn reads an HTTP error to tell when the server is
 * asking for a login.
 */
package cn.com.alderio.android.modules.login;

import android.content.Context;
import android.util.Log;

import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Preferences;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

public class LoginHelper {

  /**
   * Result of the last requireLogin check; resumeFromLogin returns early when it is already true.
   */
  private boolean loggedIn;
  private String action;
  private Map<String, Action> positiveActions;
  private Map<String, Action> negativeActions;
  private Context context;

  public LoginHelper(Context context) {
    this.context = context;
    positiveActions = new HashMap<>();
    negativeActions = new HashMap<>();
  }

  /**
   * Registering the same action name again replaces the earlier pair of callbacks.
   */
  public void addAction(String action, Action positive, Action negative) {
    Preconditions.checkNotNull(action);
    Preconditions.checkNotNull(positive);
    Preconditions.checkNotNull(negative);

    positiveActions.put(action, positive);
    negativeActions.put(action, negative);
  }

  public boolean requireLogin(String action) {
    Log.w("LoginHelper", "requireLogin " + action);
    // The action is stored even when the user is logged in, so the no-argument requestAuth can
    // retry the last action.
    this.action = action;
    loggedIn = Preferences.instance(context).isUserLoggedIn();

    if (loggedIn) {
      Log.w("LoginHelper", "User is logged in");
      return true;
    }
    Log.w("LoginHelper", "Start login");
    Activities.goTo(context, LoginActivity.class).startForResult(LoginBaseActivity.REQUEST_LOGIN);
    return false;
  }

  public void requestAuth(String action) {
    Preferences.instance(context).clearLogin();
    requireLogin(action);
  }

  /**
   * Needs an earlier requireLogin or requestAuth call; the stored login is cleared, so the login
   * screen always opens.
   */
  public void requestAuth() {
    Preconditions.checkNotNull(action, "There is no action.");
    Preferences.instance(context).clearLogin();
    requireLogin(this.action);
  }

  public void resumeFromLogin() {
    if (action == null) {
      Log.w("LoginHelper", "resumeFromLogin: no action");
      return;
    }

    // If requireLogin found the user logged in, the caller has already gone ahead, so no callback
    // runs a second time.
    if (loggedIn) {
      Log.w("LoginHelper", "resumeFromLogin: already logged in");
      return;
    }

    Log.w("LoginHelper", "resumeFromLogin: " + action);

    loggedIn = Preferences.instance(context).isUserLoggedIn();
    if (loggedIn) {
      // The action must have been registered with addAction, because get returns null for an
      // unknown name.
      positiveActions.get(action).call();
    } else {
      negativeActions.get(action).call();
    }

    Log.w("LoginHelper", "resumeFromLogin reset action");
    action = null;
  }

  public interface Action {
    void call();
  }

  // region static methods
  public static boolean becauseNotLoggedIn(Throwable e) {
    // Only HTTP 400 with a body field status of 205 counts as a login request; a body that cannot
    // be read or parsed as JSON is logged and gives false.
    if (e instanceof HttpException) {
      HttpException http = (HttpException) e;
      try {
        int code = http.code();
        String body = http.response().errorBody().string();

        JSONObject json = new JSONObject(body);
        int status = json.getInt("status");
        if (code == 400 && status == 205) {
          // the server asks for a login
          return true;
        }
      } catch (IOException | JSONException ex) {
        ex.printStackTrace();
      }
    }

    return false;
  }
  // endregion
}
