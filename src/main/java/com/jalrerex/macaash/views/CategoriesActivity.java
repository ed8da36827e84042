package com.jalrerex.macaash.views;

import android.os.Bundle;
import android.view.View;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.fragments.Fr_home;

/**
 * Home screen when the shop has categories: shows Fr_home, which lists the category names.
 */
public class CategoriesActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ln_data_layout.setVisibility(View.GONE);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new Fr_home()).commit();
        }
    }
}
