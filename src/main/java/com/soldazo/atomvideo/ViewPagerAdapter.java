package com.soldazo.atomvideo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Three fixed pages by position. Titles needs at least NumbOfTabs entries, or getPageTitle throws.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	 
    // Declare the number of ViewPager pages
    int NumbOfTabs;
    CharSequence[] Titles;
    
    public ViewPagerAdapter(FragmentManager fm,CharSequence[] mTitles, int mNumbOfTabs)		{
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }
    
    @Override
    public Fragment getItem(int position) {
 
        if(position == 0) // if the position is 0 we are returning the First tab
        {
            return new VideoBrowserActivity();
        }
        else if(position == 1)
        {
            return new ListLanguages();
        } else {
            // Any position of 2 or more yields a Cloud page, so counts above 3 repeat it.
            return new Cloud();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
    
    // This method return the number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }


}
