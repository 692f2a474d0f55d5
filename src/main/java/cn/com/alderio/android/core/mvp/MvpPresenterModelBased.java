/*
 * Drives a view that shows one model. It asks the data repo for that model by id and passes the
 * result, completion and errors to the view. subscribe tells the view that loading has started and
 * then begins the request; unsubscribe cancels it if it is still running. The side-effect hooks
 * run on the io thread, while the view callbacks run on the main thread. Subclasses can override
 * result, doOnNext, doOnCompleted, completed and error to change how the view is told about each
 * step.
 */
package cn.com.alderio.android.core.mvp;

import cn.com.alderio.android.core.mvp.repos.CacheableRepo;

import java.net.ConnectException;
import java.net.UnknownHostException;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class MvpPresenterModelBased<
    V extends MvpViewModelBasedInterface,
    M extends MvpModelInterface>
    implements MvpPresenterModelBasedInterface {

    protected Subscription subscription;
    protected V mvpView;
    protected MvpDataRepoInterface<M> dataRepo;
    protected M model;
    protected long modelId;

    /**
     * MvpViewInterface which needs a model id to fetch model from DataRepoInterface
     */
    protected MvpPresenterModelBased(long modelId, V mvpView, MvpDataRepoInterface<M> dataRepo) {
        this.modelId = modelId;

        // With this constructor the repo is asked for this id; with the other, modelId stays 0,
        // which is the id that startLoading will request.
        init(mvpView, dataRepo);
    }

    /**
     * MvpViewInterface which has no model id, it assumes that either MvpViewInterface or
     * DataRepoInterface itself knows how to fetch model
     */
    protected MvpPresenterModelBased(V mvpView, MvpDataRepoInterface<M> dataRepo) {
        init(mvpView, dataRepo);
    }

    private void init(V mvpView, MvpDataRepoInterface<M> dataRepo) {
        this.mvpView = mvpView;
        // The presenter registers itself with the view during construction, so the view can call
        // back into it as soon as this constructor returns.
        this.mvpView.setPresenter(this);
        this.dataRepo = dataRepo;
    }

    @Override
    public void subscribe() {
        mvpView.onLoadingStart();
        startLoading();
    }

    @Override
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void startLoading() {
        // Each call replaces the stored subscription with a new one. The doOnNext and
        // doOnCompleted hooks come before observeOn, so they run on the io thread, while the
        // Observer callbacks run on the main thread.
        subscription = dataRepo.get(modelId)
            .doOnNext(new Action1<M>() {
                @Override
                public void call(M model) {
                    // Keeps the last loaded model on the presenter, so subclasses can use it after
                    // the view has been updated.
                    MvpPresenterModelBased.this.model = model;
                    MvpPresenterModelBased.this.doOnNext(model);
                }
            })
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    MvpPresenterModelBased.this.doOnCompleted();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<M>() {
                @Override
                public void onCompleted() {
                    // A single-model load has no paging, so it always reports noMoreItems and
                    // fromLoadMore as false.
                    completed(false, false);
                }

                @Override
                public void onError(Throwable e) {
                    error(e);
                }

                @Override
                public void onNext(M model) {
                    result(model);
                }
            });
    }

    protected void result(M model) {
        mvpView.onLoadingResult(model);
    }

    protected void doOnNext(M result) {
        // Only repos that implement CacheableRepo have their hit count updated; this is the count
        // that MvpDataRepoProduction uses to decide which cached models to keep.
        if (dataRepo instanceof CacheableRepo) {
            ((CacheableRepo) dataRepo).updateHit(result);
        }
    }

    protected void doOnCompleted() {

    }

    /**
     * Triggered when loading has completed
     */
    protected void completed(boolean noMoreItems, boolean fromLoadMore) {
        mvpView.onLoadingCompleted(noMoreItems, fromLoadMore);
    }

    protected void error(Throwable e) {
        e.printStackTrace();
        // Unknown-host and connection failures are reported as internet errors; every other
        // throwable goes to onLoadingError.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            mvpView.onInternetError(e);
        } else {
            mvpView.onLoadingError(e);
        }
    }


}
