/*
 * Shows one pager page, a rounded image inflated from a layout and filled by Picasso from a URL,
 * with a placeholder drawn while loading. setData stores the URL and starts the load, reload
 * repeats it, and recycle clears the image. Both reload and recycle act on the URL last given to
 * setData. Each constructor runs setViews, so the image view is always set up before any of these
 * methods.
 */
package com.cyrelin.client.fairy.detail.centerpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrelin.client.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class ViewpagerItem extends RelativeLayout {

    private String mPhotoUrl;
    private RoundedImageView imageview;

    public ViewpagerItem(Context context) {
        super(context);

        setViews();
    }

    public ViewpagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        setViews();
    }



    public void setData(String url){
        mPhotoUrl = url;
        Picasso.with(getContext()).load(mPhotoUrl).placeholder(R.mipmap.fairy_detail_placeholder).into(imageview);
    }

    public void reload() {
        Picasso.with(getContext()).load(mPhotoUrl).placeholder(R.mipmap.fairy_detail_placeholder).into(imageview);
    }

    public void recycle() {
        imageview.setImageBitmap(null);
        // Removes this URL from Picasso's memory cache, so the next reload fetches the image again
        // instead of reusing the cached copy.
        Picasso.with(getContext()).invalidate(mPhotoUrl);
    }

    public void setViews(){
        // Inflated without a parent, so the layout root's own layout params are not applied;
        // addView then attaches it with default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fairy_detail_fancy_item, null);
        imageview = (RoundedImageView)view.findViewById(R.id.iv_item);
        addView(view);
    }

}
