/*
 * Supplies the pages of a ViewPager of user payments, building a fresh fragment each time the
 * pager asks for one. FragmentStatePagerAdapter calls getCount for the number of pages and getItem
 * for each position, and may call getItem again after destroying a page.
 */
package com.jalrerex.macaash.adapters.Items;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.jalrerex.macaash.fragments.Fr_abrovedPayments;
import com.jalrerex.macaash.fragments.Fr_pendingPayment;

public class Ad_UserPaymentSlider extends FragmentStatePagerAdapter {
    int NumOfTabs;
    ViewPager viewPager;

    public Ad_UserPaymentSlider(FragmentManager fm, int NumOfTabs, ViewPager viewPager) {
        super(fm);
        this.NumOfTabs = NumOfTabs;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Position 0 is the pending payments page and position 1 the approved payments page.
        switch (position) {
            case 0:
                fragment = new Fr_pendingPayment();
                break;

            case 1:
                fragment = new Fr_abrovedPayments();
                break;


        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NumOfTabs;
    }
}
