/*
 * Lets the user edit a nickname, prefilled from the launching intent. A valid result goes back by
 * posting a TypeInNicknameEvent on the default EventBus rather than through an activity result.
 * start is the entry point that puts the current nickname in the intent. save runs when the
 * toolbar's right-hand text, labelled by handleToolbarRightText, is tapped.
 */
package com.cyrelin.client.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrelin.client.R;
import com.cyrelin.client.account.event.TypeInNicknameEvent;
import com.cyrelin.client.util.TextUtil;
import com.cyrelin.client.view.ClearableEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入昵称界面
 */
public class TypeInNicknameActivity extends BaseActivity {

    /**
     * Intent extra key for the current nickname, written by start and read in onCreate.
     */
    public static final String INTENT_NICKNAME = "INTENT_NICKNAME";

    @BindView(R.id.et_type_in_nickname)
    ClearableEditText nickname;

    @BindView(R.id.tv_show_message)
    TextView showMsg;



    @OnClick(R.id.toolbar_right_text)
    void save() {
        // Checks run in order, and the first failure shows its message and keeps the screen open.
        // The order is: empty, fewer than 2 characters, then a TextUtil.getWordCount result above
        // 30. For example, "A" is too short.
        String nicknameStr = nickname.getText().toString();
        if (TextUtils.isEmpty(nicknameStr)) {
            showMsg.setText("请输入昵称!");
        }
        else if(nicknameStr.length() < 2) {
            showMsg.setText("昵称过短!");
        }
        else if (TextUtil.getWordCount(nicknameStr) > 30) {
            showMsg.setText("昵称过长!");
        }
        else {
            EventBus.getDefault().post(new TypeInNicknameEvent(nicknameStr));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nick = getIntent().getStringExtra(INTENT_NICKNAME);
        // With no extra, or an empty one, the input starts empty. Otherwise the cursor is placed
        // after the prefilled text.
        if (!TextUtils.isEmpty(nick)) {
            nickname.setText(nick);
            nickname.setSelection(nick.length());
        }
    }

    public static final void start(Context context, String nickname) {
        Intent intent = new Intent(context, TypeInNicknameActivity.class);
        intent.putExtra(INTENT_NICKNAME, nickname);
        context.startActivity(intent);
    }

    @Override
    protected void handleToobarTitle(Toolbar toolbar) {
        super.handleToobarTitle(toolbar);
        toolbar.setTitle("昵称");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_type_in_nickname;
    }

    @Override
    protected void handleToolbarRightText(TextView toolbarRightText) {
        super.handleToolbarRightText(toolbarRightText);
        toolbarRightText.setText("保存");
    }
}
