/*
 * Shows the about screen from the layout this class names, under a fixed toolbar title, and fills
 * in the version line when the screen is created. BaseActivity builds the screen and calls the
 * toolbar hook.
 */
package com.cyrelin.client.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;

/**
 * About the app: its name and version.
 */
public class AboutUsActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("关于我们");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            // The version name is read from the installed package's own info. Any failure, such as
            // a name not found, leaves an empty version, so the line shows only its prefix.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + version);
    }
}
