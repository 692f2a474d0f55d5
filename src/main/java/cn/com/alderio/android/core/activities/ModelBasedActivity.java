/*
 * Base for screens that show one model, whose id comes from the launching intent. onCreate
 * inflates the layout, sets up the toolbar, creates the subclass fragment, binds a presenter to it
 * for that id, and adds the fragment to content_frame. When the fragment asks its host to restore
 * a presenter, the id is read again and a new presenter is bound to that view.
 */
package cn.com.alderio.android.core.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedFragment;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.utils.Activities;

import com.google.common.base.Preconditions;

public abstract class ModelBasedActivity extends BaseActivity {
    public static final String EXTRA_MODEL_ID = "model_id";
    public static final String EXTRA_ACTIVITY_NAME = "activity";

    @LayoutRes
    protected int layoutRes() {
        return R.layout.activity_model_based;
    }

    protected ModelBasedFragment setupFragment(long modelId) {
        ModelBasedFragment fragment = initFragment();
        // The fragment is created first so the presenter can take it as its view; the returned
        // presenter is not stored here.
        initPresenter(modelId, fragment);
        return fragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutRes());
        setupToolbar();
        ModelBasedFragment fragment = setupFragment(getModelId());
        Preconditions.checkNotNull(fragment);
        Activities.addFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
    }

    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface view) {
        initPresenter(getModelId(), view);
    }

    protected abstract ModelBasedFragment initFragment();
    protected abstract MvpPresenterModelBasedInterface initPresenter(long modelId, MvpViewModelBasedInterface view);

    private long getModelId() {
        // A missing extra reads as 0, so 0 is rejected with IllegalArgumentException and can never
        // be a valid model id.
        long modelId = getIntent().getLongExtra(EXTRA_MODEL_ID, 0);
        System.out.println("Model ID : " + modelId);
        if (modelId == 0) {
            throw new IllegalArgumentException("Required model id is missing");
        }
        return modelId;
    }
}
