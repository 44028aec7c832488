/*
 * Shows one user's profile, fetched by the id the activity is started with, and lets the viewer
 * switch between a photo grid and a details panel, play a voice clip, call, send flowers or report
 * the user. onCreate wires the views and listeners, hides the content behind a looping load
 * animation and calls getInfo. getInfo's response goes to setInfo, which fills the views, stores
 * the profile in mDataItem and prepares mediaVoices. The call, flower and report actions first
 * pass through LoginRegisterCtrl.handleLogin and all use mUid. Flower results come back through
 * sendFlowerSuccess, which is registered on the ConmunicatUtil singleton when the flower dialog
 * opens and cleared in onDestroy.
 */
package com.cyrelin.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrelin.client.MainApplication;
import com.cyrelin.client.R;
import com.cyrelin.client.account.config.LoginRegisterCtrl;
import com.cyrelin.client.util.CallPhoneUtil;
import com.cyrelin.client.fairy.FairyPicAdapter;
import com.cyrelin.client.fairy.FlowerDlg;
import com.cyrelin.client.network.FairyNetWorker;
import com.cyrelin.client.network.netcallback.ResponseCallback;
import com.cyrelin.client.network.networkdata.FairyDetailData;
import com.cyrelin.client.network.networkdata.FairyDetailEx;
import com.cyrelin.client.util.ConmunicatUtil;
import com.cyrelin.client.util.DateUtil;
import com.cyrelin.client.view.CircleImageView;
import com.cyrelin.client.view.NoScrollGridView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Request;

/**
 * Implements SendFlowerCallBack so the flower dialog's success can be reported back here and added
 * to the shown flower count.
 */
public class FairyDetailActivity extends AppCompatActivity implements ConmunicatUtil.SendFlowerCallBack
{
    /**
     * Id read from the launching intent; reused for calling, the flower dialog, the report screen
     * and the refetch in onRestart.
     */
    int mUid;

    PopupWindow popupWindow;
    /**
     * Last profile passed to setInfo; null until the first successful response, and read by the
     * voice toggle and by sendFlowerSuccess.
     */
    FairyDetailData mDataItem;
    /**
     * Player for the profile's voice clip; setInfo releases and replaces it on each call with a
     * voice URL, and onDestroy releases it.
     */
    MediaPlayer mediaVoices;

    LinearLayout div_pic;
    LinearLayout div_detail;

    LinearLayout line_pic;
    LinearLayout line_detail;

    TextView text_menuLeft;
    TextView text_menuRight;

    NoScrollGridView gridview_pic;
    FairyPicAdapter gridview_adapter;

    ImageView pic_loadzero; ///照片为0

    LinearLayout div_bottom;
    LinearLayout div_sendflower;
    LinearLayout div_callphone;
    ScrollView div_srollview;

    ImageView mLoad;

    ImageButton imgbtn_more;

    ImageView btn_voices;

    /**
     * Builds the intent with an "id" extra, which onCreate reads with -1 as the default, plus a
     * "pic" extra.
     */
    public static void goToFairyDetailActivity(Context context, int nId, String pic)
    {
        Intent intent = new Intent(context, FairyDetailActivity.class);
        intent.putExtra("pic", pic);
        intent.putExtra("id", nId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fairy_detail);

        // The drawable of this image must be an AnimationDrawable, since it is cast to one when
        // loading starts, on success and on error.
        mLoad = (ImageView) findViewById(R.id.img_load);

        div_bottom = (LinearLayout)findViewById(R.id.div_bottom);

        RelativeLayout btnBack = (RelativeLayout)findViewById(R.id.div_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        div_pic = (LinearLayout)findViewById(R.id.div_pic);
        div_detail = (LinearLayout)findViewById(R.id.div_detail);

        LinearLayout btn_left = (LinearLayout)findViewById(R.id.btn_menuLeft);
        LinearLayout btn_right = (LinearLayout)findViewById(R.id.btn_menuRight);

        line_pic = (LinearLayout)findViewById(R.id.line_menuLeft);
        line_detail = (LinearLayout)findViewById(R.id.line_menuRight);

        text_menuLeft = (TextView)findViewById(R.id.text_menuLeft);
        text_menuRight = (TextView)findViewById(R.id.text_menuRight);

        // The left tab shows the photo panel and underline and highlights its label; the right tab
        // below sets the exact opposite states, so after either tap only one panel and one
        // underline are visible.
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                div_pic.setVisibility(View.VISIBLE);
                div_detail.setVisibility(View.GONE);

                line_pic.setVisibility(View.VISIBLE);
                line_detail.setVisibility(View.INVISIBLE);

                text_menuLeft.setTextColor(Color.parseColor("#9c83f7"));
                text_menuRight.setTextColor(Color.parseColor("#cac8d2"));
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                div_pic.setVisibility(View.GONE);
                div_detail.setVisibility(View.VISIBLE);

                line_pic.setVisibility(View.INVISIBLE);
                line_detail.setVisibility(View.VISIBLE);

                text_menuLeft.setTextColor(Color.parseColor("#cac8d2"));
                text_menuRight.setTextColor(Color.parseColor("#9c83f7"));
            }
        });

        gridview_pic = (NoScrollGridView)findViewById(R.id.gridview_pic);
        gridview_adapter = new FairyPicAdapter(this, getLayoutInflater());
        gridview_pic.setAdapter(gridview_adapter);

        pic_loadzero = (ImageView)findViewById(R.id.pic_loadzero);

        div_srollview = (ScrollView)findViewById(R.id.div_srollview);
        // Starts the scroll view at its top.
        div_srollview.smoothScrollTo(0, 0);

        div_sendflower = (LinearLayout)findViewById(R.id.div_sendflower);

        imgbtn_more = (ImageButton)findViewById(R.id.imgbtn_more);
        imgbtn_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPopupWindow(v);
            }
        });

        btn_voices = (ImageView)findViewById(R.id.btn_voices);

        CircleImageView imageUser = (CircleImageView)findViewById(R.id.img_user);
        // Tapping the avatar toggles the voice clip: a playing clip is paused and the icon reset;
        // otherwise playback starts only when a profile with a voice URL has been loaded and a
        // player exists.
        imageUser.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                if(mediaVoices != null && mediaVoices.isPlaying())
                {
                    mediaVoices.pause();
                    btn_voices.setBackgroundResource(R.mipmap.sdk_voice_normal);

                }
                else
                {
                    if(mDataItem != null && mDataItem.getVoiceUrl() != null && mediaVoices != null)
                    {
                        mediaVoices.start();
                        btn_voices.setBackgroundResource(R.mipmap.voices_stop);
                    }
                }
            }
        });

        Intent intent = getIntent();
        // -1 marks an intent that carried no id.
        int nId = intent.getIntExtra("id", -1);
        intent.getStringExtra("pic");

        if(nId == -1)
            finish();

        mUid = nId;

        div_callphone = (LinearLayout)findViewById(R.id.div_callphone);
        div_callphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The call happens only when handleLogin returns true; otherwise this click does
                // nothing more.
                if(LoginRegisterCtrl.getInstance().handleLogin(FairyDetailActivity.this, FairyDetailActivity.class) == true)
                {
                    // CallPhoneUtil receives the profile's id as a string, not a phone number.
                    CallPhoneUtil callphone = new CallPhoneUtil(String.valueOf(mUid), FairyDetailActivity.this);
                    callphone.call();
                }
            }
        });

        div_sendflower.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(LoginRegisterCtrl.getInstance().handleLogin(FairyDetailActivity.this, FairyDetailActivity.class) == true)
                {
                    // Registers this activity as the receiver of flower results before the dialog
                    // opens, so sendFlowerSuccess can update the count.
                    ConmunicatUtil.getInstance().sendFlowerCallBack = FairyDetailActivity.this;
                    FlowerDlg dlg = new FlowerDlg(FairyDetailActivity.this, R.style.DialogFullscreen, mUid);
                    dlg.show();
                }
            }
        });

        // Until getInfo succeeds, the content and bottom bar stay hidden and only the animated
        // loader is visible.
        div_srollview.setVisibility(View.GONE);
        div_bottom.setVisibility(View.GONE);
        mLoad.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable)mLoad.getDrawable();
        drawable.start();

        getInfo(nId);
    }

    private void showPopupWindow(View view) {
        // Tapping the popup's content opens the report screen for mUid, again only after
        // handleLogin returns true.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dlg_pop_more, null);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginRegisterCtrl.getInstance().handleLogin(FairyDetailActivity.this, FairyDetailActivity.class) == true)
                {
                    Intent intent = new Intent(FairyDetailActivity.this, ReportActivity.class);
                    intent.putExtra("id", mUid);
                    startActivity(intent);
                }
            }
        });

        if (popupWindow == null)
            popupWindow = new PopupWindow(contentView,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The popup is built focusable; its background is set before it is shown as a dropdown
        // anchored under the tapped button.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.popbg));
        popupWindow.showAsDropDown(view);
    }

    /**
     * Copies every field of one profile into the views; a null field leaves the view unchanged, so
     * text from an earlier call or the layout stays.
     */
    private void setInfo(FairyDetailData mItem)
    {
        mDataItem = mItem;

        CircleImageView imageUser = (CircleImageView)findViewById(R.id.img_user);
        TextView textName		= (TextView)findViewById(R.id.text_name);
        TextView textAge		= (TextView)findViewById(R.id.text_age);
        ImageView imgXinzuo		= (ImageView)findViewById(R.id.img_xinzuo);
        ImageView imgSex		= (ImageView)findViewById(R.id.img_sex);
        TextView textXinzuo		= (TextView)findViewById(R.id.text_xinzuo);

        TextView text_area		= (TextView)findViewById(R.id.text_area);
        TextView text_signature = (TextView)findViewById(R.id.text_signature);

        TextView text_1			= (TextView)findViewById(R.id.text_1);
        TextView text_2			= (TextView)findViewById(R.id.text_2);
        TextView text_3			= (TextView)findViewById(R.id.text_3);

        LinearLayout div_1 = (LinearLayout)findViewById(R.id.div_1);
        LinearLayout div_2 = (LinearLayout)findViewById(R.id.div_2);
        LinearLayout div_3 = (LinearLayout)findViewById(R.id.div_3);

        TextView text_price = (TextView)findViewById(R.id.text_price);
        TextView text_time = (TextView)findViewById(R.id.text_time);

        TextView text_flower = (TextView)findViewById(R.id.text_flower);

        TextView fairy_id = (TextView) findViewById(R.id.fairy_id);
        TextView fairy_voices = (TextView) findViewById(R.id.fairy_voices);
        TextView fairy_huati = (TextView) findViewById(R.id.fairy_huati);
        TextView fairy_ganqing = (TextView) findViewById(R.id.fairy_ganqing);
        TextView fairy_xingge = (TextView) findViewById(R.id.fairy_xingge);

        // Any gender value other than 1 shows the female icon.
        int gender = mItem.getGender();
        if(gender == 1)
            imgSex.setBackgroundResource(R.mipmap.male);
        else
            imgSex.setBackgroundResource(R.mipmap.female);

        String itemUrl = mItem.getAvatar();
        if(itemUrl != null)
        {
            Picasso.with(this).load(itemUrl).into(imageUser);
        }

        if(mItem.getNickname() != null)
            textName.setText(mItem.getNickname());

        if(mItem.getAge() != null)
            textAge.setText(mItem.getAge());

        if(mItem.getBirthday() != null)
        {
            String birthday = mItem.getBirthday();
            // The birthday is read as "month-day": "03-21" gives month 3 and day 21, which
            // DateUtil turns into a sign text and an image resource; a string with any other
            // number of parts is skipped, and each part must be numeric or Integer.valueOf throws.
            String[]strArraybirthday =  birthday.split("-");
            if(strArraybirthday != null && strArraybirthday.length == 2)
            {
                int nMouth = Integer.valueOf(strArraybirthday[0]);
                int nDay = Integer.valueOf(strArraybirthday[1]);
                String strDesBirthday = DateUtil.date2Constellation(nMouth, nDay);
                int nRes = DateUtil.data2ConstellationImage(nMouth, nDay);

                textXinzuo.setText(strDesBirthday);
                imgXinzuo.setBackgroundResource(nRes);
            }
        }

        if(mItem.getArea() != null)
            text_area.setText(mItem.getArea());

        if(mItem.getSignature() != null)
            text_signature.setText(mItem.getSignature());

        // All three tag slots are hidden first so a refetch with fewer tags leaves no old ones
        // visible; with two tags only div_1 and div_2 are shown, and tags past the third are
        // ignored.
        div_1.setVisibility(View.GONE);
        div_2.setVisibility(View.GONE);
        div_3.setVisibility(View.GONE);

        if(mItem.getTags() != null)
        {
            if(mItem.getTags().size() >= 1)
            {
                text_1.setText(mItem.getTags().get(0));
                div_1.setVisibility(View.VISIBLE);
            }

            if(mItem.getTags().size() >= 2)
            {
                text_2.setText(mItem.getTags().get(1));
                div_2.setVisibility(View.VISIBLE);
            }

            if(mItem.getTags().size() >= 3)
            {
                text_3.setText(mItem.getTags().get(2));
                div_3.setVisibility(View.VISIBLE);
            }
        }

        if(mItem.getPrice() != null)
        {
            // The price string is divided by 100 and shown with one decimal: "1250" becomes 12.5
            // and is shown as "12.5", using the default locale's decimal mark.
            float nPrice = Float.valueOf(mItem.getPrice()) / 100.0f;
            String strPrice = String.format("%.1f", nPrice);
            text_price.setText(strPrice);
        }

        if(mItem.getDuration() != null)
            text_time.setText(mItem.getDuration());

        if(mItem.getFlowers() != null)
            text_flower.setText(mItem.getFlowers());

        // A null or empty photo list shows the placeholder image instead of the grid.
        if(mItem.getPhotos() != null && mItem.getPhotos().size() > 0)
        {
            gridview_adapter.setData(mItem.getPhotos());
            gridview_adapter.notifyDataSetChanged();
            pic_loadzero.setVisibility(View.GONE);
            gridview_pic.setVisibility(View.VISIBLE);

        }
        else
        {
            pic_loadzero.setVisibility(View.VISIBLE);
            gridview_pic.setVisibility(View.GONE);
        }

        // A uid of -1 is treated as absent and leaves the id view unchanged.
        if(mItem.getUid() != -1)
            fairy_id.setText(String.valueOf(mItem.getUid()));

        // These four fields skip empty strings as well as null.
        if(mItem.getVoice() != null && !mItem.getVoice().isEmpty())
            fairy_voices.setText(mItem.getVoice());

        if(mItem.getTopics() != null && !mItem.getTopics().isEmpty())
            fairy_huati.setText(mItem.getTopics());

        if(mItem.getRelationship() != null && !mItem.getRelationship().isEmpty())
            fairy_ganqing.setText(mItem.getRelationship());

        if(mItem.getPersonality() != null && !mItem.getPersonality().isEmpty())
            fairy_xingge.setText(mItem.getPersonality());

        // The remote source is prepared in the background, and a player from an earlier setInfo
        // is released first. An IOException is only printed.
        if(mItem.getVoiceUrl() != null)
        {
            try {
                if(mediaVoices != null)
                    mediaVoices.release();
                mediaVoices = new MediaPlayer();
                mediaVoices.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback ends, the icon returns to its idle image.
                        btn_voices.setBackgroundResource(R.mipmap.sdk_voice_normal);
                    }
                });
                mediaVoices.setOnErrorListener(new MediaPlayer.OnErrorListener()
                {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra)
                    {
                        btn_voices.setBackgroundResource(R.mipmap.sdk_voice_normal);
                        // Returning false marks the error as unhandled, which makes MediaPlayer
                        // also call the completion listener.
                        return false;
                    }
                });
                // setDataSource may throw the IOException caught below; prepareAsync returns at
                // once and the player becomes ready later.
                mediaVoices.setDataSource(mItem.getVoiceUrl());
                mediaVoices.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the profile by id. Only a non-null response reveals the content and stops the
     * animation. onFailure and onReceivedError stop it too and say that the profile did not load.
     */
    private void getInfo(int id)
    {
        final FairyNetWorker netWorker = new FairyNetWorker();

        // The callback is built with FairyDetailEx.class, matching the cast in onResponse.
        netWorker.getFairyEx(id, new ResponseCallback(FairyDetailEx.class)
        {
            @Override
            public void onResponse(Object response)
            {
                FairyDetailEx data = (FairyDetailEx) response;

                if (data != null)
                {
                    // The content is revealed and the loader stopped only after setInfo has filled
                    // the views.
                    setInfo(data.getData());

                    div_srollview.setVisibility(View.VISIBLE);
                    div_bottom.setVisibility(View.VISIBLE);
                    mLoad.setVisibility(View.GONE);

                    AnimationDrawable drawable = (AnimationDrawable)mLoad.getDrawable();
                    drawable.stop();
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Routes a network failure through onReceivedError with code -1 and a fixed
                // message, so both failure paths stop the loader the same way.
                onReceivedError(-1, "加载失败，请稍后重试");
            }

            @Override
            public void onReceivedError(int errorCode, String description)
            {
                // On error only the loader is removed; the content and bottom bar stay hidden.
                mLoad.setVisibility(View.GONE);
                ((AnimationDrawable) mLoad.getDrawable()).stop();
                MainApplication.Toast(description);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the singleton's reference so flower results no longer reach this destroyed
        // activity.
        ConmunicatUtil.getInstance().sendFlowerCallBack = null;

        if(mediaVoices != null)
            mediaVoices.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity, for example from the report screen, refetches the profile
        // and closes an open popup.
        getInfo(mUid);

        if (popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    public void sendFlowerSuccess(int nNum) {
        // Adds the sent amount to the stored count: "10" plus 3 gives "13", and a null count
        // counts as 0. The sum is written back into mDataItem so later successes keep adding to
        // it.
        TextView text_flower		= (TextView)findViewById(R.id.text_flower);

        int nFlowerNum = 0;
        if(mDataItem.getFlowers() != null)
            nFlowerNum = Integer.valueOf(mDataItem.getFlowers());

        nFlowerNum = nFlowerNum + nNum;
        mDataItem.setFlowers(String.valueOf(nFlowerNum));
        text_flower.setText(mDataItem.getFlowers());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause, so each visible period is reported once.
        MobclickAgent.onPageStart(FairyDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FairyDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
