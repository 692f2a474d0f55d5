package cn.com.alderio.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.RealmString;
import cn.com.alderio.android.utils.geo.GCJPoint;
import cn.com.alderio.android.utils.geo.GeoModel;
import cn.com.alderio.android.utils.geo.WGSPoint;
import cn.com.alderio.android.utils.social.Shareable;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Activities {
    /**
     * Similar to {@link FragmentManager#beginTransaction()},
     * {@link FragmentTransaction#add(int, Fragment)}
     * and {@link FragmentTransaction#commit()}
     * However, the underlying fragment transaction is instantiated directly on the
     * {@link FragmentManager} to reduce boilerplate code that's repeated in many activities
     *
     * @param fragmentManager The manager that will interact with fragments
     * @param fragment        The fragment to add
     * @param frameId         frameId that fragment will be added to, used as fragment identifier
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment,
                                   int frameId) {
        // Null arguments fail here with NullPointerException, before any transaction is started.
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit() is asynchronous, so the fragment is not attached when this method returns.
        // Calling this after the host has saved its state throws IllegalStateException.
        transaction.commit();
    }

    /**
     * Similar to {@link FragmentManager#beginTransaction()},
     * {@link FragmentTransaction#replace(int, Fragment)}
     * and {@link FragmentTransaction#commit()}
     * However, the underlying fragment transaction is instantiated directly on the
     * {@link FragmentManager} to reduce boilerplate code that's repeated in many activities
     *
     * @param fragmentManager The manager that will interact with fragments
     * @param fragment        The fragment to replace
     * @param frameId         frameId that fragment will be replaced to, used as fragment identifier
     */
    public static void replaceFragment(@NonNull FragmentManager fragmentManager,
                                       @NonNull Fragment fragment,
                                       int frameId) {
        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        // Any fragment already in frameId is removed first. The commit is asynchronous, as in
        // addFragment.
        transaction.commit();
    }

    /**
     * Encapsulates logic to start an activity from one context and to one activity
     * @param context Context to start the next activity from
     * @param destination Intended activity to launch
     * @return An intermediate result before finally calling {@link Wrapper#start()}
     * to perform the launch. The caller will have a chance to put in some extra (optional)
     * info before starting the activity
     */
    public static Wrapper goTo(Context context, Class<? extends Activity> destination) {
        // from() must run before to(), because the Intent is built from the context stored by
        // from().
        return new Wrapper().from(context).to(destination);
    }

    /**
     * Throws ActivityNotFoundException if no app handles the URI. A url without a scheme may not
     * match any browser.
     */
    public static void openInBrowser(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    /**
     * ACTION_CALL dials at once with no confirmation step. It throws SecurityException unless
     * CALL_PHONE has been granted, which Permissions.requestPhoneCall asks for.
     */
    public static void call(Context context, String phoneNumber) throws SecurityException {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(callIntent);
    }

    /**
     * The URL travels as EXTRA_TEXT, so plain-text targets receive the link and not the
     * description. The chooser makes the user pick a target every time.
     */
    public static void share(Context context, Shareable shareable) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareable.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareable.getUrl());
        shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, shareable.getDescription());

        String shareString = context.getResources().getString(R.string.share);
        context.startActivity(Intent.createChooser(shareIntent, shareString));
    }

    public static void install(Context context, File apk) {
        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");

        context.startActivity(promptInstall);
    }

    /**
     * The stored coordinates are treated as GCJ and converted to WGS before the geo: URI is built.
     * If the name is empty, the URI carries only "geo:lat,lng" with no query.
     */
    public static void openMap(Context context, GeoModel geo) throws ActivityNotFoundException {

        GCJPoint gcj = new GCJPoint(geo.getLatitude(), geo.getLongitude());
        WGSPoint wgs = gcj.toWGSPoint();

        StringBuilder builder =  new StringBuilder();
        builder.append("geo:").append(wgs.getLatitude()).append(",").append(wgs.getLongitude());

        if(!TextUtils.isEmpty(geo.getName())) {
            try {
                // The name is URL-encoded so that spaces and non-ASCII characters survive in the
                // query string.
                builder.append("?q=").append(URLEncoder.encode(geo.getName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available, so this branch is not reached in practice. If it
                // were, the URI would keep only the coordinates.
                e.printStackTrace();
            }
        }
        Uri uri = Uri.parse(builder.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * A wrapper on top of intent and basic info to start an activity
     */
    public static class Wrapper {
        Context context;
        Intent intent;
        ActivityOptionsCompat transition;

        public Wrapper from(Context context) {
            this.context = context;
            return this;
        }

        public Wrapper to(Class<? extends Activity> destination) {
            intent = new Intent(context, destination);
            return this;
        }

        public Wrapper with(String key, String extra) {
            intent.putExtra(key, extra);
            return this;
        }

        /**
         * The list is flattened into a String[] extra, which the receiver reads with
         * getStringArrayExtra. An empty list gives an empty array, and a null list throws.
         */
        public Wrapper with(String key, List<RealmString> extra) {

            String[] args = new String[extra.size()];
            for(int i=0; i<extra.size(); i++) {
                args[i] = extra.get(i).realmGet$string();
            }

            intent.putExtra(key, args);

            return this;
        }

        public Wrapper with(String key, int extra) {
            intent.putExtra(key, extra);
            return this;
        }

        public Wrapper with(String key, long extra) {
            intent.putExtra(key, extra);
            return this;
        }

        /**
         * Info extra for the shared element animation between activities.
         * Take note that animation will take place only if context is an activity
         * @param sharedElement Shared element in this activity
         * @param transitionName Transition name for the shared element
         * @return Wrapper
         */
        public Wrapper withTransition(View sharedElement, @StringRes int transitionName) {
            // With a non-Activity context or a null view, transition stays null and start()
            // launches without animation.
            if (context instanceof Activity && sharedElement != null) {
                transition = Animations.activityTransition((Activity) context, sharedElement,
                        transitionName);
            }
            return this;
        }

        public void start() {
            // When no transition was set, the activity starts with the default animation.
            if (transition == null) {
                context.startActivity(intent);
            } else {
                // Samsung devices start without the shared element transition
                if(Build.MANUFACTURER != null
                    && Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                    context.startActivity(intent);
                } else {
                    context.startActivity(intent, transition.toBundle());
                }
            }
        }

        /**
         * The context must be an Activity, or this cast throws ClassCastException. Any transition
         * set earlier is ignored here.
         */
        public void startForResult(int requestCode) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
