/*
 * Defines the update screen's contract. The view is told about an available version and about a
 * downloaded APK file. The presenter offers an update check and a download of a given Update.
 */
package cn.com.alderio.android.modules.update;

import cn.com.alderio.android.core.mvp.MvpPresenterInterface;
import cn.com.alderio.android.core.mvp.MvpViewInterface;
import cn.com.alderio.android.core.mvp.models.Update;

import java.io.File;

public class UpdateContract {
    public interface MvpView extends MvpViewInterface<MvpPresenter> {
        void onNewVersionDownloaded(File file);
        void onNewVersion(Update update);
    }

    public interface MvpPresenter extends MvpPresenterInterface {
        void update();

        void download(Update update);
    }
}
