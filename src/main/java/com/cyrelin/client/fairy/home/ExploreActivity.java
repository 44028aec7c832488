/*
 * Fetches a list of categories from the network when the screen opens and turns it into one tab
 * and one pager page per category. While the request runs, both the result and failure panels are
 * hidden and a spinner is shown; each of the three callbacks dismisses the spinner and reveals
 * exactly one panel. A failed request, a null response or a response without a list shows the
 * failure panel, whose reload button runs the same fetch again. The network worker and the spinner
 * are created lazily on the first fetch and reused after that, and the worker is cancelled when
 * the activity is destroyed.
 */
package com.cyrelin.client.fairy.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.fairy.home.adapter.ExplorePagerAdapter;
import com.cyrelin.client.fairy.home.model.UserType;
import com.cyrelin.client.fairy.home.model.UserTypeData;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.search.SearchActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

public class ExploreActivity extends BaseActivity {

    private TabLayout mTabs;
    private ViewPager mViewpager;
    private ExplorePagerAdapter adapter;
    private LinearLayout div_result;
    private LinearLayout div_loadfail;
    private Button btn_reload;
    private FairyNetWorker mUserNetWorker;
    private KProgressHUD hud;
    private ImageButton btn_search;

    /**
     * View lookup must come before init and the first fetch, because both read the view fields
     * that findviews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findviews();
        init();
        loadTabTitles();
    }

    /**
     * Does not call super, so the activity is not finished; it stays in its task while the device
     * home screen is brought to the front.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * The worker is only created by the first loadTabTitles call, so it may still be null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUserNetWorker != null){
            mUserNetWorker.cancel();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_explore;
    }

    /**
     * Sets a fixed title after the base class has finished its own toolbar handling.
     */
    @Override
    protected void handleToobarTitle(Toolbar mToolbar) {
        super.handleToobarTitle(mToolbar);
        mToolbar.setTitle("发现");
    }

    private void findviews(){
        mTabs = (TabLayout) findViewById(R.id.tabs_explore);
        mViewpager = (ViewPager) findViewById(R.id.viewpager_explore);
        div_result = (LinearLayout) findViewById(R.id.div_result);
        div_loadfail = (LinearLayout) findViewById(R.id.div_loadfaile);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
    }

    private void init(){
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTabTitles();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(ExploreActivity.this);
            }
        });
    }

    /**
     * Hides both panels before the request so that only the spinner is visible; the same spinner
     * instance is shown again on each reload.
     */
    private void loadTabTitles(){
        div_result.setVisibility(View.GONE);
        div_loadfail.setVisibility(View.GONE);

        if (mUserNetWorker == null){
            mUserNetWorker = new FairyNetWorker();
        }

        if (hud == null){
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        hud.show();

        // Every callback path dismisses the spinner, so it does not stay up once a result, an
        // error or a failure arrives.
        mUserNetWorker.getFairyType(new ResponseCallback(UserType.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                div_loadfail.setVisibility(View.VISIBLE);
                div_result.setVisibility(View.GONE);
                hud.dismiss();
            }

            @Override
            public void onResponse(Object response) {
                hud.dismiss();
                UserType data = (UserType) response;
                // A null body or a null list is handled like a network failure; an empty list
                // still passes and simply produces no tabs or pages.
                if (data == null || data.getData() == null){
                    div_loadfail.setVisibility(View.VISIBLE);
                    div_result.setVisibility(View.GONE);
                    return;
                }

                dealwith(data.getData());

                div_result.setVisibility(View.VISIBLE);
                div_loadfail.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(int errorCode, String description) {
                hud.dismiss();
                div_loadfail.setVisibility(View.VISIBLE);
                div_result.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Tabs are added before the pager adapter is set, and both are built from the same list, so
     * tab index i matches page index i.
     */
    private void dealwith(List<UserTypeData> listData){
        updateTabs(listData);
        updatePager(listData);
    }

    private void updateTabs(List<UserTypeData> listData){
        for (int i=0;i<listData.size();i++){
            mTabs.addTab(mTabs.newTab().setText(listData.get(i).getName()));
        }
    }

    private void updatePager(List<UserTypeData> listData){
        adapter = new ExplorePagerAdapter(getSupportFragmentManager(), listData);
        mViewpager.setAdapter(adapter);
        // Keeps the two in step in both directions: swiping the pager selects the matching tab,
        // and selecting a tab moves the pager to that page.
        mViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabs));
        mTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
