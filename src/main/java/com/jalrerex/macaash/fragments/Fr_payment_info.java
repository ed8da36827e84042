/*
 * Lets the user pick one of up to five payment rows, saves the pick through
 * Utility.setPaymentMethod, and then moves to the next pager page. onCreateView inflates the
 * layout and finds the pager. findView then wires the rows, shows or hides each row from a boolean
 * resource, and stores code 1 as the default. Each row tap goes through onClick, which maps the
 * row id to a code string and calls setBack to highlight that row and reset the others. findView
 * must fill the row fields, sActivity and viewPager before any tap arrives, because the click
 * paths read them.
 */
package com.jalrerex.macaash.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Utility;

/**
 * Lint is silenced because the ViewPager constructor below is not one the platform can call when
 * it recreates the fragment; in that case it uses the empty constructor.
 */
@SuppressLint("ValidFragment")
public class Fr_payment_info extends Fragment implements View.OnClickListener {
    View view;
    Activity sActivity;
    /**
     * One clickable row per payment method; setBack swaps their backgrounds so only the chosen row
     * shows the selected drawable.
     */
    LinearLayout ln_evc, ln_master, ln_paypal, ln_zaad, ln_e_dahab;
    TextView tv_desc;
    /**
     * Read once per instance; setBack uses it to choose between setBackgroundDrawable and
     * setBackground.
     */
    final int sdk = android.os.Build.VERSION.SDK_INT;
    /**
     * Set by the constructor or, if that left it null, by onCreateView; the Next button's click
     * handler dereferences it.
     */
    ViewPager viewPager;

    /**
     * Used when the platform recreates the fragment; viewPager stays null until onCreateView takes
     * it from the container.
     */
    public Fr_payment_info() {
    }

    /**
     * The ViewPager is passed in here rather than through arguments, because the Next button needs
     * it to move to the confirm page. A fragment recreated by the platform takes it from its
     * container instead.
     */
    @SuppressLint("ValidFragment")
    public Fr_payment_info(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.ly_payment_info, container, false);
        // Kept so findView, onClick and setBack can reach the context after onCreateView returns.
        sActivity = getActivity();
        if (viewPager == null) {
            // Assumes the fragment sits directly inside a ViewPager; any other container type
            // throws ClassCastException here.
            viewPager = (ViewPager) container;
        }
        // Must run after view and sActivity are set, since it looks up children of view and passes
        // sActivity to Utility.
        findView();
        return view;
    }

    private void findView() {

        ln_evc = (LinearLayout) view.findViewById(R.id.ln_evc);
        ln_master = (LinearLayout) view.findViewById(R.id.ln_mastercart);
        ln_paypal = (LinearLayout) view.findViewById(R.id.ln_paypal);
        ln_zaad = (LinearLayout) view.findViewById(R.id.ln_zaad);
        ln_e_dahab = (LinearLayout) view.findViewById(R.id.ln_e_dahab);
        Button btnNext = (Button) view.findViewById(R.id.btn_goto_confirm);
        tv_desc = (TextView) view.findViewById(R.id.pay_desc);
        // The number from Utility is appended to a fixed label and is read again each time the
        // view is rebuilt.
        tv_desc.setText("Geli faahfahinta  " + Utility.getRandonNumber(sActivity));
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the pager to index 2; the chosen method is already stored by then, since
                // each row tap saves its code at once.
                viewPager.setCurrentItem(2);
            }
        });

        // Code 1 is stored before any tap, so leaving the page without choosing keeps the ln_evc
        // code; no row is highlighted until setBack runs from a tap.
        Utility.setPaymentMethod(sActivity, "1");
        // All five rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        ln_evc.setOnClickListener(this);
        ln_master.setOnClickListener(this);
        ln_paypal.setOnClickListener(this);
        ln_zaad.setOnClickListener(this);
        ln_e_dahab.setOnClickListener(this);



        // Each has_ boolean resource decides whether its row is shown; GONE also frees the row's
        // space in the layout, and a hidden row cannot be tapped.
        if (!getResources().getBoolean(R.bool.has_ecv_plus)) {

            ln_evc.setVisibility(View.GONE);
        } else {
            ln_evc.setVisibility(View.VISIBLE);

        }
        if (!getResources().getBoolean(R.bool.has_zaad)) {


            ln_zaad.setVisibility(View.GONE);
        } else {
            ln_zaad.setVisibility(View.VISIBLE);


        }
        if (!getResources().getBoolean(R.bool.has_e_dahab)) {

            ln_e_dahab.setVisibility(View.GONE);
        } else {
            ln_e_dahab.setVisibility(View.VISIBLE);


        }
        if (!getResources().getBoolean(R.bool.has_master_card)) {


            ln_master.setVisibility(View.GONE);
        } else {
            ln_master.setVisibility(View.VISIBLE);
        }

        if (!getResources().getBoolean(R.bool.has_pay_pal)) {
            ln_paypal.setVisibility(View.GONE);
        } else {
            ln_paypal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.ln_evc:
                // In each case the highlight and the stored code are updated together, so the row
                // that looks selected matches the saved method.
                setBack("R.id.ln_evc");
                Utility.setPaymentMethod(sActivity, "1");
                break;
            case R.id.ln_mastercart:
                setBack("R.id.ln_mastercart");
                Utility.setPaymentMethod(sActivity, "3");
                break;
            case R.id.ln_paypal:
                setBack("R.id.ln_paypal");
                Utility.setPaymentMethod(sActivity, "2");
                break;
            case R.id.ln_zaad:
                setBack("R.id.ln_zaad");
                Utility.setPaymentMethod(sActivity, "4");
                break;
            case R.id.ln_e_dahab:
                setBack("R.id.ln_e_dahab");
                Utility.setPaymentMethod(sActivity, "5");
                break;
        }
    }

    /**
     * Gives the row named by id the dr_selector background and sets the other four back to
     * dr_payment, so only one row looks selected. An id that matches none of the five strings
     * changes nothing.
     */
    private void setBack(String id) {

        // The == check compares references; it matches because onClick passes these same string
        // literals, which Java interns. Callers must pass those literals, not strings built at run
        // time.
        if (id == "R.id.ln_evc") {

            // setBackground exists only from API 16 (JELLY_BEAN), so older devices take the
            // setBackgroundDrawable path.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {

                ln_evc.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));
                ln_paypal.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_master.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
            } else {
                ln_evc.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));
                ln_paypal.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_master.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
            }
        } else if (id == "R.id.ln_mastercart") {

            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {

                // This uses the same pattern as above, with dr_selector moved to ln_master; the
                // order of the five calls has no effect because each one sets a different row.
                ln_evc.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_paypal.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_master.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));

            } else {

                ln_evc.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_paypal.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_master.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));

            }

        } else if (id == "R.id.ln_paypal") {

            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {

                ln_evc.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_paypal.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));
                ln_master.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
            } else {
                ln_evc.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_paypal.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));
                ln_master.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
            }

        } else if (id == "R.id.ln_zaad") {

            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                ln_evc.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_paypal.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_master.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
            } else {
                ln_evc.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_paypal.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_master.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
            }


        } else if (id == "R.id.ln_e_dahab") {

            // Last case: ln_e_dahab gets dr_selector, and the other four go back to dr_payment.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                ln_evc.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_paypal.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_master.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));
            } else {

                ln_evc.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_paypal.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_master.setBackground(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_zaad.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_payment));
                ln_e_dahab.setBackgroundDrawable(ContextCompat.getDrawable(sActivity, R.drawable.dr_selector));
            }
        }
    }
}
