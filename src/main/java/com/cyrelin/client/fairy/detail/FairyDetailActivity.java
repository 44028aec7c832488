/*
 * Shows one fairy's profile screen, keyed by the ID that start() puts in the intent. onCreate
 * binds the views and then starts two independent requests: the detail fetch and, for logged-in
 * users, a balance query. Each response stores its value and calls updatePhoneRemain, so the
 * remaining-minutes hint appears only after the second of the two arrives with a positive balance
 * and price. The detail response also fills the views, feeds the shared photo list behind the
 * pager, and starts voice playback through a lazily created YQPlayer. Clicks go through one
 * onClick switch to play/pause, the flower dialog, calling and the report popup, and the flower
 * dialog reports back through sendflowerSuccess.
 */
package com.cyrelin.client.fairy.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.chat.avchat.AVChatProfile;
import com.cyrelin.client.fairy.audioplayer.YQPlayer;
import com.cyrelin.client.fairy.audioplayer.YQPlayerListener;
import com.cyrelin.client.fairy.detail.centerpager.CenterViewPager;
import com.cyrelin.client.fairy.detail.centerpager.ZoomOutPageTransformer;
import com.cyrelin.client.fairy.detail.centerpager.adapter.PagerItemAdapter;
import com.cyrelin.client.fairy.detail.tagview.Tag;
import com.cyrelin.client.fairy.detail.tagview.TagView;
import com.cyrelin.client.fairy.flower.FlowerDlg;
import com.cyrelin.client.fairy.flower.SendflowerListener;
import com.cyrelin.client.activity.PhotoBrowser;
import com.cyrelin.client.fairy.reportfairy.ReportFairyAcitivity;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.PhoneNetwoker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.network.networkdata.FairyDetailEx;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.cyrelin.client.util.CallPhoneUtil;
import com.cyrelin.client.util.ColorUtil;
import com.cyrelin.client.util.DateUtil;
import com.cyrelin.client.util.ScreenUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 美眉详情页面
 */
public class FairyDetailActivity extends AppCompatActivity implements View.OnClickListener, PagerItemAdapter.ItemClickListener, CenterViewPager.OnPageChangeListener, SendflowerListener {
    /**
     * Key for the fairy ID extra, which start() writes.
     */
    private static final String FAIRY_ID = "fairy_id";
    private static final String FAIRY_DETAIL = "fairy_detail";
    //美女ID
    private String mFairyId;
    private ImageView iv_topBG;
    private LinearLayout tv_sendflower;
    private LinearLayout tv_call;
    //导航条
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    //播放按钮
    private ImageButton btn_play;
    //周围图片区域
    private NestedScrollView scrollView_photos;
    private CenterViewPager mViewpager;
    private PagerItemAdapter mPagerItemAdapter;
    /**
     * updateView appends the sized photo URLs to this list and then notifies the adapter built
     * with it in initViews; onPageSelected and onItemClickLisetner read it as well.
     */
    private List<String> mPhotos = new ArrayList<>();
    //语音动画
    private ImageView iv_voiceanim;
    /**
     * Taken from iv_voiceanim's background in initViews, so that background must be an
     * AnimationDrawable or the cast fails.
     */
    private AnimationDrawable voice_anim;

    private TextView tv_unit;
    private TextView tv_phoneLength;
    private TextView tv_flowers;
    private ImageView iv_gender;
    private TextView tv_age;
    private TextView tv_star;
    private TextView tv_signiture;
    private TagView tagView;
    private TextView tv_id;
    private TextView tv_emotion;
    private TextView tv_personality;
    private TextView tv_photoNum;

    //美眉详情数据
    private FairyDetailData mFairyDetail;
    private TextView tv_phoneRemain;
    /**
     * Remaining minutes shown in the hint: computed from balance and price in updatePhoneRemain,
     * then lowered in sendflowerSuccess.
     */
    private long mRemainPhoneTime = 0;
    private ImageView popup_menu;
    private PopupMenu popupMenu;

    /**
     * Callers must pass the fairy ID. Every request on this screen keys off it.
     */
    public static void start(Context context, String fuid) {
        Intent intent = new Intent(context, FairyDetailActivity.class);
        intent.putExtra(FAIRY_ID, fuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back_normal);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FairyDetailActivity.this.onBackPressed();
            }
        });
        parseOnIntent();
        findviews();
        initViews();
        fetchFairyDetail(mFairyId);
        queryPhoneTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            stop();
        }
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            stop();
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no toolbar options menu is shown; the report action is reached
        // through the popup from iv_popup_menu instead.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void parseOnIntent() {
        mFairyId = getIntent().getStringExtra(FAIRY_ID);
    }

    /**
     * Looks up every view and posts layout changes that run after the first layout pass, each
     * sized from ScreenUtil.screenWidth.
     */
    private void findviews() {
        popup_menu = (ImageView) findViewById(R.id.iv_popup_menu);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Makes the app bar a square as wide as the screen, so a 1080 px wide screen gets a 1080 ×
        // 1080 bar.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                CoordinatorLayout.LayoutParams ctllp = new CoordinatorLayout.LayoutParams(ScreenUtil.screenWidth, ScreenUtil.screenWidth);
                appBarLayout.setLayoutParams(ctllp);
            }
        });

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        iv_topBG = (ImageView) findViewById(R.id.iv_detail_topbg);
        tv_sendflower = (LinearLayout) findViewById(R.id.ll_detail_sendflower);
        tv_call = (LinearLayout) findViewById(R.id.ll_detail_phone);
        btn_play = (ImageButton) findViewById(R.id.btn_fairy_detail_play);
        btn_play.post(new Runnable() {
            @Override
            public void run() {
                // The cast needs the button's parent to be a CoordinatorLayout. The top margin is
                // screen width minus 143 dp from KitKat on and minus 118 dp before it, which
                // places the button near the bottom of the square bar; if dip2px(143) gives 429
                // px, a 1080 px screen gets 651.
                CoordinatorLayout.LayoutParams ctllp = (CoordinatorLayout.LayoutParams) btn_play.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ctllp.topMargin = ScreenUtil.screenWidth - ScreenUtil.dip2px(143);
                } else {
                    ctllp.topMargin = ScreenUtil.screenWidth - ScreenUtil.dip2px(118);
                }
                btn_play.setLayoutParams(ctllp);
            }
        });

        scrollView_photos = (NestedScrollView) findViewById(R.id.scrollView_fairy_detail);
        mViewpager = (CenterViewPager) findViewById(R.id.vp_detail_photo);
        mViewpager.post(new Runnable() {
            @Override
            public void run() {
                // The cast needs a LinearLayout parent. The height is computed left to right in
                // integer math: for width 1080 that is 1080*4 = 4320, /5 = 864, *6 = 5184, /5 =
                // 1036.
                LinearLayout.LayoutParams lyp = (LinearLayout.LayoutParams) mViewpager.getLayoutParams();
                lyp.height = ScreenUtil.screenWidth * 4 / 5 * 6 / 5;
                mViewpager.setLayoutParams(lyp);
            }
        });


        iv_voiceanim = (ImageView) findViewById(R.id.iv_fairy_detail_voice_animate);

        tv_unit = (TextView) findViewById(R.id.tv_fairy_detail_unit);
        tv_phoneLength = (TextView) findViewById(R.id.tv_fairy_detail_phoneLength);
        tv_flowers = (TextView) findViewById(R.id.tv_fairy_detail_flowers);
        iv_gender = (ImageView) findViewById(R.id.iv_fairy_detail_gender);
        tv_age = (TextView) findViewById(R.id.tv_fairy_detail_age);
        tv_star = (TextView) findViewById(R.id.tv_fairy_detail_star);
        tv_signiture = (TextView) findViewById(R.id.tv_fairy_detail_signiture);
        tagView = (TagView) findViewById(R.id.tagview_fairy_detail_tags);
        tv_id = (TextView) findViewById(R.id.tv_fairy_detail_id);
        tv_emotion = (TextView) findViewById(R.id.tv_fairy_detail_emotion);
        tv_personality = (TextView) findViewById(R.id.tv_fairy_detail_personality);
        tv_photoNum = (TextView) findViewById(R.id.tv_fairy_detail_photo_num);
        tv_phoneRemain = (TextView) findViewById(R.id.tv_fairy_detail_phoneRemain);
    }

    private void initViews() {
        popup_menu.setOnClickListener(this);
        voice_anim = (AnimationDrawable) iv_voiceanim.getBackground();

        tv_sendflower.setOnClickListener(this);
        tv_call.setOnClickListener(this);

        // The adapter is given mPhotos itself, which is why updateView only appends to that list
        // and notifies.
        mPagerItemAdapter = new PagerItemAdapter(this, mPhotos);
        mViewpager.setAdapter(mPagerItemAdapter);
        mPagerItemAdapter.setItemClickListener(this);
        mViewpager.enableCenterLockOfChilds();
        mViewpager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewpager.setOnPageChangeListener(this);
        btn_play.setOnClickListener(this);
    }

    /**
     * Always shows the play button, then returns quietly during an audio/video call or while there
     * is no detail or voice URL. Otherwise it shows the animation, switches to the pause icon,
     * reuses the player or creates it once, plays the URL and starts the animation. It runs from
     * updateView, so the clip autoplays when the detail loads, and from the play button.
     */
    private void play() {
        btn_play.setVisibility(View.VISIBLE);
        if (AVChatProfile.getInstance().isAVChatting() || mFairyDetail == null || mFairyDetail.getVoiceUrl() == null) {
            return;
        }
        iv_voiceanim.setVisibility(View.VISIBLE);
        if (mFairyDetail == null || mFairyDetail.getVoiceUrl() == null) {
            return;
        }
        btn_play.setImageResource(R.mipmap.fairy_detail_pause);
        if (mPlayer == null) {
            mPlayer = new YQPlayer(this);
        }
        mPlayer.playUrl(mFairyDetail.getVoiceUrl());
        // The listener is attached on every play; its onCompletion calls pause, which restores the
        // start icon and hides the animation.
        mPlayer.setmListener(listener);
        voice_anim.start();
    }

    /**
     * The view changes happen even if no player exists; the player and the animation are touched
     * only once a player has been created.
     */
    private void pause() {
        iv_voiceanim.setVisibility(View.GONE);
        btn_play.setImageResource(R.mipmap.fairy_detail_start);
        if (mPlayer != null) {
            mPlayer.pause();
            voice_anim.stop();
        }

    }

    /**
     * Unlike pause, this leaves the animation view visible but stopped; onPause and onDestroy both
     * call it.
     */
    private void stop() {
        btn_play.setImageResource(R.mipmap.fairy_detail_start);
        if (mPlayer != null) {
            mPlayer.stop();
            voice_anim.stop();
        }
    }

    /**
     * Created on first play and kept for the activity's life; null means nothing has played yet.
     */
    private YQPlayer mPlayer;
    /**
     * Stays 0 until the balance query answers, and updatePhoneRemain ignores any value that is not
     * above zero.
     */
    private long mBalance = 0;
    /**
     * Only completion matters here; onPrepared keeps the empty base behaviour.
     */
    private YQPlayerListener listener = new YQPlayerListener() {
        @Override
        public void onPrepared() {
            super.onPrepared();

        }

        @Override
        public void onCompletion() {
            pause();
        }
    };


    /**
     * Skipped for logged-out users, so their hint stays hidden. Network failures and server errors
     * are ignored, and only a JSON body that has a data object updates the balance.
     */
    private void queryPhoneTime() {
        if (UserManager.getInstance().isLogin()) {
            PhoneNetwoker netwoker = new PhoneNetwoker();
            netwoker.queryBalance(new ResponseCallback(String.class) {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Object data) {
                    String response = (String) data;
                    try {
                        JSONObject obj = JSONObject.parseObject(response);
                        if (obj != null && obj.getJSONObject("data") != null) {
                            // The balance is read from data.balance; updatePhoneRemain runs here
                            // and again after the detail arrives, so whichever response comes
                            // second fills in the hint.
                            mBalance = obj.getJSONObject("data").getLong("balance");
                            updatePhoneRemain();
                        }
                    } catch (JSONException e) {
                        LogUtil.e("FairyDetailActivity", e.getMessage());
                    }
                }

                @Override
                public void onReceivedError(int errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * It needs the detail, a positive balance and a positive numeric price; a call made before the
     * other response has arrived does nothing.
     */
    private void updatePhoneRemain() {
        if (mFairyDetail != null && mBalance > 0 && !TextUtils.isEmpty(mFairyDetail.getPrice())
                && Integer.parseInt(mFairyDetail.getPrice()) > 0) {
            // Long division truncates. For balance 1000 and price "300", the result is 3 minutes.
            // A missing or zero price leaves the hint as it is.
            mRemainPhoneTime = (long) (Math.floor(mBalance / Integer.parseInt(mFairyDetail.getPrice())));
            tv_phoneRemain.setVisibility(View.VISIBLE);
            refreshPhoneRemain();
        }
    }


    /**
     * Rewrites the hint from mRemainPhoneTime without recomputing it, so it also shows the value
     * lowered in sendflowerSuccess.
     */
    private void refreshPhoneRemain() {
        tv_phoneRemain.setVisibility(View.VISIBLE);
        tv_phoneRemain.setText("(余额可聊" + String.valueOf(mRemainPhoneTime) + "分钟)");
    }


    /**
     * A network failure toasts a generic message and a server error toasts the server's message,
     * while a null body is ignored. On success the detail is stored before updatePhoneRemain runs,
     * because that method reads the field rather than a parameter.
     */
    private void fetchFairyDetail(final String id) {
        FairyNetWorker netWorker = new FairyNetWorker();
        netWorker.getFairyEx(UserManager.getInstance().getToken(), id, new ResponseCallback(FairyDetailEx.class) {

            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(FairyDetailActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object data) {
                FairyDetailEx fairy = (FairyDetailEx) data;
                if (fairy != null) {
                    mFairyDetail = fairy.getData();
                    updateView(mFairyDetail);
                    updatePhoneRemain();
                }
            }

            @Override
            public void onReceivedError(int errorCode, String errorMessage) {
                Toast.makeText(FairyDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fills every profile view from one detail: missing optional fields either show a zero default
     * or hide their view, and others are left as laid out. It ends by calling play.
     */
    private void updateView(FairyDetailData fairy) {
        // The avatar URL gets a suffix from AliyunPictureUtil.fixedWH(200, 200); the photos below
        // get fixedWH(150, 200).
        Picasso.with(this).load(fairy.getAvatar() + AliyunPictureUtil.fixedWH(200, 200)).into(iv_topBG);
        if (fairy.getPhotos() != null) {
            for (String s : fairy.getPhotos()) {
                mPhotos.add(s + AliyunPictureUtil.fixedWH(150, 200));
            }
            mPagerItemAdapter.notifyDataSetChanged();
            mViewpager.setCurrentItem(1, true);
        }

        if (fairy.getNickname() != null) {
            toolbar.setTitle(fairy.getNickname());
        }

        if (fairy.getPrice() != null) {
            // The price is stored in hundredths: "1250" becomes 12.5 and shows "12.5糖币/分钟", and
            // %.1f rounds, so "1234" shows 12.3.
            float p = Float.valueOf(fairy.getPrice()) / 100;
            tv_unit.setText(String.format("%.1f", p) + "糖币" + "/分钟");
        }
        if (fairy.getDuration() != null) {
            tv_phoneLength.setText(fairy.getDuration() + "分钟");
        } else {
            tv_phoneLength.setText("0分钟");
        }
        if (fairy.getFlowers() != null) {
            tv_flowers.setText(fairy.getFlowers() + "朵");
        } else {
            tv_flowers.setText("0朵");
        }
        // Gender 1 shows the male icon; any other value shows the female one.
        if (fairy.getGender() == 1) {
            iv_gender.setImageResource(R.mipmap.male);
        } else {
            iv_gender.setImageResource(R.mipmap.female);
        }
        if (fairy.getAge() != null) {
            tv_age.setText(fairy.getAge());
        } else {
            tv_age.setVisibility(View.GONE);
        }

        if (fairy.getBirthday() != null) {
            // The birthday is expected as month-day: "03-21" gives month 3 and day 21 for
            // date2Constellation. Any other part count, such as "1990-03-21", hides the sign,
            // while a null birthday leaves the view as laid out.
            String[] birthdayParts = fairy.getBirthday().split("-");
            if (birthdayParts != null && birthdayParts.length == 2) {
                int nMouth = Integer.valueOf(birthdayParts[0]);
                int nDay = Integer.valueOf(birthdayParts[1]);
                tv_star.setText(DateUtil.date2Constellation(nMouth, nDay));
            } else {
                tv_star.setVisibility(View.GONE);
            }

        }
        if (fairy.getSignature() != null) {
            tv_signiture.setText(fairy.getSignature());
        }
        if (fairy.getTags() != null) {
            // Each tag gets radius 8, text size 12 and a colour from ColorUtil.getRandomColor, and
            // is then appended to whatever the TagView already holds.
            for (int i = 0; i < fairy.getTags().size(); i++) {
                Tag t = new Tag(fairy.getTags().get(i));
                t.radius = 8f;
                t.layoutColor = ColorUtil.getRandomColor();
                t.tagTextSize = 12f;
                tagView.addTag(t);
            }
        }

        tv_id.setText("ID : " + String.valueOf(fairy.getUid()));
        if (fairy.getRelationship() != null) {
            tv_emotion.setText("情感:" + fairy.getRelationship());
        } else {
            tv_emotion.setVisibility(View.GONE);
        }
        // Personality is hidden when it is null or empty, whereas relationship is hidden only when
        // it is null.
        if (fairy.getPersonality() != null && !fairy.getPersonality().isEmpty()) {
            tv_personality.setText("性格:" + fairy.getPersonality());
        } else {
            tv_personality.setVisibility(View.GONE);
        }
        play();
    }

    @Override
    public void onItemClickLisetner(int postition) {
        PhotoBrowser.start(this, postition, (ArrayList) mPhotos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tv_photoNum.setText(String.valueOf(position + 1) + "/" + String.valueOf(mPhotos.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void sendflowerSuccess(int costTime, int flowerNum) {
        // Adds the sent flowers to the fetched count, and keeps the sum for the next send. Before the
        // count has come, the detail that comes shows it.
        if (mFairyDetail != null && !TextUtils.isEmpty(mFairyDetail.getFlowers())) {
            int num = Integer.parseInt(mFairyDetail.getFlowers()) + flowerNum;
            mFairyDetail.setFlowers(String.valueOf(num));
            tv_flowers.setText(String.valueOf(num) + "朵");
        }
        // costTime, in seconds, is deducted from the remaining minutes shown in the hint.
        mRemainPhoneTime = Math.floorDiv(mRemainPhoneTime * 60 - costTime, 60);
        refreshPhoneRemain();
    }

    @Override
    public void sendflowerFail() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_popup_menu:
                showPopupMenu();
                break;
            case R.id.btn_fairy_detail_play:
                // An active audio/video call blocks both playback and calling with a toast;
                // sending flowers does not check it.
                if (AVChatProfile.getInstance().isAVChatting()) {
                    Toast.makeText(this, "您正在语音通话中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isPlaying picks pause; anything else, including a first press when no player
                // exists yet, goes to play.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            case R.id.ll_detail_sendflower:
                // The dialog opens only when handleLogin returns true, and its results come back
                // through sendflowerSuccess and sendflowerFail.
                if (LoginRegisterCtrl.getInstance().handleLogin(this, FairyDetailActivity.class)) {
                    FlowerDlg dlg = new FlowerDlg(this, R.style.DialogFull, mFairyId);
                    dlg.setSendflowerListener(this);
                    dlg.show();
                }
                break;
            case R.id.ll_detail_phone:
                if (AVChatProfile.getInstance().isAVChatting()) {
                    Toast.makeText(this, "您正在语音通话中，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (LoginRegisterCtrl.getInstance().handleLogin(this, FairyDetailActivity.class)) {
                    // Before the detail loads, the call passes only the ID; once it has loaded,
                    // the avatar and nickname are passed too.
                    if (mFairyDetail != null) {
                        CallPhoneUtil callphone = new CallPhoneUtil(mFairyId, mFairyDetail.getAvatar(), mFairyDetail.getNickname(), this);
                        callphone.call();
                    } else {
                        CallPhoneUtil callphone = new CallPhoneUtil(mFairyId, this);
                        callphone.call();
                    }
                }
                break;

        }
    }


    /**
     * Dismisses any earlier popup before building a new one, so the field holds only the latest
     * popup for onDestroy to dismiss. Reporting uses the same login check as flowers and calls,
     * and the listener consumes every item by returning true.
     */
    private void showPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        popupMenu = new PopupMenu(this, popup_menu);
        popupMenu.getMenuInflater()
                .inflate(R.menu.menu_fa, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_report:
                        if (LoginRegisterCtrl.getInstance().handleLogin(FairyDetailActivity.this, FairyDetailActivity.class)) {
                            ReportFairyAcitivity.start(FairyDetailActivity.this, mFairyId);
                        }
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
