/*
 * Supplies one fragment per category and passes the category id to it as a string. Position 2 gets
 * a NewerFragment and every other position gets a HotFragment; with four categories, pages 0, 1
 * and 3 are Hot and page 2 is Newer.
 */
package com.cyrelin.client.fairy.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrelin.client.fairy.home.fragment.HotFragment;
import com.cyrelin.client.fairy.home.fragment.NewerFragment;
import com.cyrelin.client.fairy.home.model.UserTypeData;

import java.util.List;

public class ExplorePagerAdapter extends FragmentPagerAdapter {

    private List<UserTypeData> mListData;

    public ExplorePagerAdapter(FragmentManager fm, List<UserTypeData> listData) {
        super(fm);
        mListData = listData;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 2 ? NewerFragment.newInstance(String.valueOf(mListData.get(position).getId()))
                : HotFragment.newInstance(String.valueOf(mListData.get(position).getId()));
    }

    @Override
    public int getCount() {
        return mListData.size();
    }


}
