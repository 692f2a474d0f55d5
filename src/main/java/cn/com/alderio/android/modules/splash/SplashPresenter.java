/*
 * Keeps the splash up until two independent tasks finish: metadata loading and an interstitial ad.
 * Each path reports through finished, with 1 for data and 2 for ads, and the first call that sees
 * both flags set calls onCompleted. Data comes from the local store if present, otherwise from the
 * network on an IO thread, with results observed on the main thread. Ads count as done when the ad
 * closes or fails, three seconds after it is shown, or ten seconds after loading starts.
 */
package cn.com.alderio.android.modules.splash;

import android.content.Context;
import android.util.Log;

import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Connectivity;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashPresenter implements SplashContract.MvpPresenter {
    private MetadataApi.MetadataApiRepoInterface repo;
    private SplashContract.MvpView mvpView;
    private Context context;
    private Subscription subscription;

    /**
     * Set to true only inside finished.
     */
    private boolean dataFinished = false;
    private boolean adsFinished = false;
    /**
     * Set once the ad flow has started: its callbacks and timers go on through a pause, so a
     * resume must not start a second one.
     */
    private boolean adsStarted = false;
    /**
     * Guards the completion so that the ad callbacks and both timers, which may each report ads
     * done, complete the view only once.
     */
    private boolean allFinished = false;

    public SplashPresenter(SplashContract.MvpView mvpView, MetadataApi.MetadataApiRepoInterface repo) {
        this.mvpView = mvpView;
        this.context = mvpView.getContext();
        this.repo = repo;
        this.mvpView.setPresenter(this);
    }

    @Override
    public void loadMetadata() {
        // A non-empty local store skips the network. With no store and no connection, the view
        // shows the init error and nothing is retried here.
        if (repo.hasMetadata()) {
            finished(1);
        } else {
            if (Connectivity.isConnected(context)) {
                loadData();
            } else {
                mvpView.onInitError();
            }
        }
    }

    private void loadData() {
        // Kept so unsubscribe can cancel the request on pause. The next resume starts a fresh
        // load, because dataFinished is still false.
        subscription = repo.loadMetadata()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MetadataApi.MetadataData>() {
                    @Override
                    public void onCompleted() {
                        Log.d("Splash", "loadData onCompleted");
                        // onNext does nothing, because saving happens inside the repo's stream;
                        // only completion marks data as finished.
                        finished(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error leaves dataFinished false, so the splash stays up until the
                        // view's retry recreates the activity.
                        mvpView.onError(e);
                    }

                    @Override
                    public void onNext(MetadataApi.MetadataData metadataData) {

                    }
                });
    }

    private void loadAds() {
        Ads ads = new Ads(mvpView.getContext(), Ads.AdType.INTERSTITIAL);
        ads.loadInterstitialAd(new Ads.InterstitialAdListener() {
            @Override
            public void onLoaded(PublisherInterstitialAd ad) {
                ad.show();

                // After the ad is shown, ads count as finished three seconds later even if the ad
                // is still open.
                closeAdsIn3Seconds();
            }

            @Override
            public void onClosed() {
                Log.d("Splash", "loadAds onClosed");
                finished(2);
            }

            @Override
            public void onFailed() {
                Log.d("Splash", "loadAds onFailed");
                finished(2);
            }
        });

        // Starts whatever the load outcome: after ten seconds ads count as finished even if no ad
        // arrived. If ads finished earlier, this later call changes nothing.
        closeAdsIfTimeout();
    }

    /**
     * Called from the main thread and from Timer threads, hence synchronized; a value other than 1
     * or 2 only rechecks. Example: the ad closes first and sets adsFinished, then data completes
     * and that call reaches onCompleted, and any later timer call finds allFinished and does
     * nothing.
     */
    private synchronized void finished(int what) {
        if (what == 1) {
            dataFinished = true;
        } else if (what == 2) {
            adsFinished = true;
        }
        if (dataFinished && adsFinished && !allFinished) {
            allFinished = true;
            Log.d("Splash", "FINISH");
            mvpView.onCompleted();
        }
    }

    private void closeAdsIn3Seconds() {
        Timer timer = new Timer("AdsTimer");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("Splash", "closeAdsIn3Seconds");
                finished(2);
            }
        }, 3000L);
    }

    private void closeAdsIfTimeout() {
        Timer timer = new Timer("AdsTimer");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("Splash", "closeAdsIfTimeout");
                finished(2);
            }
        }, 10000L);
    }

    @Override
    public void subscribe() {
        // subscribe runs on every onResume. The flags stop work that has already finished, or
        // that still runs, from restarting.
        if (!dataFinished) {
            Log.d("Splash", "Subscribe: loadMetadata");
            loadMetadata();
        }
        if (!adsStarted) {
            Log.d("Splash", "Subscribe: loadAds");
            adsStarted = true;
            loadAds();
        }
        // On a resume after both tasks have finished, the view is told again to complete.
        if (allFinished) {
            Log.d("Splash", "Subscribe: all finished");
            mvpView.onCompleted();
        }
    }

    @Override
    public void unsubscribe() {
        // Only the metadata request is cancelled; the ad flow and its timers keep running.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
