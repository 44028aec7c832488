/*
 * A compound row view that inflates a fixed layout into itself, keeps references to its title,
 * subtitle, left image, right text, flag and arrow children, and exposes setters that push text,
 * images or visibility straight into those children.
 */
package com.cyrelin.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.R;

public class SubtitleView extends RelativeLayout {

    private String title, subTitle, rigthText;
    private boolean hiddenRightArrow, hiddenTitleFlag;
    private int leftImageResId;

    private TextView mTitleView, mSubTitleView, mRightTextView, mFlagView;
    private ImageView mRightArrowView, mLeftImageView;

    public SubtitleView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor inflates the layout and binds the child views, here or in the one it calls.
     */
    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // so the findViewById lookups below can find them; they must run after inflation or they
        // return null.
        LayoutInflater.from(context).inflate(R.layout.free_award_item, this);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mSubTitleView = (TextView) findViewById(R.id.tv_subtitle);
        mLeftImageView = (ImageView) findViewById(R.id.iv_left);
        mRightArrowView = (ImageView) findViewById(R.id.iv_rightarrow);
        mRightTextView = (TextView) findViewById(R.id.tv_right);
        mFlagView = (TextView) findViewById(R.id.tv_title_flag);
    }

    /**
     * The setters write straight to the child views and do not touch the matching fields, so those
     * fields keep their default values.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setSubTitle(String title) {
        mSubTitleView.setText(title);
    }

    public void setLeftImage(int resId) {
        mLeftImageView.setImageResource(resId);
    }

    public void setFlagText(String flagText) {
        mFlagView.setText(flagText);
    }

    public void hideTitleFlag(boolean hidden) {
        // INVISIBLE keeps the flag's space in the layout, so neighbouring views stay where they
        // are when it is hidden.
        mFlagView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void hideRightArrow(boolean hidden) {
        // GONE removes the arrow from layout entirely, unlike the flag, so views positioned
        // against it can shift when it is hidden.
        mRightArrowView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setRightText(String rightText) {
        mRightTextView.setText(rightText);
    }
}
