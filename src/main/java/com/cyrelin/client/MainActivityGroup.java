package com.cyrelin.client;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TabHost;

import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.model.element.DailyBonus;
import com.cyrelin.client.account.model.entity.DailyBonusEntity;
import com.cyrelin.client.bonus.DailyBonusActivity;
import com.cyrelin.client.fairy.home.ExploreActivity;
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.personcenter.CenterActivity;
import com.cyrelin.client.util.PreferencesUtil;

import java.io.IOException;

import okhttp3.Request;

/**
 * The launcher: hosts the app's top screens as tabs. A user who is not logged in is sent to log
 * in first; logging in comes back here (LoginRegisterCtrl's destination). A logged-in user sees
 * the daily bonus once a day.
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

    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.getInstance().isLogin()) {
            showDailyBonusOnceADay();
        }
    }

    /** On a new day the day's start is saved; a bonus not yet shown today is asked for and shown. */
    private void showDailyBonusOnceADay() {
        final PreferencesUtil prefs = PreferencesUtil.getInstance(this);
        if (!DateUtils.isToday(prefs.getTodayAppStartTime())) {
            prefs.saveTodayAppStartTime(System.currentTimeMillis());
            prefs.setTodayHasShowDailyBonus(false);
        }
        if (prefs.getTodayHasShowDailyBonus()) {
            return;
        }
        new PayNetworker().queryDailyBonus(new ResponseCallback(DailyBonusEntity.class) {
            @Override
            public void onResponse(Object reponse) {
                DailyBonus bonus = ((DailyBonusEntity) reponse).getData();
                if (bonus != null && bonus.isHasBonus() && !prefs.getTodayHasShowDailyBonus()) {
                    prefs.setTodayHasShowDailyBonus(true);
                    DailyBonusActivity.start(MainActivityGroup.this, bonus);
                }
            }

            @Override
            public void onFailure(Request request, IOException iOException) {
            }

            @Override
            public void onReceivedError(int statusCode, String error) {
            }
        });
    }

    private void addTab(String tag, int label, Class<?> screen) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
                .setContent(new Intent(this, screen)));
    }
}
