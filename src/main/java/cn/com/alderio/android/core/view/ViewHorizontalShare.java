/*
 * A share control with a main button and three option buttons in one RelativeLayout. Tapping the
 * main button slides the share, Facebook and WeChat buttons left by three, two and one steps, or
 * slides them back to rest. isExpand tracks which of these states is shown, and the fab_other
 * button never moves. Taps on the option buttons go to listeners set from outside; with no
 * listener set, a tap does nothing. onBackPressed lets a host collapse the control on back before
 * it handles back itself.
 */
package cn.com.alderio.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.alderio.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewHorizontalShare extends RelativeLayout {
    /**
     * True while the buttons are slid out. share and onBackPressed flip it together with the
     * animation.
     */
    public boolean isExpand = false;
    /**
     * Gap added per step in expand. translationX works in pixels, so this is 16 pixels, not 16
     * density-independent units.
     */
    public int marginRight = 16;

    @BindView(R.id.fab_share) CircleImageView fabShare;
    @BindView(R.id.fab_facebook) CircleImageView fabFacebook;
    @BindView(R.id.fab_other) CircleImageView fabInstagram;
    @BindView(R.id.fab_wechat) CircleImageView fabWechat;

    public OnClickListener wechatClickListener;
    public OnClickListener facebookClickListener;
    public OnClickListener othersClickListener;

    public ViewHorizontalShare(Context context) {
        super(context);
        init();
    }

    public ViewHorizontalShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewHorizontalShare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.view_horizontal_share, this);
        ButterKnife.bind(this);
    }

    /**
     * Returns false when it used the back press to collapse, and true when the control was already
     * collapsed and nothing was done.
     */
    public boolean onBackPressed() {
        if(isExpand) {
            isExpand = false;
            collapse();
            return false;
        }

        return true;
    }

    private void expand() {
        // Each button uses its own width at call time. With 48-pixel buttons and marginRight 16,
        // share moves to -192, Facebook to -128 and WeChat to -64, lining up left of the fixed
        // fab_other button.
        fabShare.animate().setDuration(300).translationX(-(fabShare.getWidth()*3 + marginRight*3)).start();
        fabFacebook.animate().setDuration(300).translationX(-(fabFacebook.getWidth()*2 + marginRight*2)).start();
        fabWechat.animate().setDuration(300).translationX(-(fabWechat.getWidth() + marginRight)).start();
    }

    private void collapse() {
        // A translation of 0 returns each moved button to its laid-out position over 300 ms.
        fabShare.animate().setDuration(300).translationX(0).start();
        fabFacebook.animate().setDuration(300).translationX(0).start();
        fabWechat.animate().setDuration(300).translationX(0).start();
    }

    @OnClick(R.id.fab_share)
    void share(View view) {
        if(isExpand) {
            collapse();
        } else {
            expand();
        }

        // Flipped after the branch, so the branch acts on the state from before the tap.
        isExpand = !isExpand;
    }

    @OnClick(R.id.fab_facebook)
    void shareFacebook(View view) {
        // The listener field is read at click time, so a listener set after binding still takes
        // effect.
        if(facebookClickListener != null) {
            facebookClickListener.onClick(view);
        }
    }

    @OnClick(R.id.fab_other)
    void shareOthers(View view) {
        if(othersClickListener != null) {
            othersClickListener.onClick(view);
        }
    }

    @OnClick(R.id.fab_wechat)
    void shareWechat(View view) {
        if(wechatClickListener != null) {
            wechatClickListener.onClick(view);
        }
    }

    /**
     * Replaces any earlier WeChat listener; passing null makes WeChat taps do nothing.
     */
    public void setWechatClickListener(OnClickListener wechatClickListener) {
        this.wechatClickListener = wechatClickListener;
    }

    public void setFacebookClickListener(OnClickListener facebookClickListener) {
        this.facebookClickListener = facebookClickListener;
    }

    public void setOthersClickListener(OnClickListener othersClickListener) {
        this.othersClickListener = othersClickListener;
    }
}
