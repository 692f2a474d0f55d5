/*
 * Hosts the article detail screen reached by the route articles/:model_id, which reads model_id as
 * a long. It creates the detail fragment and gives the presenter the id, the fragment as its view
 * and the article repository. When the launching intent's activity extra is push, it sends a
 * tracking event during setup, and Back goes to MainActivity instead of the previous screen.
 */
package cn.com.alderio.android.modules.articles.detail;

import android.content.Intent;

import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.core.activities.ModelBasedActivity;
import cn.com.alderio.android.core.fragments.ModelBasedFragment;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;

import com.github.mzule.activityrouter.annotation.Router;

@Router(value = "articles/:model_id", longParams = "model_id")
public class ArticleDetailActivity extends ModelBasedActivity {
    private ArticleDetailFragment fragment;

    @Override
    protected ModelBasedFragment initFragment() {
        fragment = ArticleDetailFragment.newInstance();
        trackActivityFromNotification();
        return fragment;
    }

    @Override
    protected MvpPresenterModelBasedInterface initPresenter(long modelId, MvpViewModelBasedInterface fragment) {
        return new ArticleDetailPresenter(modelId, (ArticleDetailContract.MvpView) fragment,
                Injection.instance().provideArticleRepo(this));
    }

    @Override
    public void onBackPressed() {
        // Back navigates only when the fragment returns false, which happens when the share view's
        // onBackPressed returns true. With no fragment, Back does nothing.
        if (fragment != null && !fragment.onBackPressed()) {
            if("push".equals(getIntent().getStringExtra("activity"))){
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }else{
                super.onBackPressed();
            }

        }
    }

    private void trackActivityFromNotification (){
        //Look for the "activity" parameter in the intent to see whether the screen was opened from a push notification
        if("push".equals(getIntent().getStringExtra("activity"))){
            sendTrack("Article Details - Push Notification Opened with Article");
        }

    }
}
