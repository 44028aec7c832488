/*
 * Adapter for the center pager that turns a list of image URLs into ViewpagerItem pages, each 0.8
 * of the pager's width. Pages are kept in a map by position. The first instantiateItem for a
 * position builds a page, routes its click to the optional listener, loads its URL, caches it and
 * adds it to the container. Later calls for that position reuse the cached page and reload its
 * image. destroyItem only recycles the image, leaving the page in both the container and the map,
 * so it can be reloaded when the position comes back.
 */
package com.cyrelin.client.fairy.detail.centerpager.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyrelin.client.fairy.detail.centerpager.CenterViewPager;
import com.cyrelin.client.fairy.detail.centerpager.ViewpagerItem;

import java.util.HashMap;
import java.util.List;

public class PagerItemAdapter extends PagerAdapter {

    private Context context;
    private List<String> mImages;
    /**
     * Page cache keyed by position. Entries are never removed, so it ends up holding one view for
     * every position that was ever shown.
     */
    private HashMap<Integer, ViewpagerItem> hashMap;
    private ItemClickListener itemClickListener;

    public PagerItemAdapter(Context context, List<String> images) {
        this.context = context;
        this.mImages = images;

        hashMap = new HashMap<>();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ViewpagerItem viewpagerLayout;

        if (hashMap.containsKey(position)) {
            viewpagerLayout = hashMap.get(position);
            // A cached page is already a child of the container, so it is only reloaded here and
            // not added a second time.
            viewpagerLayout.reload();

        } else {
            viewpagerLayout = new ViewpagerItem(context);
            viewpagerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The click captures the position the page was built for, so the listener
                        // gets that index even after the page has been reused.
                        itemClickListener.onItemClickLisetner(position);
                    }
                }
            });

            viewpagerLayout.setData(mImages.get(position));
            hashMap.put(position, viewpagerLayout);
            // The container must be a CenterViewPager; any other ViewGroup makes this cast throw.
            CenterViewPager pager = (CenterViewPager)container;
            pager.addView(viewpagerLayout);
        }

        return viewpagerLayout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewpagerItem item = (ViewpagerItem) object;
        item.recycle();
    }

    @Override
    public float getPageWidth(int position) {
        return 0.8f;
    }

    public interface ItemClickListener {
        void onItemClickLisetner(int position);
    }
}
