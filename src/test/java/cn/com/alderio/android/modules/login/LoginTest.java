/*
 * Drives the login screens under Robolectric against a local API server and checks what each path
 * leaves in Preferences and in the activity results. Account login goes from LoginActivity to
 * LoginCwActivity under request code 2. WeChat login goes through two WXEntryActivity instances,
 * with results handed back by hand through the shadows. Every test starts at openLogin or at a
 * FavoritesActivity whose login gate starts LoginActivity. The WXAPIFactory flags are static,
 * shared by all tests, and put back after each one.
 */
package cn.com.alderio.android.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.modules.listings.favorites.FavoritesActivity;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;
    private Preferences prefs;

    /**
     * appUp runs before the application and preferences are read, and prefs then sees what the
     * activities store, as the assertions after each login show.
     */
    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        app = RuntimeEnvironment.getApplication();
        prefs = Preferences.instance(app);
    }

    /**
     * The flags are static and outlive a test, so they are reset here; wechatNotInstalledSaysSo
     * relies on installed being false again.
     */
    @After
    public void wechatBackToDefaults() {
        WXAPIFactory.installed = false;
        WXAPIFactory.userCancelsAuth = false;
    }

    /**
     * The checks run in order: an empty username is flagged first, then an empty password, then
     * the server rejects the pair, then a failed request shows a snackbar.
     */
    @Test
    public void passwordLoginMarksEmptyFieldsAWrongPairAndOtherFailures() throws Exception {
        LoginCwActivity cw = openAccountLogin(openLogin());
        final EditText username = (EditText) cw.findViewById(R.id.login_username);
        EditText password = (EditText) cw.findViewById(R.id.login_password);
        View login = cw.findViewById(R.id.login_button);

        login.performClick();
        assertEquals(cw.getString(R.string.login_type_username), String.valueOf(username.getError()));
        username.setText("mei");
        login.performClick();
        assertEquals(cw.getString(R.string.login_type_password), String.valueOf(password.getError()));

        // Clearing the old error lets the wait below see the one set from the server's reply,
        // instead of passing at once on a stale error.
        username.setError(null);
        password.setText("shanghai2027");
        login.performClick();
        Testing.waitFor(() -> username.getError() != null);
        assertEquals(cw.getString(R.string.login_invalid_credentials), username.getError().toString());

        // With the server stopped the request fails, and the screen must stay open and logged out
        // rather than finish.
        ApiServer.stop();
        login.performClick();
        Testing.waitFor(() -> shows(cw, R.string.error_login));
        assertFalse(cw.isFinishing());
        assertFalse(prefs.isUserLoggedIn());
    }

    /**
     * LoginCwActivity stores the user from the server's answer and finishes with RESULT_OK, and
     * LoginActivity then passes that result on and finishes too.
     */
    @Test
    public void passwordLoginStoresTheUserAndReturnsOk() throws Exception {
        LoginActivity loginActivity = openLogin();
        LoginCwActivity cw = openAccountLogin(loginActivity);
        ((EditText) cw.findViewById(R.id.login_username)).setText("mei");
        ((EditText) cw.findViewById(R.id.login_password)).setText("beijing2027");
        cw.findViewById(R.id.login_button).performClick();
        Testing.waitFor(cw::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cw).getResultCode());
        assertEquals("Mei Chen", prefs.getUserName());
        assertEquals("http://127.0.0.1:8765/images/user-mei.png", prefs.getLogo());
        assertTrue(prefs.isUserLoggedIn());
        // No city was chosen beforehand, so 4 and Beijing come from the login; in the WeChat test
        // a city chosen first is kept instead.
        assertEquals(4, prefs.getCityId());
        assertEquals("Beijing", prefs.getCityName());

        // receiveResult feeds the account screen's result into LoginActivity's onActivityResult,
        // matched by the intent that started it.
        shadowOf(loginActivity).receiveResult(cw.getIntent(), Activity.RESULT_OK, null);
        assertTrue(loginActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loginActivity).getResultCode());
    }

    /**
     * installed is false here, so a tap must only show the snackbar and start nothing.
     */
    @Test
    public void wechatNotInstalledSaysSo() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_wechat).performClick();
        Testing.waitFor(() -> shows(login, R.string.error_wechat_not_installed));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wechatCodeLogsInAndKeepsTheChosenCity() throws Exception {
        // City 1 is stored before login so the test can check that the login does not replace it.
        WXAPIFactory.installed = true;
        prefs.putCity(1, "Guangzhou");
        LoginActivity login = openLogin();
        wechatRoundTrip(login);
        Testing.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The server's request log must hold a WeChat auth POST carrying the code that WeChat's
        // callback delivered.
        assertTrue(ApiServer.requests().stream().anyMatch(r ->
                r.startsWith("POST /api/auth/wechat ") && r.contains("\"auth_code\":\"wx-code-mei\"")));
        assertTrue(prefs.isUserLoggedIn());
        assertEquals("Mei Chen", prefs.getUserName());
        assertEquals(1, prefs.getCityId());
    }

    /**
     * With the cancel flag set the round trip ends without a code, so a snackbar shows and the
     * login screen stays open.
     */
    @Test
    public void wechatCancelSaysSo() throws Exception {
        WXAPIFactory.installed = true;
        WXAPIFactory.userCancelsAuth = true;
        LoginActivity login = openLogin();
        wechatRoundTrip(login);
        Testing.waitFor(() -> shows(login, R.string.auth_canceled));
        assertFalse(login.isFinishing());
        assertFalse(prefs.isUserLoggedIn());
    }

    /**
     * Sign-up leaves the login flow and opens a browser view intent; skip cancels, and
     * LoginActivity passes RESULT_CANCELED on and finishes.
     */
    @Test
    public void skipCancelsAndSignUpOpensTheBrowser() throws Exception {
        LoginActivity login = openLogin();
        LoginCwActivity cw = openAccountLogin(login);
        cw.findViewById(R.id.signup_button).performClick();
        Intent browser = shadowOf(cw).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.guide-site.example/sign-up", browser.getDataString());

        cw.findViewById(R.id.login_skip).performClick();
        assertTrue(cw.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cw).getResultCode());
        shadowOf(login).receiveResult(cw.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }

    /**
     * A logged-out FavoritesActivity starts LoginActivity for a result; a cancel finishes it, and
     * an OK makes it load its list on resume.
     */
    @Test
    public void gateRunsTheActionAfterLoginOrItsNegativeBranchAfterSkip() throws Exception {
        ActivityController<FavoritesActivity> skipped = openFavoritesAsLoggedOut();
        returnFromLogin(skipped, Activity.RESULT_CANCELED);
        assertTrue(skipped.get().isFinishing());

        ActivityController<FavoritesActivity> favorites = openFavoritesAsLoggedOut();
        // The login and the favourite go through the repositories and block, so the session and
        // one favourite exist before the gate receives OK.
        LoginApi.LoginRequest request = new LoginApi.LoginRequest();
        request.username = "tom";
        request.password = "shanghai2027";
        Injection.instance().provideLoginApiRepo(app).auth(request).toBlocking().first();
        Injection.instance().provideFavoritesApiRepo(app).addFavorite(1).toBlocking().first();
        returnFromLogin(favorites, Activity.RESULT_OK);
        final RecyclerView list = (RecyclerView) favorites.get().findViewById(R.id.swipe_target);
        Testing.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // One favourites GET across both activities shows the list is fetched only after the login
        // returns OK, not also before it.
        assertEquals(1, ApiServer.requests().stream().filter(r -> r.startsWith("GET /api/listings/favorites?")).count());
        assertFalse(favorites.get().isFinishing());
    }

    @Test
    public void serverAnswer205AsksForLoginAgain() throws Exception {
        // A session the server doesn't know: its favourites answer HTTP 400 {"status":205}.
        prefs.putSession("expired-session");
        // The server's 205 answer to this session makes the screen ask for login again and leaves
        // the user logged out.
        final FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        Testing.waitFor(() -> shadowOf(favorites).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(favorites).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(prefs.isUserLoggedIn());
    }

    /**
     * Pausing after setup lets returnFromLogin resume the activity as if coming back from the
     * login screen; peek leaves the started intent for it to take.
     */
    private ActivityController<FavoritesActivity> openFavoritesAsLoggedOut() {
        ActivityController<FavoritesActivity> favorites =
                Robolectric.buildActivity(FavoritesActivity.class).setup().pause();
        IntentForResult login = shadowOf(favorites.get()).peekNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        return favorites;
    }

    private void returnFromLogin(ActivityController<FavoritesActivity> favorites, int result) {
        // This takes the login start off the queue, delivers the given result for its intent, and
        // resumes, which runs the gate's branch.
        IntentForResult login = shadowOf(favorites.get()).getNextStartedActivityForResult();
        shadowOf(favorites.get()).receiveResult(login.intent, result, null);
        favorites.resume();
    }

    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private LoginCwActivity openAccountLogin(LoginActivity login) {
        login.findViewById(R.id.login_cw).performClick();
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The result of LoginCwActivity is matched against this request code, 2.
        assertEquals(2, started.requestCode);
        return Robolectric.buildActivity(LoginCwActivity.class, started.intent).setup().get();
    }

    /** WXEntryActivity asks WeChat, which calls the app back through a second WXEntryActivity. */
    private void wechatRoundTrip(LoginActivity login) {
        login.findViewById(R.id.login_wechat).performClick();
        IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Setting up the first entry activity has WeChat call the app back, which shows as an
        // activity start on the application.
        ActivityController<WXEntryActivity> auth =
                Robolectric.buildActivity(WXEntryActivity.class, started.intent).setup();
        Intent callback = shadowOf(app).getNextStartedActivity();
        // The first entry activity is paused, as if WeChat were in front, while the callback
        // activity handles the answer and finishes at once.
        auth.pause();
        WXEntryActivity wechatAnswer = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
        assertTrue(wechatAnswer.isFinishing());
        // The first entry activity finishes only after it is resumed, and its result code and
        // intent are then handed to the login screen.
        auth.resume();
        assertTrue(auth.get().isFinishing());
        // (By intent, Robolectric would find WeChat's call-back start: both name WXEntryActivity.)
        shadowOf(login).callOnActivityResult(started.requestCode, shadowOf(auth.get()).getResultCode(),
                shadowOf(auth.get()).getResultIntent());
    }

    /**
     * The snackbar view may not exist yet, so null means not shown; this lets waitFor poll until
     * the resolved string appears.
     */
    private static boolean shows(Activity activity, int text) {
        TextView snackbar = (TextView) activity.findViewById(R.id.snackbar_text);
        return snackbar != null && activity.getString(text).equals(snackbar.getText().toString());
    }
}
