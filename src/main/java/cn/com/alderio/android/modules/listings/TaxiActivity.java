/*
 * Shows a taxi card screen with the address passed in the launching Intent under EXTRA_ADDRESS, or
 * a fixed fallback string when that address is missing or empty.
 */
package cn.com.alderio.android.modules.listings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.BaseActivity;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;

public class TaxiActivity extends BaseActivity {

    public static final String EXTRA_ADDRESS = "address";

    @BindView(R.id.listing_taxi_address)
    TextView addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_taxi);
        sendTrack("Taxi card");

        // Binding must come after setContentView, because addressText is found in the inflated
        // layout, and before the setText calls below.
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle(R.string.taxi_card);

        // The Intent must carry an extras bundle, as getExtras() is used without a check; a
        // missing key gives null, which isEmpty treats like "".
        String address = getIntent().getExtras().getString(EXTRA_ADDRESS);
        if (TextUtils.isEmpty(address)) {
            addressText.setText(R.string.taxi_no_address);
        } else {
            addressText.setText(address);
        }
    }

    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface view) {
        // nothing to rescue
    }

}
