/*
 * Shows a daily-bonus screen built from a DailyBonus passed in as a Serializable Intent extra.
 * start packs the object under a private key, and onCreate reads it back, closing at once if it is
 * absent. Otherwise the layout is inflated, initView looks up the views, and initData fills them:
 * a title image for days 1 to 7, an optional styled line about the doubling rule, and a
 * three-column grid driven by DailyBonusAdapter. The confirm button only closes the screen.
 */
package com.cyrelin.client.bonus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.account.model.element.DailyBonus;

import java.util.ArrayList;

public class DailyBonusActivity extends AppCompatActivity {
    /**
     * Shared by start and onCreate; both sides must use this same key.
     */
    private static final String INTENT_DAILY_BONUS = "INTENT_DAILY_BONUS";
    private DailyBonus dailyBonus;
    private RecyclerView recyclerView;
    private DailyBonusAdapter adapter;
    private ImageView day_title;
    private TextView bottom_description;
    private Button confirm;

    public static final void start(Context context, DailyBonus bonus) {
        Intent intent = new Intent(context, DailyBonusActivity.class);
        intent.putExtra(INTENT_DAILY_BONUS, bonus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window's own background drawable, so only the inflated layout draws behind the
        // content.
        getWindow().setBackgroundDrawable(null);
        dailyBonus = (DailyBonus) getIntent().getSerializableExtra(INTENT_DAILY_BONUS);
        // Without the extra, the screen closes before inflating, so initView and initData never
        // run on a null bonus.
        if (dailyBonus == null) {
            finish();
        } else {
            setContentView(R.layout.activity_daily_bonus_layout);
            // Order matters: initData writes to the views that initView looks up.
            initView();
            initData();
        }
    }

    private void initView() {
        day_title = (ImageView) findViewById(R.id.iv_bonus_day_title);
        bottom_description = (TextView) findViewById(R.id.tv_bonus_bottom_description);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        confirm = (Button) findViewById(R.id.btn_bonus_confirm);
    }

    private void initData() {
        // Days outside 1 to 7 match no case and leave the title image as the layout defines it.
        switch (dailyBonus.getDay()) {
            case 1:
                day_title.setImageResource(R.mipmap.bonus_day_title_1);
                break;
            case 2:
                day_title.setImageResource(R.mipmap.bonus_day_title_2);
                break;
            case 3:
                day_title.setImageResource(R.mipmap.bonus_day_title_3);
                break;
            case 4:
                day_title.setImageResource(R.mipmap.bonus_day_title_4);
                break;
            case 5:
                day_title.setImageResource(R.mipmap.bonus_day_title_5);
                break;
            case 6:
                day_title.setImageResource(R.mipmap.bonus_day_title_6);
                break;
            case 7:
                day_title.setImageResource(R.mipmap.bonus_day_title_7);
                break;
        }

        // With doubling off the description line is hidden and doubleDays is never read.
        if (dailyBonus.isDoubleEnabled()) {
            // 判断当日是否为翻倍日
            boolean isDoubleDay = false;
            ArrayList<Integer> doubleDays = dailyBonus.getDoubleDays();
            for (Integer doubleDay : doubleDays) {
                // The null check guards the unboxing that == against an int performs; the first
                // match ends the loop.
                if (doubleDay != null && doubleDay == dailyBonus.getDay()) {
                    isDoubleDay = true;
                    break;
                }
            }
            if (isDoubleDay) {
                String preDescriptionBeforeLimit = "恭喜！昨日充值超";
                // Integer division of the long limit truncates, so 50099 renders as 500.
                String doubleLimit = String.valueOf(dailyBonus.getDoubleLimit() / 100);
                String preDescription = preDescriptionBeforeLimit + doubleLimit + "糖币，";
                String postDescriptionBeforeDouble = "今日奖励";
                String doubleNum = "翻倍";
                String excl = "！";
                String postDescription = postDescriptionBeforeDouble + doubleNum + excl;
                String description = preDescription + postDescription;
                SpannableString spannableString = new SpannableString(description);
                // Span offsets come from the pieces' lengths; each Chinese character is one UTF-16
                // unit. With a limit of 500, preDescription is 14 characters, so size and bold
                // cover 14 to 21 and the extra color covers 18 to 20, only the two-character
                // doubleNum.
                spannableString.setSpan(new RelativeSizeSpan(1.09f), preDescription.length(), description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), preDescription.length(), description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xffff0000), (preDescription + postDescriptionBeforeDouble).length(), (preDescription + postDescriptionBeforeDouble + doubleNum).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bottom_description.setText(spannableString);
            } else {
                String preDescriptionBeforeLimit = "当日充值超";
                String doubleLimit = String.valueOf(dailyBonus.getDoubleLimit() / 100);
                String preDescription = preDescriptionBeforeLimit + doubleLimit + "糖币，";
                // Same layout as the double-day text but with a fixed suffix, so only size and
                // bold are applied, with no separately colored segment.
                String postDescription = "次日奖励翻倍！";
                String description = preDescription + postDescription;
                SpannableString spannableString = new SpannableString(description);
                spannableString.setSpan(new RelativeSizeSpan(1.09f), preDescription.length(), description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), preDescription.length(), description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                bottom_description.setText(spannableString);
            }
        } else {
            bottom_description.setVisibility(View.GONE);
        }

        adapter = new DailyBonusAdapter(this, dailyBonus);
        // Three columns, vertical; with the adapter's nine fixed items this gives three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the screen; nothing is sent back or recorded.
                finish();
            }
        });
    }

}
