/*
 * Base for list screens. It inflates the subclass layout, sets up the toolbar, and makes the logo
 * in the light and dark variants act as back, whereas in DrawerBaseActivity the logo opens the
 * drawer.
 */
package cn.com.alderio.android.core.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import cn.com.alderio.android.R;

public abstract class ModelListActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes());
        setupToolbar();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        if (toolbarLight != null) {
            // Each variant that is present must contain toolbar_logo, or this call throws.
            toolbarLight.findViewById(R.id.toolbar_logo).setOnClickListener(listener);
        }
        if (toolbarDark != null) {
            toolbarDark.findViewById(R.id.toolbar_logo).setOnClickListener(listener);
        }
    }

    @LayoutRes
    protected abstract int layoutRes();
}
