/*
 * Supplies the pages of a three-step payment flow to a ViewPager: personal details at position 0,
 * payment details at 1 and confirmation at 2. The pager itself is handed to the constructors of
 * the first two fragments.
 */
package com.jalrerex.macaash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalrerex.macaash.fragments.Fr_ConfirmPayment;
import com.jalrerex.macaash.fragments.Fr_PersonalInfo;
import com.jalrerex.macaash.fragments.Fr_payment_info;

public class Ad_Payment extends FragmentStatePagerAdapter {
    int NumOfTabs;
    ViewPager viewPager;
    public Ad_Payment(FragmentManager fm, int NumOfTabs, ViewPager vp) {
        super(fm);
        this.NumOfTabs = NumOfTabs;
        viewPager =vp;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // A new fragment is built on each call; positions outside 0 to 2 leave it null, so the tab
        // count given to the constructor must not exceed 3.
        switch (position) {
            case 0:
                fragment = new Fr_PersonalInfo(viewPager);
                break;
            case 1:
                fragment = new Fr_payment_info(viewPager);
                break;
            case 2:
                fragment = new Fr_ConfirmPayment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NumOfTabs;
    }
}
