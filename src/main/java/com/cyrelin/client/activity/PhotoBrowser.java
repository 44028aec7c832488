/*
 * Shows a swipeable full-screen gallery of photos from a list of URLs passed in the launching
 * intent, opening at a given index. onCreate reads the list and start index, writes an
 * "index/total" label, then hands the list to the pager adapter. As the user swipes, the selected
 * page updates the stored index and the label.
 */
package com.cyrelin.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.fairy.PhotoBrowserAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowser extends AppCompatActivity {

    public static final String PHOTOS_KEY = "PHOTOS";
    public static final String POSITION_KEY = "POSTION";

    /**
     * Puts the URL list and the start index under the keys that getValue reads back.
     */
    public static void start(Context context, int position, ArrayList<String> photos) {
        Intent intent = new Intent(context, PhotoBrowser.class);
        intent.putStringArrayListExtra(PHOTOS_KEY, photos);
        intent.putExtra(POSITION_KEY, position);
        context.startActivity(intent);
    }

    private List<String> mUrls;
    private PhotoBrowserAdapter mAdapter;
    ViewPager mViewPager;
    private TextView text_pos;
    private RelativeLayout div_root;

    private int mSize;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);

        mViewPager = (ViewPager) findViewById(R.id.viewpager_photobrowser);
        text_pos = (TextView) findViewById(R.id.text_pos);
        div_root = (RelativeLayout) findViewById(R.id.div_root);

        getValue();
        init();
    }

    /**
     * Must run before init, because init passes mUrls to the adapter and moves the pager to
     * mPosition.
     */
    private void getValue(){
        mUrls = getIntent().getStringArrayListExtra(PHOTOS_KEY);
        mPosition = getIntent().getIntExtra(POSITION_KEY,0);
        mSize = mUrls.size();
        // The label is one-based, so index 0 of a 5-photo list shows "1/5".
        String strText = String.format("%d/%d", mPosition + 1, mSize);
        text_pos.setText(strText);
    }

    private void init(){
        mAdapter = new PhotoBrowserAdapter(mUrls,this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mPosition);
        // Only page selection matters here; it keeps mPosition and the label in step with the
        // visible photo.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                String strText = String.format("%d/%d", mPosition + 1, mSize);
                text_pos.setText(strText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PhotoBrowser.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PhotoBrowser.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
