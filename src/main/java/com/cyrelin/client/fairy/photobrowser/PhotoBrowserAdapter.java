/*
 * Pages through a list of photo locations in a ViewPager, one full-size ImageView per page, loaded
 * with Picasso from the network when the string is a valid URL and otherwise from a local file
 * path. Tapping a photo finishes the host activity.
 */
package com.cyrelin.client.fairy.photobrowser;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PhotoBrowserAdapter extends PagerAdapter {
    private List<String> mPhotoUrls;
    private Activity parentActivty;
    private OnPhotoBrowserClickListner mListner;//点击事件监听器


    public PhotoBrowserAdapter(List<String> photoUrls, Activity parentActivity) {
        // The list is kept by reference, so getCount reflects its current size.
        mPhotoUrls = photoUrls;
        parentActivty = parentActivity;
    }

    public void setmListner(OnPhotoBrowserClickListner listner) {
        mListner = listner;
    }

    public static interface OnPhotoBrowserClickListner {
        public void onPhotoBrowserSingleTapped(String url);
    }

    @Override
    public int getCount() {
        return mPhotoUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView photoView = new ImageView(container.getContext());
        // A string such as a plain file path is not a valid URL, so it is loaded as a File.
        if (URLUtil.isValidUrl(mPhotoUrls.get(position))) {
            Picasso.with(container.getContext()).load(mPhotoUrls.get(position)).into(photoView);
        } else {
            Picasso.with(container.getContext()).load(new File(mPhotoUrls.get(position))).into(photoView);
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        photoView.setTag(Integer.valueOf(position));//position作为tag

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivty.finish();
            }
        });
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added; that view is also the page key, which
        // is why isViewFromObject compares identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so notifyDataSetChanged rebuilds all pages from the
        // list.
        return POSITION_NONE;
    }
}
