/*
 * Shows a payment receipt in a dialog after a payment and then leads the user on to the product
 * screens. onCreateView inflates the layout and has findViews look up its views. It then fills
 * them from the fragment arguments, the current clock and values read through Utility, and shows
 * the card of one payment method. onCreateDialog removes the title and sets a black background,
 * and the floating button opens the next screen and finishes the host activity.
 */
package com.jalrerex.macaash.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Utility;
import com.jalrerex.macaash.views.CategoriesActivity;
import com.jalrerex.macaash.views.Main_Items;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogPaymentSuccess extends DialogFragment {
    TextView tv_thank, tv_name, tv_amount, tv_status, tv_email, tv_date, tv_time, tv_refrenceNo;
    CardView evc_plus, master_card, pay_pal, e_dahab, zaad, sahal;
    String st_refrence, st_name, st_status, st_email, st_amount, st_paymentMethd;
    Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.dialog_payment_success, container, false);
        activity = getActivity();
        // findViews must run before any setText below, because it is what fills the view fields.
        findViews(root_view);

        // The arguments must hold "amount" and "refrence"; with no arguments bundle the getString
        // calls throw.
        Bundle bundle = getArguments();
        st_amount = bundle.getString("amount");
        st_refrence = bundle.getString("refrence");
        String timeStamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // The format puts a single space between date and time, so splitting on whitespace gives
        // exactly two parts: dateTime[0] is the yyyy/MM/dd date and dateTime[1] the HH:mm:ss time.
        String[] dateTime = timeStamp.split("\\s+");

        tv_thank.setText("Thank you " + Utility.getName(activity));

        tv_name.setText(Utility.getName(activity));
        // The email field is filled from Utility.getTell.
        tv_email.setText(Utility.getTell(activity));
        tv_status.setText("Completed");
        tv_date.setText(dateTime[0]);
        tv_time.setText(dateTime[1]);
        tv_amount.setText(st_amount);
        // Html.fromHtml interprets markup in the reference, so tags in it format the text instead
        // of showing literally.
        tv_refrenceNo.setText(Html.fromHtml(st_refrence));

        Pattern pattern;
        Matcher matcher;
        // The stored payment method name is tested for each keyword in turn, case-insensitively
        // and anywhere in the text, and only the first match shows its card. Pattern.quote keeps
        // the hyphen in "e-dahab" literal. A name like "Paid by ZAAD" fails the evcPlus test and
        // shows the zaad card; a name matching none of the five keywords shows the PayPal card.
        pattern = Pattern.compile(Pattern.quote("evcPlus"), Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(Utility.getPaymentMethodName(activity));
        if (matcher.find()) {
            evc_plus.setVisibility(View.VISIBLE);
        } else {
            pattern = Pattern.compile(Pattern.quote("zaad"), Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(Utility.getPaymentMethodName(activity));
            if (matcher.find()) {
                zaad.setVisibility(View.VISIBLE);
            } else {
                pattern = Pattern.compile(Pattern.quote("e-dahab"), Pattern.CASE_INSENSITIVE);
                matcher = pattern.matcher(Utility.getPaymentMethodName(activity));
                if (matcher.find()) {
                    e_dahab.setVisibility(View.VISIBLE);
                } else {
                    pattern = Pattern.compile(Pattern.quote("sahal"), Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(Utility.getPaymentMethodName(activity));
                    if (matcher.find()) {
                        sahal.setVisibility(View.VISIBLE);
                    } else {
                        pattern = Pattern.compile(Pattern.quote("mastercard"), Pattern.CASE_INSENSITIVE);
                        matcher = pattern.matcher(Utility.getPaymentMethodName(activity));
                        if (matcher.find()) {
                            master_card.setVisibility(View.VISIBLE);
                        } else {
                            pay_pal.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }


        FloatingActionButton btn = (FloatingActionButton) root_view.findViewById(R.id.fab);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The has_category resource picks the next screen: the category list when true,
                // the items list otherwise.
                if (getResources().getBoolean(R.bool.has_category)) {
                    intent = new Intent(getContext(), CategoriesActivity.class);

                } else {
                    intent = new Intent(getContext(), Main_Items.class);
                }

                startActivity(intent);
                // Finishing the host activity after starting the next one keeps Back from
                // returning to this receipt.
                activity.finish();


            }
        });

        // This is set on the host activity, so touching outside its window does not finish it.
        getActivity().setFinishOnTouchOutside(false);

        return root_view;

    }

    /**
     * Looks up every text and card view of the inflated layout into fields. The cards keep the
     * visibility the layout gives them until onCreateView makes exactly one visible.
     */
    public void findViews(View view) {
        tv_thank = (TextView) view.findViewById(R.id.tv_thnak_you);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_email = (TextView) view.findViewById(R.id.tv_email);

        tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_refrenceNo = (TextView) view.findViewById(R.id.report_faah_faahin);

        evc_plus = (CardView) view.findViewById(R.id.evc_plus);
        master_card = (CardView) view.findViewById(R.id.master_card);
        pay_pal = (CardView) view.findViewById(R.id.pay_pall);
        zaad = (CardView) view.findViewById(R.id.zaad_card);
        e_dahab = (CardView) view.findViewById(R.id.e_dahab_card);
        sahal = (CardView) view.findViewById(R.id.sahal_card);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requesting no title here, before the fragment's view becomes the dialog content, removes
        // the title bar; the black drawable then replaces the window background.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
