/*
 * Checks the server for a newer build and reports it to the view. It downloads the APK into the
 * public Downloads directory while showing a progress notification. The file goes to the view only
 * if its package name and signatures match the installed app. update() does its work on the io
 * scheduler and delivers results on the main thread; when no valid update arrives, it deletes APKs
 * saved earlier. download() wraps the blocking private download in an Observable whose events
 * drive notification id 1. subscribe() starts a check, and unsubscribe() cancels only that check.
 */
package cn.com.alderio.android.modules.update;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Update;
import cn.com.alderio.android.utils.Connectivity;
import cn.com.alderio.android.utils.Should;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdatePresenter implements UpdateContract.MvpPresenter {
    /**
     * Every saved APK name starts with this prefix, and clearDownloaded removes only names with
     * this prefix and ".apk". Changing it would leave files saved under the old prefix in place.
     */
    private static final String APK_PREFIX = "cn.com.alderio.android_";

    private UpdateContract.MvpView mvpView;
    private UpdateApi.UpdateApiRepoInterface repo;

    /**
     * Holds only the update-check subscription. The download subscription is never stored.
     */
    private Subscription subscription;

    /**
     * Set when any valid update passes the filter and never reset. After one hit, later checks on
     * the same presenter skip clearDownloaded.
     */
    private boolean hasNewVersion = false;

    /**
     * Registers with the view during construction, so the view already has its presenter before
     * subscribe() runs.
     */
    public UpdatePresenter(UpdateContract.MvpView mvpView, UpdateApi.UpdateApiRepoInterface repo) {
        this.mvpView = mvpView;
        this.repo = repo;

        this.mvpView.setPresenter(this);
    }

    @Override
    public void update() {
        // The check runs only when Should.checkUpdate allows it. Should.checkUpdateDone is called
        // from doOnCompleted, so it does not run when the request fails.
        if (Should.checkUpdate(mvpView.getContext())) {
            subscription = repo.update("3.2.9", UpdateApi.OS_ANDROID)
                    .filter(new Func1<Update, Boolean>() {
                        @Override
                        public Boolean call(Update update) {
                            // An item passes only if it is non-null and its appFileUrl ends in
                            // ".apk". A null Update, a null URL, or a URL ending in ".zip" is
                            // dropped and never reaches the view.
                            return update != null
                                    && update.appFileUrl != null
                                    && update.appFileUrl.endsWith(".apk");
                        }
                    })
                    .doOnNext(new Action1<Update>() {
                        @Override
                        public void call(Update update) {
                            // Set here, on the thread that runs doOnCompleted next, so the check
                            // there sees it.
                            hasNewVersion = true;
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // The stream completed without a valid update, so every APK saved
                            // under APK_PREFIX is deleted.
                            if (!hasNewVersion) {
                                clearDownloaded();
                            }
                            Should.checkUpdateDone(mvpView.getContext());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Update>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are only printed. The view hears nothing, and because
                        // doOnCompleted is skipped, the check is not marked done.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Update update) {
                            // Runs on the main thread because of observeOn, so the view may touch
                            // its UI here.
                            mvpView.onNewVersion(update);
                        }
                    });
        }
    }

    /**
     * Runs the transfer on the io scheduler and notification updates on the main thread. debounce
     * passes a progress value only after 2000 ms without a newer one. The subscription is not
     * stored, so unsubscribe() cannot stop a download.
     */
    @Override
    public void download(final Update update) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                download(update, false, subscriber);
            }
        })
                .debounce(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    // Both are set in onStart, which Subscriber runs on the subscribing thread
                    // before any event. That way onNext, onCompleted and onError can use them.
                    NotificationCompat.Builder builder;
                    NotificationManager manager;

                    @Override
                    public void onStart() {
                        manager = (NotificationManager) mvpView.getContext().getSystemService(
                                Context.NOTIFICATION_SERVICE);

                        // Initialize builder
                        builder = new NotificationCompat.Builder(mvpView.getContext());

                        Resources res = mvpView.getContext().getResources();
                        builder.setContentTitle(res.getString(R.string.new_version))
                                .setContentText(res.getString(R.string.downloading))
                                .setTicker(res.getString(R.string.downloading))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                                .setProgress(100, 0, false);

                        // Posts at id 1 with progress 0 of 100. onNext updates that same id, and
                        // onCompleted and onError cancel it.
                        manager.notify(1, builder.build());
                    }

                    @Override
                    public void onCompleted() {
                        // Completion also arrives when the file already existed, so a previously
                        // saved APK is checked here as well. An archive that fails the check is
                        // deleted, and the view gets no callback.
                        manager.cancel(1);

                        File file = apkFile(update);
                        if (!isSignedLikeInstalledApp(file)) {
                            file.delete();
                            return;
                        }
                        mvpView.onNewVersionDownloaded(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        manager.cancel(1);
                    }

                    @Override
                    public void onNext(Integer progress) {
                        Log.d("Download", "onNext " + progress);
                        // The value is a 0–100 percent. For example, 512000 of 1024000 bytes
                        // arrives as 50.
                        builder.setProgress(100, progress, false);
                        manager.notify(1, builder.build());
                    }
                });
    }

    /**
     * Blocks on the calling thread, which is why the public download calls it from the io
     * scheduler. A request is made only if the target file is missing and, when sync is true,
     * Connectivity.isConnectedWifi also returns true. Otherwise the subscriber simply completes.
     * The target path is returned whether or not anything was written.
     */
    private File download(Update update, boolean sync, @Nullable Subscriber<? super Integer> subscriber) {
        File file = apkFile(update);
        if (!file.exists() && (!sync || Connectivity.isConnectedWifi(mvpView.getContext()))) {
            if (subscriber != null) {
                subscriber.onStart();
            }

            // Download the file
            OkHttpClient client = new OkHttpClient();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(update.appFileUrl)
                    .build();

            InputStream input = null;
            OutputStream output = null;
            try {
                // execute() blocks until the response headers arrive. The body is then read in
                // 1024-byte chunks below.
                okhttp3.Response response = client.newCall(request).execute();
                input = new BufferedInputStream(response.body().byteStream());
                output = new FileOutputStream(file);

                long total = response.body().contentLength();
                byte[] data = new byte[1024];
                long current = 0;
                long timeLast = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    current += count;
                    output.write(data, 0, count);

                    // Because timeLast starts at 0, the first chunk always reports. After that,
                    // progress goes out at most once every 2000 ms.
                    if ((subscriber != null) && ((System.currentTimeMillis() - timeLast) > 2000)) {
                        timeLast = System.currentTimeMillis();
                        // Percent of bytes so far over contentLength. For example, current 300 of
                        // total 1200 gives (int) 25.0 = 25.
                        int progress = (int) (current * 100.f / total);
                        subscriber.onNext(progress);
                    }
                }

                Log.d("APK", "Downloaded at " + file.getAbsolutePath());

                // The streams are closed before onCompleted, so the file is whole on disk when the
                // subscriber checks its signatures. The finally block closes them again for the
                // failure path.
                output.flush();
                output.close();
                input.close();

                if (subscriber != null) {
                    subscriber.onCompleted();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A partial file would pass for a finished download the next time.
                file.delete();
                // onError here makes the public subscriber cancel notification id 1.
                if (subscriber != null) {
                    subscriber.onError(e);
                }
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (subscriber != null) {
            // Reached when the file already exists, or when a sync call fails the Wi-Fi check.
            // Completion still fires, so the subscriber goes on to verify the existing file.
            subscriber.onCompleted();
        }
        return file;
    }

    @NonNull
    private File apkFile(Update update) {
        File dir = getFileDir();
        return new File(dir, APK_PREFIX + update.name + ".apk");
    }

    /**
     * The archive must declare this app's package name and carry at least one signature. The
     * installed app's signature array must then equal it element by element, in order, as
     * Arrays.equals compares. Any lookup failure returns false, and the caller then deletes the
     * file.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        Context context = mvpView.getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Deletes every matching APK in Downloads, ignoring each delete's result. listFiles returns
     * null when the directory cannot be listed, and in that case nothing is removed.
     */
    private void clearDownloaded() {
        File dir = getFileDir();

        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(APK_PREFIX) && filename.endsWith(".apk");
            }
        });

        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * apkFile and clearDownloaded both use this directory, so files are saved and cleared in the
     * same place.
     */
    private File getFileDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Starts only an update check. No download is started here.
     */
    @Override
    public void subscribe() {
        update();
    }

    /**
     * Cancels the check if it is still active. A running download continues because its
     * subscription is not kept.
     */
    @Override
    public void unsubscribe() {
        if ((subscription != null) && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
