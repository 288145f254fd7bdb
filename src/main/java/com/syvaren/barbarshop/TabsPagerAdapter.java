/*
 * Supplies the three pages of a tab pager: the shop list and the shop map, both given Slist, and
 * the history.
 */
package com.syvaren.barbarshop;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syvaren.model.Shop;

import java.util.List;

class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Shop> Slist;
    private final List<Shop> Hlist;


    public TabsPagerAdapter(Context context, FragmentManager fm,List<Shop> Slist, List<Shop> Hlist){
        super(fm);
        this.Slist=Slist;
        this.Hlist=Hlist;

    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so fresh
     * fragments are built from the current lists.
     */
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }
    @Override
    public Fragment getItem(int index) {

        Fragment fragment = null;
        // Each case returns a new fragment from its newInstance; an index outside 0 to 2 returns
        // null.
        switch (index) {
            case 0:
                fragment=new ShopListTab();
                return  ShopListTab.newInstance(Slist);
            case 1:
                fragment=new ShopMapTab();
                return  ShopMapTab.newInstance(Slist);
            case 2:
                fragment=new HistoryTab();
                return HistoryTab.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
