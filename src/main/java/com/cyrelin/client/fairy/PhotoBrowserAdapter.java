/*
 * Feeds a ViewPager one full-size ImageView per photo string. Picasso loads each string as a web
 * URL or, when URLUtil does not accept it as one, as a local file path. Tapping any photo finishes
 * the owning activity.
 */
package com.cyrelin.client.fairy;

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

    /**
     * The caller's list is kept and read directly by getCount and instantiateItem.
     */
    private List<String> mPhotoUrls;
    private OnPhotoBrowserClickListner mListner;
    private Activity   parentActivty;

    public PhotoBrowserAdapter(List<String> photoUrls, Activity parent) {

        mPhotoUrls = photoUrls;
        parentActivty = parent;
    }

    public void setmListner(OnPhotoBrowserClickListner listner) {

        mListner = listner;
    }

    @Override
    public int getCount() {
        return mPhotoUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A new view for each page; instantiateItem returns the view itself as the page key, which
        // is why isViewFromObject compares by identity.
        ImageView photoView = new ImageView(container.getContext());

        if(URLUtil.isValidUrl(mPhotoUrls.get(position)))
        {
            Picasso.with(container.getContext()).load(mPhotoUrls.get(position)).into(photoView);
        }
        else
        {
            Picasso.with(container.getContext()).load(new File(mPhotoUrls.get(position))).into(photoView);
        }

        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tags the view with its page index.
        photoView.setTag(Integer.valueOf(position));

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
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnPhotoBrowserClickListner {

        public void onPhotoBrowserSingleTapped(String url);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged, so
        // all pages are rebuilt from the current list.
        return POSITION_NONE;
    }
}
