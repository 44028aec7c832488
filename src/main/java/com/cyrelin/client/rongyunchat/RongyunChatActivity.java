/*
 * Conversation screen opened from a URI. getIntentDate reads the targetId and title query
 * parameters, and derives the conversation type from the URI's last path segment. findviews and
 * initializeToolbar then build the toolbar, and they run after the intent is read because the
 * title and the right-icon handler use mTargetId and nickNameTitle. The right icon opens
 * AboutUsActivity when the target id is "10000", and ComplainActivity with the target id
 * otherwise.
 */
package com.cyrelin.client.rongyunchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyrelin.client.R;
import com.cyrelin.client.money.ComplainActivity;
import com.cyrelin.client.personcenter.AboutUsActivity;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class RongyunChatActivity extends AppCompatActivity {
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private String nickNameTitle;
    private Toolbar toolbar;
    private ImageView rightImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rongyun_chat);

        /**
         *通过intent.getData()在链接中获取intent携带的信息，来实现会话界面的初始加载
         * targetId和conversationType必需传递
         * */
        Intent intent = getIntent();
        getIntentDate(intent);

        findviews();
        initializeToolbar();


    }

    private void findviews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        rightImage.setImageResource(R.mipmap.more_normal);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target id is compared as a literal string; any other value, including an
                // empty one, goes to the complaint screen.
                if(mTargetId.equals("10000")){
                    AboutUsActivity.start(RongyunChatActivity.this);
                }else{
                    ComplainActivity.start(RongyunChatActivity.this,mTargetId);
                }
            }
        });
    }

    /**
     * 获取传递过来的intent
     * @param intent
     */
    private void getIntentDate(Intent intent) {
        // The Intent must carry a data URI, because getData() returning null makes these calls
        // throw.
        mTargetId = intent.getData().getQueryParameter("targetId");
        nickNameTitle = intent.getData().getQueryParameter("title");
        // For example, a path ending in "private" becomes PRIVATE. Locale.US keeps the
        // upper-casing independent of the device language. valueOf throws IllegalArgumentException
        // if the segment matches no constant.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
    }

    /**
     * 把获取到的title传递给toolbar
     * 并添加返回按钮
     */
    private void initializeToolbar() {
        if (toolbar != null) {
            // If the title is null or empty, the target id is shown as the title instead.
            toolbar.setTitle(TextUtils.isEmpty(nickNameTitle) ? mTargetId : nickNameTitle);
            setSupportActionBar(toolbar);
            // getSupportActionBar() refers to this toolbar only after setSupportActionBar has run,
            // so the order of these calls matters.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationIcon(R.mipmap.back_normal);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


}
