/*
 * Shows three tabbed pages of FairyListFragment in a ViewPager and fetches the fairy types from
 * the network, showing a loading, failed or result panel while it does. onCreate must build the
 * pager and tabs first (addList), then bind the panels (initUI), then start the fetch
 * (getFairyType), because the fetch callbacks use the adapter, the tab views and the panels. A
 * successful response refills the shared CurrentType list with up to three non-negative ids,
 * renames the matching tabs and asks any existing fragment to reload. The class also holds a drag
 * handler that moves a view by changing its margins, plus helpers that add a window overlay and
 * remove it again.
 */
package com.cyrelin.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.fairy.CurrentType;
import com.cyrelin.client.fairy.FairyListFragment;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FairyType;
import com.cyrelin.client.view.FloatView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Request;

public class FairyActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Placeholder titles for tab positions 0 to 2; they match the "pos" argument given to each
     * fragment, and a successful fetch replaces them with names from the server.
     */
    private String mstrTitle[] = new String[]{"tab1","tab2","tab3"};

    /**
     * Taken from MainApplication in showFloatView and changed in place there, so the settings live
     * on the application's own object.
     */
    private WindowManager.LayoutParams param;
    private WindowManager mWindowManager;

    private FloatView mLayout;

    private ViewPager viewPager;

    private FragmentPagerItemAdapter adapter;
    private SmartTabLayout viewPagerTab;

    private TextView tabTitleLeft;
    private TextView tabTitleMiddle;
    private TextView tabTitleRight;

    private ImageButton mBtnSearch;

    /////////////////////////////
    ViewGroup _root;
    RelativeLayout _view;
    /**
     * Gap between the raw touch point and the view's margins, recorded on ACTION_DOWN so that
     * ACTION_MOVE keeps the same spot of the view under the finger.
     */
    private int _xDelta;
    private int _yDelta;

    /**
     * Three state panels; initUI, getFairyType and the fetch callbacks each leave exactly one of
     * them visible.
     */
    private LinearLayout div_result;
    private RelativeLayout div_loading;
    private LinearLayout div_loadfaile;
    private ImageView img_load;
    private Button btn_reload;
    /////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fairy);
        // addList runs before getFairyType because the response callback reads viewPagerTab and
        // adapter, which addList sets.
        addList();
        initUI();
        getFairyType();
    }

    private void initUI() {
        mBtnSearch = (ImageButton) findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FairyActivity.this, SearchActivity.class);
                FairyActivity.this.startActivity(intent);
            }
        });

        div_result = (LinearLayout) findViewById(R.id.div_result);
        div_loading = (RelativeLayout) findViewById(R.id.div_loading);
        div_loadfaile = (LinearLayout) findViewById(R.id.div_loadfaile);
        img_load = (ImageView) findViewById(R.id.img_load);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        // Reload repeats the whole fetch, and that fetch shows the loading panel again before the
        // request goes out.
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFairyType();
            }
        });
        // Starts in the loading state, and getFairyType at once sets the same state again.
        div_result.setVisibility(View.GONE);
        div_loading.setVisibility(View.VISIBLE);
        div_loadfaile.setVisibility(View.GONE);
    }

    /**
     * Fixes the view at 150 by 150 pixels with a 400 pixel top margin and makes this activity its
     * touch listener; onTouch calls _root.invalidate(), so this method must run before any touch
     * arrives.
     */
    private void setMoveButton(){
        _root = (ViewGroup) findViewById(R.id.root);
        _view = (RelativeLayout) findViewById(R.id.div_fairy_float);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(150, 150);
        layoutParams.setMargins(0, 400, 0, 0);

        _view.setLayoutParams(layoutParams);
        _view.setOnTouchListener(this);
    }

    /**
     * Each of the three fragments gets a "pos" argument of 0, 1 or 2 that matches its tab index.
     */
    private void addList() {
        Bundle bundle1 = new Bundle();
        bundle1.putInt("pos", 0);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("pos", 1);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("pos", 2);
        adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(mstrTitle[0], FairyListFragment.class,bundle1)
                .add(mstrTitle[1], FairyListFragment.class,bundle2)
                .add(mstrTitle[2], FairyListFragment.class,bundle3)
                .create());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // Each tab is inflated from div_tabtitle and titled with mstrTitle[position], so position
        // must stay below 3.
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                View view = getLayoutInflater().inflate(R.layout.div_tabtitle, container, false);
                final TextView tvTabTitle = (TextView) view.findViewById(R.id.tv_tab_title);
                tvTabTitle.setText(mstrTitle[position]);
                return view;
            }
        });
        viewPagerTab.setViewPager(viewPager);

        // Tab views exist only after setViewPager, so these lookups must follow it.
        tabTitleLeft = (TextView) viewPagerTab.getTabAt(0).findViewById(R.id.tv_tab_title);
        tabTitleMiddle = (TextView) viewPagerTab.getTabAt(1).findViewById(R.id.tv_tab_title);
        tabTitleRight = (TextView) viewPagerTab.getTabAt(2).findViewById(R.id.tv_tab_title);

        // Page 0 is shown first, so its title starts black to mark it as selected.
        tabTitleLeft.setTextColor(Color.parseColor("#000000"));
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected page's title turns black and the other two turn grey; any index
                // above 1 counts as the right tab.
                if(i == 0) {
                    tabTitleLeft.setTextColor(Color.parseColor("#000000"));
                    tabTitleMiddle.setTextColor(Color.parseColor("#999999"));
                    tabTitleRight.setTextColor(Color.parseColor("#999999"));
                }
                else if(i == 1)
                {
                    tabTitleLeft.setTextColor(Color.parseColor("#999999"));
                    tabTitleMiddle.setTextColor(Color.parseColor("#000000"));
                    tabTitleRight.setTextColor(Color.parseColor("#999999"));
                }
                else
                {
                    tabTitleLeft.setTextColor(Color.parseColor("#999999"));
                    tabTitleMiddle.setTextColor(Color.parseColor("#999999"));
                    tabTitleRight.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabTitleLeft = (TextView) viewPagerTab.getTabAt(0).findViewById(R.id.tv_tab_title);
        tabTitleMiddle = (TextView) viewPagerTab.getTabAt(1).findViewById(R.id.tv_tab_title);
        tabTitleRight = (TextView) viewPagerTab.getTabAt(2).findViewById(R.id.tv_tab_title);
    }

    /**
     * Adds a FloatView to the window manager as a system alert overlay, using the application
     * context; hideFloatView needs this to have run first, or mWindowManager is still null.
     */
    private void showFloatView() {
        // 此处注意是getApplicationContext()，而不用传统的this、FloatActivity.this、getBaseContext();
        mLayout = new FloatView(getApplicationContext());
        mLayout.setBackgroundResource(R.mipmap.unhappy_face);
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        param = ((MainApplication)FairyActivity.this.getApplication()).getMywmParams();


        //设置我们悬浮的View的大小
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        param.format = PixelFormat.RGBA_8888;   // 背景透明
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  // 不可聚焦
        param.flags = param.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        param.flags = param.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.alpha = 0.5f;   // 透明度

        // With LEFT and TOP gravity, x and y are offsets from the top-left corner of the screen.
        param.gravity = Gravity.LEFT | Gravity.TOP;
        param.x = 0; // 位置
        param.y = 0;
        param.width = 140; // 宽高
        param.height = 140;

        mWindowManager.addView(mLayout, param);
        mLayout.setVisibility(View.VISIBLE);
    }

    public void hideFloatView() {
        mWindowManager.removeView(mLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Masking removes the pointer index bits, so secondary-finger events match the
        // POINTER_DOWN and POINTER_UP cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // For example, a touch at raw x 300 on a view with leftMargin 100 stores 200, and
                // a move to 350 then sets leftMargin to 350 - 200 = 150.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);
                break;
        }
        _root.invalidate();
        // Returning true claims the gesture on ACTION_DOWN; returning false there would stop the
        // later MOVE events from being delivered.
        return true;
    }

    /**
     * Shows the loading panel, starts the spinner and requests the types; each callback below
     * stops the spinner and shows the result or failed panel.
     */
    private void getFairyType() {
        div_result.setVisibility(View.GONE);
        div_loading.setVisibility(View.VISIBLE);
        div_loadfaile.setVisibility(View.GONE);

        AnimationDrawable animMobile;
        // img_load's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animMobile = (AnimationDrawable) img_load.getDrawable();
        animMobile.start();

        FairyNetWorker netWorker = new FairyNetWorker();
        netWorker.getFairyType(new ResponseCallback(FairyType.class) {
            @Override
            public void onFailure(Request request, IOException e) {
                div_loadfaile.setVisibility(View.VISIBLE);
                div_loading.setVisibility(View.GONE);
                div_result.setVisibility(View.GONE);

                AnimationDrawable animMobile;
                animMobile = (AnimationDrawable) img_load.getDrawable();
                animMobile.stop();
            }

            @Override
            public void onResponse(Object o) {
                FairyType streaming = (FairyType)o;

                // The shared id list is cleared only on a response, so after a failure the
                // previous ids stay in place.
                CurrentType.getInstances().clear();

                // With fewer than three entries nothing is added and the tabs keep their titles,
                // but the result panel is still shown below.
                if(streaming != null && streaming.getData() != null && streaming.getData().size() >= 3)
                {
                    int nSize = 0;
                    for(int i=0; i<streaming.getData().size(); i++)
                    {
                        // nSize counts the ids accepted so far, so it points at the next tab and
                        // fragment to fill; a negative id is skipped without moving it on. For
                        // example, ids 5, -1, 7, 9 fill tabs 0, 1 and 2 with 5, 7 and 9.
                        nSize = CurrentType.getInstances().size();
                        // 链表大小，3。自动设置item。
                        TextView tvTabTitle = (TextView) viewPagerTab.getTabAt(nSize).findViewById(R.id.tv_tab_title);
                        // getPage returns null for a fragment that has not been created yet, and
                        // such a fragment is not asked to reload here.
                        FairyListFragment fragmentItem = (FairyListFragment) adapter.getPage(nSize);
                        int nid = streaming.getData().get(i).getId();
                        if(nid >= 0)
                        {
                            // 设置id
                            CurrentType.getInstances().add(nid);
                            // 刷新数据id更新后
                            if(null != fragmentItem)
                            {
                                fragmentItem.getData();
                            }

                            String strName = streaming.getData().get(i).getName();
                            if(null != strName)
                            {
                                tvTabTitle.setText(strName);
                            }

                            // Stops at three ids because there are only three tabs; one more pass
                            // would look up tab index 3.
                            if(CurrentType.getInstances().size() == 3)
                            {
                                break;
                            }
                        }
                    }
                }

                // Reached on every response, even when the data was too short to fill the tabs.
                div_result.setVisibility(View.VISIBLE);
                div_loading.setVisibility(View.GONE);
                div_loadfaile.setVisibility(View.GONE);

                AnimationDrawable animMobile;
                animMobile = (AnimationDrawable) img_load.getDrawable();
                animMobile.stop();
            }

            @Override
            public void onReceivedError(int i, String s) {
                // A server-side error is handled like a network failure; the code and message are
                // not used.
                div_loadfaile.setVisibility(View.VISIBLE);
                div_loading.setVisibility(View.GONE);
                div_result.setVisibility(View.GONE);

                AnimationDrawable animMobile;
                animMobile = (AnimationDrawable) img_load.getDrawable();
                animMobile.stop();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported in pairs from onResume and onPause under the class's
        // simple name.
        MobclickAgent.onPageStart(FairyActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FairyActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
