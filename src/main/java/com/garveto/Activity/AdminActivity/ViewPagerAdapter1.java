/*
 * Supplies the admin pager's tabs: position 0 gets a new FragEmployer and position 1 a new
 * FragEmployee, with the tab count set by the constructor.
 */
package com.garveto.Activity.AdminActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter1 extends FragmentStatePagerAdapter {
    int tabCount;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public ViewPagerAdapter1(FragmentManager fm, int mNumOfTabs) {
        super(fm);
        this.tabCount = mNumOfTabs;
    }

    public void addFragment(Fragment f) {
        fragments.add(f);
    }


    @Override
    public Fragment getItem(int position) {

        // A FragmentStatePagerAdapter may destroy off-screen pages and call getItem again, so each
        // call builds a fresh fragment, which then fetches its list anew. Positions other than 0
        // and 1 yield null.
        switch (position) {
            case 0:
                return new FragEmployer();

            case 1:
                return new FragEmployee();


            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }


}
