/*
 * Places a tab strip and a pager in the base screen's frame and keeps them in step, so a swipe or
 * a tap moves both.
 */
package com.jalrerex.macaash.views;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.adapters.Items.Ad_UserPaymentSlider;

/**
 * The user's payments: a pending and an approved tab over Ad_UserPaymentSlider.
 */
public class UserPayment extends MainActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        getLayoutInflater().inflate(R.layout.activity_user_payment, frameLayout);
        ln_data_layout.setVisibility(View.GONE);

        tabLayout = (TabLayout) findViewById(R.id.tab_payments);
        viewPager = (ViewPager) findViewById(R.id.pager_payments);
        tabLayout.addTab(tabLayout.newTab().setText("Pending"));
        tabLayout.addTab(tabLayout.newTab().setText("Approved"));
        // Tabs are added first so that getTabCount passes 2 to the adapter.
        viewPager.setAdapter(new Ad_UserPaymentSlider(getSupportFragmentManager(), tabLayout.getTabCount(), viewPager));
        // The two listeners link both ways: swiping the pager selects the matching tab, and
        // tapping a tab moves the pager, so neither falls out of step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
