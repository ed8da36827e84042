package com.jalrerex.macaash.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrerex.macaash.R;

/**
 * The lint check for fragments with argument constructors is suppressed. manager and fragment
 * reach this class only through that constructor.
 */
@SuppressLint("ValidFragment")
public class MyCustomDialogFragment extends DialogFragment {
    Activity sActivity;
    FragmentManager manager;
    Fragment fragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both arguments are stored as given. Either one may be null.
     */
    public MyCustomDialogFragment(FragmentManager manager,Fragment fragment) {
        this.manager=manager;
        this.fragment=fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ly_fragment_show, container, false);
        sActivity=getActivity();
        // The replace into R.id.fragmentShow is made only when both a manager and a fragment were
        // supplied. It runs on this dialog's own child manager, as only that one finds the
        // container inside the dialog. Otherwise the inflated layout is returned as it is.
        if(manager != null && fragment != null){
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragmentShow,fragment).commit();
        }

        return v;
    }
}
