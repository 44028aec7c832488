/*
 * A list row that pairs a text label with a radio button and reports the button's checked state
 * through Checkable, so a container that drives Checkable children can mark the row as chosen.
 * Both constructors inflate the same layout into the row and look up the two children at once, so
 * setText and the check methods work as soon as construction returns.
 */
package com.cyrelin.client.money.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.R;

public class ComplainItemView extends RelativeLayout implements Checkable {

    private TextView mTextView;
    private RadioButton mRadioButton;

    public ComplainItemView(Context context) {
        super(context);
        // Passing this with attach set to true makes the layout's children part of this
        // RelativeLayout, which is why findViewById on the row finds them on the next lines.
        LayoutInflater.from(context).inflate(R.layout.activity_complain_item, this, true);

        mTextView = (TextView)findViewById(R.id.tv_complainitem_text);
        mRadioButton = (RadioButton)findViewById(R.id.radiobutton_complainitem);
    }

    public ComplainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.activity_complain_item, this, true);
        mTextView = (TextView)findViewById(R.id.tv_complainitem_text);
        mRadioButton = (RadioButton)findViewById(R.id.radiobutton_complainitem);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * The checked state lives only in the radio button; the row keeps no flag of its own.
     */
    @Override
    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    @Override
    public void toggle() {
        mRadioButton.toggle();
    }
}
