/*
 * Forwards analytics tracking from a fragment to its host activity, by screen name or Trackable
 * item; when the fragment is detached or the host is not a BaseActivity, nothing is sent.
 */
package cn.com.alderio.android.core.fragments;

import android.support.v4.app.Fragment;

import cn.com.alderio.android.core.activities.BaseActivity;
import cn.com.alderio.android.utils.analytics.Trackable;

public class BaseFragment extends Fragment {

    protected void sendTrack(String screen) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).sendTrack(screen);
        }
    }

    protected void sendTrack(Trackable item) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).sendTrack(item);
        }
    }

}
