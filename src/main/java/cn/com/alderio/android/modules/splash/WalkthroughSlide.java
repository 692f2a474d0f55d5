/*
 * A single walkthrough page built from two arguments: the asset file name of its image and whether
 * it is the last page. newInstance packs both into the fragment arguments. onCreateView binds the
 * views, loads the image from the walkthrough assets and shows the done button only on the last
 * page. The button opens the main screen and closes the hosting activity.
 */
package cn.com.alderio.android.modules.splash;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Images;

public class WalkthroughSlide extends Fragment {
    private static final String ARG_IMAGE = "image";
    private static final String ARG_LAST = "last";

    /**
     * Both values go into the arguments Bundle because the platform keeps fragment arguments when
     * it recreates a fragment, which it does not do for constructor parameters.
     */
    public static WalkthroughSlide newInstance(String image, boolean last) {
        WalkthroughSlide fragment = new WalkthroughSlide();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE, image);
        args.putBoolean(ARG_LAST, last);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walkthrough_slide, container, false);

        // Binding has to come first, because the image load and the button visibility below use
        // the fields it fills.
        ButterKnife.bind(this, view);

        Bundle args = checkArgs();
        String image = args.getString(ARG_IMAGE);
        Uri uri = Uri.parse("file:///android_asset/walkthrough/" + image);
        Images.load(getActivity(), uri, imageView);

        boolean last = args.getBoolean(ARG_LAST);
        if (last) {
            doneButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.GONE);
        }

        return view;
    }

    @BindView(R.id.walkthrough_image)
    ImageView imageView;

    @BindView(R.id.walkthrough_done)
    FancyButton doneButton;
    @OnClick(R.id.walkthrough_done)
    public void doneClicked() {
        Activities.goTo(getActivity(), MainActivity.class).start();
        getActivity().finish();
    }

    /**
     * Fails fast when the fragment was built without newInstance or its arguments lack either key.
     */
    private Bundle checkArgs() {
        Bundle args = getArguments();
        if (args == null || args.isEmpty() ||
                !args.containsKey(ARG_IMAGE) || !args.containsKey(ARG_LAST)) {
            throw new IllegalArgumentException("WalkthroughSlide does not have required arguments.");
        }
        return args;
    }
}
