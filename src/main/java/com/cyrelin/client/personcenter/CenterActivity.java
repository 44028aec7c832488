/*
 * Shows the personal-center screen: the current user's nickname, ID and avatar from UserManager,
 * plus the gift count, talk time, balance and award total fetched through PayNetworker. The
 * profile part is drawn in onCreate and redrawn whenever a UserProfileChangedEvent reaches the
 * EventBus. The sums are refetched on every onResume, so they refresh each time the screen comes
 * back to the foreground. The award entity from the last successful fetch is kept and handed on
 * when the free-money row is tapped.
 */
package com.cyrelin.client.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.account.config.UserManager;
import com.cyrelin.client.account.event.UserProfileChangedEvent;
import com.cyrelin.client.money.PaymentActivity;
import com.cyrelin.client.network.PayNetworker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.personcenter.model.ActivityAwardEntity;
import com.cyrelin.client.personcenter.model.CenterSumEntity;
import com.cyrelin.client.util.AliyunPictureUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("all")
public class CenterActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_accountCenter, rl_freeMoney, rl_feedback, rl_setting, rl_aboutus;
    private FrameLayout fl_header;
    private LinearLayout ll_gaosi;
    private ImageView iv_icon;
    private TextView tv_nick;
    private TextView tv_flowerNumber;
    private TextView tv_talkLength;
    private TextView tv_uid;
    private TextView tv_money;
    private TextView tv_freeMoney;

    private PayNetworker mPayNetworker;
    /**
     * Last award response received; null until queryActivityAward succeeds. It is passed unchanged
     * to FreeAwardActivity, which checks it for null.
     */
    private ActivityAwardEntity activityAwardEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before updateViews, which writes into the fields it fills.
        // Registering afterwards means no event can reach updateViews before the views exist.
        findViews();
        updateViews();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it the EventBus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so this activity is never finished here. It starts the home
        // screen in a new task, which sends the app to the background and keeps this screen on its
        // stack.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate keeps the sums current after the user returns from
        // payment or any other screen.
        fetchSum();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_center;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("个人中心");
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread. Because updateViews
     * touches views, the event has to be posted from the main thread.
     */
    @Subscribe
    public void onEvent(UserProfileChangedEvent event) {
        updateViews();
    }

    private void findViews() {
        fl_header = (FrameLayout) findViewById(R.id.fl_center_header);
        ll_gaosi = (LinearLayout) findViewById(R.id.ll_center_header_gaosi);


        rl_freeMoney = (RelativeLayout) findViewById(R.id.rl_center_free_money);
        rl_accountCenter = (RelativeLayout) findViewById(R.id.rl_center_accountCenter);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_center_feedback);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_center_setting);
        rl_aboutus = (RelativeLayout) findViewById(R.id.rl_center_aboutus);
        rl_accountCenter.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
        rl_freeMoney.setOnClickListener(this);
        iv_icon = (ImageView) findViewById(R.id.iv_center_icon);
        tv_nick = (TextView) findViewById(R.id.tv_center_nick);
        tv_flowerNumber = (TextView) findViewById(R.id.tv_center_flower);
        tv_talkLength = (TextView) findViewById(R.id.tv_center_time);
        tv_uid = (TextView) findViewById(R.id.tv_center_id);
        tv_money = (TextView) findViewById(R.id.tv_center_money);
        tv_freeMoney = (TextView) findViewById(R.id.tv_center_free_money);


        fl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoProfile();
            }
        });
    }

    private void updateViews() {
        // Each line calls getCurrentUser() again, so it must not return null while this screen is
        // shown.
        tv_nick.setText(UserManager.getInstance().getCurrentUser().getNickname());
        tv_uid.setText("ID " + String.valueOf(UserManager.getInstance().getCurrentUser().getUid()));

        // The string from thumbWidth(100) is appended to the avatar URL, and Picasso shows
        // avatar_def until the image has loaded.
        Picasso.with(this)
                .load(UserManager.getInstance().getCurrentUser().getAvatar() + AliyunPictureUtil.thumbWidth(100))
                .placeholder(R.mipmap.avatar_def)
                .into(iv_icon);
    }

    private void updateSumViews(CenterSumEntity.Sum obj) {
        tv_flowerNumber.setText(String.valueOf(obj.getGiftCount()));
        tv_talkLength.setText(String.valueOf(obj.getTalkTime()));
        // The balance is divided by 100 in integer arithmetic, which drops the remainder: a
        // balance of 1250 shows as 12 followed by the app_money string.
        tv_money.setText(String.valueOf(obj.getBalance() / 100) + getString(R.string.app_money));
    }

    private void gotoProfile() {
        ModifyUserProfileActivity.start(this);
    }

    private void fetchSum() {
        // The networker is created on the first fetch and reused on later resumes.
        if (mPayNetworker == null) {
            mPayNetworker = new PayNetworker();
        }
        // Failures and error statuses are ignored, so the views keep whatever they showed last.
        mPayNetworker.queryConsumeSum(new ResponseCallback(CenterSumEntity.class) {
            @Override
            public void onFailure(Request request, IOException iOException) {

            }

            @Override
            public void onResponse(Object reponse) {
                CenterSumEntity centerSumEntity = (CenterSumEntity) reponse;
                CenterSumEntity.Sum obj = centerSumEntity.getData();
                // A response without data leaves the counters unchanged.
                if (obj != null)
                    updateSumViews(obj);
            }

            @Override
            public void onReceivedError(int statusCode, String error) {

            }
        });
        mPayNetworker.queryActivityAward(new ResponseCallback(ActivityAwardEntity.class) {
            @Override
            public void onFailure(Request request, IOException iOException) {

            }

            @Override
            public void onResponse(Object reponse) {
                activityAwardEntity = (ActivityAwardEntity) reponse;

                List<ActivityAwardEntity.ActivityAward> list = activityAwardEntity
                        .getData();
                // With a missing or empty list the label keeps its earlier text. The amounts are
                // summed and then divided by 100 with truncation: awards of 150 and 275 give 425,
                // which shows as 4.
                if (list != null && list.size() > 0) {
                    int tot = 0;
                    for (ActivityAwardEntity.ActivityAward award : list) {
                        tot += award.getAmount();
                    }
                    tv_freeMoney.setText(String.format("已赚%d糖币", tot / 100));
                }
            }

            @Override
            public void onReceivedError(int statusCode, String error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The free-money row passes the last award entity, which is still null if no award
        // response has arrived yet. Clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.rl_center_accountCenter:
                PaymentActivity.start(this);
                break;

            case R.id.rl_center_free_money:
                FreeAwardActivity.start(this, activityAwardEntity);
                break;

            case R.id.rl_center_feedback:
                FeedbackActivity.start(this);
                break;

            case R.id.rl_center_aboutus:
                AboutUsActivity.start(this);
                break;
            case R.id.rl_center_setting:
                SettingActivity.start(this);
                break;
        }

    }
}
