package com.cyrelin.client;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.fairy.home.ExploreActivity;
import com.cyrelin.client.personcenter.CenterActivity;

/**
 * The launcher: hosts the app's top screens as tabs. A user who is not logged in is sent to log
 * in first; logging in comes back here (LoginRegisterCtrl's destination).
 */
public class MainActivityGroup extends ActivityGroup {
    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_group);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(getLocalActivityManager());
        addTab("explore", R.string.tab_explore, ExploreActivity.class);
        addTab("center", R.string.tab_center, CenterActivity.class);
        // The centre shows the current user: without one, its tab leads to login instead.
        tabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginRegisterCtrl.getInstance().handleLogin(MainActivityGroup.this, MainActivityGroup.class)) {
                    tabHost.setCurrentTab(1);
                }
            }
        });
        if (!UserManager.getInstance().isLogin()) {
            LoginRegisterCtrl.getInstance().handleLogin(this, MainActivityGroup.class);
        }
    }

    private void addTab(String tag, int label, Class<?> screen) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
                .setContent(new Intent(this, screen)));
    }
}
