package com.cyrelin.client.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrelin.client.R;

/**
 * Base of the app's screens: the layout from getLayoutResId (none for 0), ButterKnife's bindings, and the
 * toolbar (id toolbar) with its right text (id toolbar_right_text) handed to the two handle
 * methods. A screen opened on its own gets a back button; one hosted as a tab does not.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Nullable
    @BindView(R.id.toolbar_right_text)
    TextView toolbarRightText;

    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen that builds its own content returns 0.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        unbinder = ButterKnife.bind(this);
        if (toolbar != null) {
            handleToobarTitle(toolbar);
        }
        if (toolbarRightText != null) {
            handleToolbarRightText(toolbarRightText);
        }
    }

    protected void handleToobarTitle(Toolbar toolbar) {
        if (getParent() == null) {
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleToolbarBack();
                    finish();
                }
            });
        }
    }

    protected void handleToolbarRightText(TextView toolbarRightText) {
        toolbarRightText.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the user leaves by the toolbar's back button, before the screen finishes.
     */
    protected void handleToolbarBack() {
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
