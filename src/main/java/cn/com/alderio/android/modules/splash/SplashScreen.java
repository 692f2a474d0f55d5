/*
 * Hosts the splash: it creates the presenter and then starts and stops it with onResume and
 * onPause. On completion it opens either the walkthrough or the main screen and finishes. On an
 * error it shows an indefinite snackbar whose retry recreates the activity, which builds a new
 * presenter and starts over.
 */
package cn.com.alderio.android.modules.splash;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Preferences;

public class SplashScreen extends AppCompatActivity implements SplashContract.MvpView {
    private SplashContract.MvpPresenter presenter;

    private View root;
    private View.OnClickListener retryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        root = findViewById(R.id.root);

        // The instance is not stored here, because its constructor calls setPresenter; presenter
        // is therefore set before onResume uses it.
        new SplashPresenter(this, Injection.instance().provideMetadataApiRepo(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("Splash", "onResume");
        presenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("Splash", "onPause");
        presenter.unsubscribe();
    }

    @Override
    public void onCompleted() {
        if (shouldLaunchWalkthroughScreen()) {
            Activities.goTo(this, WalkthroughScreen.class).start();
        } else {
            Activities.goTo(this, MainActivity.class).start();
        }
        finish();
    }

    @Override
    public void onError(Throwable e) {
        initRetryListener();

        Snackbar.make(root, R.string.error_loading, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, retryListener)
                .show();
    }

    @Override
    public void onInitError() {
        initRetryListener();

        Snackbar.make(root, R.string.error_require_init, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, retryListener)
                .show();
    }

    /**
     * Builds, once, the listener that both error snackbars share.
     */
    private void initRetryListener() {
        if (retryListener == null) {
            retryListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recreate();
                }
            };
        }
    }

    /**
     * Versions are split on dots and compared part by part up to the shorter length, leaving out
     * the final part when more than two remain. Example: a stored 3.2.5 against 3.2.9 compares
     * only 3 and 2 and returns false, while 3.1.9 returns true. An empty stored version also
     * returns true.
     */
    private boolean shouldLaunchWalkthroughScreen() {
        Preferences prefs = Preferences.instance(this);

        String lastVersion = prefs.getVersion();
        String currentVersion = "3.2.9";
        boolean launch = false;
        if (!TextUtils.isEmpty(lastVersion)) {
            String[] lastParts = lastVersion.split("\\.");
            String[] currentParts = currentVersion.split("\\.");
            int partsCount = Math.min(lastParts.length, currentParts.length);
            // ignore the last version part when there are more than two
            if (partsCount > 2) {
                partsCount = partsCount - 1;
            }

            for (int i = 0; i < partsCount; i++) {
                if (!lastParts[i].equals(currentParts[i])) {
                    launch = true;
                    break;
                }
            }
        } else {
            launch = true;
        }

        // Written on every call, so the walkthrough shows once for each change in the compared
        // parts.
        prefs.setVersion(currentVersion);
        return launch;
    }

    @Override
    public void setPresenter(SplashContract.MvpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
