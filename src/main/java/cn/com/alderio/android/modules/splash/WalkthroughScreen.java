/*
 * Shows one slide for each file in the walkthrough assets folder and marks the last slide as the
 * one with a done button. Back, skip and the progress button are all disabled, so the slide's own
 * button is the way forward.
 */
package cn.com.alderio.android.modules.splash;

import android.graphics.Color;
import android.os.Bundle;

import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.utils.Activities;

import com.github.paolorotolo.appintro.AppIntro;

import java.io.IOException;

public class WalkthroughScreen extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String[] images = getAssets().list("walkthrough");
            int count = images.length;
            if (count == 0) {
                Activities.goTo(this, MainActivity.class).start();
                finish();
            }

            int i = 0;
            // The last flag compares the index before the increment with count - 1. Example: three
            // files give last = false, false, true.
            for (String image : images) {
                addSlide(WalkthroughSlide.newInstance(image, i++ == count - 1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        showStatusBar(false);
        showSkipButton(false);
        setSeparatorColor(Color.argb(0, 0, 0, 0));
        setProgressButtonEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }
}
