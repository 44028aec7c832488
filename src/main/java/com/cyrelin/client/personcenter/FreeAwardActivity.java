/*
 * Shows the award entity passed in by the caller as two rows, a registration award and a
 * daily-login award, each filled from the list entry whose type string matches. The entity arrives
 * as a Serializable intent extra; if the entity or its list is null, both rows stay as the layout
 * defines them. The toolbar's right text opens the rules page in H5WebViewActivity. When the daily
 * entry has a positive amount, its row opens CheckInRecordActivity for that award type.
 */
package com.cyrelin.client.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.account.BaseActivity;
import com.cyrelin.client.personcenter.model.ActivityAwardEntity;
import com.cyrelin.client.view.SubtitleView;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressWarnings("all")
public class FreeAwardActivity extends BaseActivity {
    private SubtitleView mRegisterAwardView;
    private SubtitleView mEveryDayAwardVIew;
    private ActivityAwardEntity mActivityAwardEntity;

    private static final String AWARD_KEY = "award_Key";

    public static void start(Context context, ActivityAwardEntity activityAwards) {
        Intent intent = new Intent();
        intent.setClass(context, FreeAwardActivity.class);
        // The entity goes in as a Serializable extra, which getSerializableExtra in onCreate reads
        // back. Passing null is allowed and skips the filling of the rows.
        intent.putExtra(AWARD_KEY, activityAwards);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null entity, or an entity with a null list, skips updateViews, and the rows keep their
        // layout defaults.
        mActivityAwardEntity = (ActivityAwardEntity) getIntent().getSerializableExtra(AWARD_KEY);
        findViews();
        if (mActivityAwardEntity != null && mActivityAwardEntity.getData() != null) {
            updateViews(mActivityAwardEntity.getData());
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_free_award;
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("奖励活动");
    }

    @Override
    protected void handleToolbarRightText(TextView toolbarRightText) {
        super.handleToolbarRightText(toolbarRightText);
        toolbarRightText.setText("活动规则");
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rules page with the given title in H5WebViewActivity.
                H5WebViewActivity.start(FreeAwardActivity.this, "活动规则", "http://www.app-host.example/bonusRule.html");
            }
        });
    }

    private void findViews() {
        mRegisterAwardView = (SubtitleView) findViewById(R.id.registeraward_free_award);
        mEveryDayAwardVIew = (SubtitleView) findViewById(R.id.everyday_free_award);
    }

    private void updateViews(List<ActivityAwardEntity.ActivityAward> list) {
        // Entries are matched on their exact type string, and entries of any other type are
        // skipped. If a type appears twice, the later entry overwrites the row.
        for (final ActivityAwardEntity.ActivityAward activityAward : list) {
            if (activityAward.getType().equals("regist")) {
                // A registration amount of zero or less hides the whole row.
                if (activityAward.getAmount() <= 0) {
                    mRegisterAwardView.setVisibility(View.GONE);
                } else {
                    mRegisterAwardView.setVisibility(View.VISIBLE);
                    mRegisterAwardView.setLeftImage(R.mipmap.personalcenter_star);
                    mRegisterAwardView.setTitle(activityAward.getName());
                    mRegisterAwardView.hideTitleFlag(false);
                    // The date is formatted with the pattern yyyy/MM/dd and followed by the
                    // registration label.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    mRegisterAwardView.setSubTitle(simpleDateFormat.format(activityAward.getDate()) + " " + "注册");
                    mRegisterAwardView.hideRightArrow(true);
                    // Amounts are divided by 100 with truncation: 1999 shows as 19 followed by the
                    // currency label.
                    mRegisterAwardView.setRightText(String.format("%d糖币", (activityAward.getAmount() / 100)));
                }
            }

            if (activityAward.getType().equals("dailyLogin")) {
                // The daily row is shown whenever a dailyLogin entry exists, even if its amount is
                // zero.
                mEveryDayAwardVIew.setVisibility(View.VISIBLE);
                mEveryDayAwardVIew.setLeftImage(R.mipmap.personalcenter_sign_award);
                mEveryDayAwardVIew.setTitle(activityAward.getName());
                mEveryDayAwardVIew.setSubTitle(String.format("已经连续登录%d天", activityAward.getKeepDay()));
                // With no positive amount the arrow is hidden, 0 is shown, and no click listener
                // is set here.
                if (activityAward.getAmount() <= 0) {
                    mEveryDayAwardVIew.hideRightArrow(true);
                    mEveryDayAwardVIew.setRightText(String.format("%d糖币", 0));
                } else {
                    mEveryDayAwardVIew.hideRightArrow(false);
                    mEveryDayAwardVIew.setRightText(String.format("%d糖币", (activityAward.getAmount() / 100)));
                    // activityAward is final so the listener can pass its type, which is
                    // dailyLogin here, to CheckInRecordActivity.
                    mEveryDayAwardVIew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.everyday_free_award) {
                                CheckInRecordActivity.start(FreeAwardActivity.this, activityAward.getType());
                            }
                        }
                    });
                }
                mEveryDayAwardVIew.hideTitleFlag(true);
            }
        }
    }

}
