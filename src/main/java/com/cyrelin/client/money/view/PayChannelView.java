/*
 * A selectable payment-channel row holding a radio button, a channel name, an icon and a remark
 * line, with the radio button's state as the row's checked state. When the row is built from XML,
 * the constructor reads the name and icon from styled attributes, and onFinishInflate then looks
 * up the children and applies them. The single-argument constructor runs that step itself. A
 * touch-down reports the selection to the registered listener instead of toggling the button, so
 * the owner decides which row gets checked.
 */
package com.cyrelin.client.money.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrelin.client.R;

public class PayChannelView extends LinearLayout implements Checkable {
    private RadioButton rbtn_checked;
    private TextView tv_channelname;
    private ImageView iv_channelICon;
    private TextView tv_remain;
    private String mChannelName;
    private Drawable mChannelIcon;

    /**
     * Called on each touch-down, whether or not the row is already checked.
     */
    public interface onChannelSelectListener {
        void onSelectChannel();
    }

    private onChannelSelectListener mListener;

    public PayChannelView(Context context) {
        this(context, null);
        // Built in code, the view is not inflated from XML, so nothing else calls this.
        onFinishInflate();
    }

    public void setChannelSelectListener(onChannelSelectListener listener) {
        mListener = listener;
    }

    public PayChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.pay_channel_item, this, true);

        // styleable indices: 0 = channel icon, 1 = channel name
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayChannelView);
        // getString gives null when the attribute is absent; onFinishInflate skips empty names and
        // keeps the layout's own text.
        mChannelName = typedArray.getString(1);
        // A missing icon gives null, which setChannelIcon passes on, so the image is cleared.
        mChannelIcon = typedArray.getDrawable(0);
        // Recycling has to come after both reads, because the TypedArray cannot be used once it is
        // recycled.
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children are found here and not in the constructor, so every setter and check method
        // below needs onFinishInflate to have run first; until then these fields are null.
        rbtn_checked = (RadioButton) findViewById(R.id.radiobutton_checked);
        tv_channelname = (TextView) findViewById(R.id.tv_channelName);
        iv_channelICon = (ImageView) findViewById(R.id.iv_channelIcon);
        tv_remain = (TextView) findViewById(R.id.tv_remain);

        if (!TextUtils.isEmpty(mChannelName)) {
            setChannelName(mChannelName);

        }

        setChannelIcon(mChannelIcon);

    }

    public void setChannelName(String name) {
        tv_channelname.setText(name);
    }

    public void setChannelIcon(Drawable res) {
        iv_channelICon.setImageDrawable(res);
    }

    public void setRemainAmount(double amount) {
        tv_remain.setText("银行卡 信用卡都可以使用哦");
    }

    @Override
    public void setChecked(boolean checked) {
        rbtn_checked.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return rbtn_checked.isChecked();
    }

    @Override
    public void toggle() {
        rbtn_checked.toggle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN takes the whole gesture, so the later events of that touch
        // also reach this method and fall through to super; the listener fires once per touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null)
                    mListener.onSelectChannel();
                return true;

        }
        return super.onTouchEvent(event);
    }
}
