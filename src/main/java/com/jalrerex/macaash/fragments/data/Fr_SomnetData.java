/*
 * Offers nine data-bundle buttons whose taps become a USSD payment code, sent directly when call
 * permission exists or otherwise shown in the dialer. onCreateView inflates the layout and
 * findView wires fixed fees, then reads the "price7"/"value7" entries through Helper to decide
 * between string-resource labels and stored pairs. The stored path fills priceList and valueList
 * from price0..price8 and value0..value8, and setData draws them; click then rebinds taps to those
 * prices. checkPerm routes each fee to ussd or dial, which both form "*799*" + AccNo + "*" + fee +
 * "#". ChargeFee carries the fee from the handler to dial.
 */
package com.jalrerex.macaash.fragments.data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Helper;

import java.util.ArrayList;
import java.util.List;

public class Fr_SomnetData  extends Fragment {
    FrameLayout frameLayout;
    TextView  tv_1,tv_2,tv_3,tv_4,tv_5,tv_6,tv_7,tv_8,tv_9;
    /**
     * Gains text_1 plus the nine looped views on every binding pass, so the same views appear
     * several times.
     */
    ArrayList<TextView> textV ;
    Activity sActivity;
    View view;
    /**
     * Indices 0 to 8 match buttons text_1 to text_9; handlers installed by click charge priceList
     * entries directly.
     */
    final List<String> valueList = new ArrayList<>();
    final List<String> priceList = new ArrayList<>();
    /**
     * Written by every tap before checkPerm; dial builds its code from this field, not from its
     * parameter.
     */
    String ChargeFee="0";
    String AccNo;
    Helper helper = new Helper();


    public Fr_SomnetData() {
    }

    public static Fr_SomnetData newInstance() {
        return new  Fr_SomnetData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, since the container adds the returned view.
        view = inflater.inflate(R.layout.ly_data_somnet, container, false);
        // Stored before findView, because the permission check and AccNo lookups use sActivity;
        // findView itself uses getActivity(), which returns the same activity here.
        sActivity = getActivity();
        findView(view);
        return view;
    }
    private void findView (View view) {
        frameLayout = (FrameLayout) view.findViewById(R.id.fr_container);
        tv_1 = (TextView) view.findViewById(R.id.text_1);
        tv_2 = (TextView) view.findViewById(R.id.text_2);
        tv_3 = (TextView) view.findViewById(R.id.text_3);
        tv_4 = (TextView) view.findViewById(R.id.text_4);
        tv_5 = (TextView) view.findViewById(R.id.text_5);
        tv_6 = (TextView) view.findViewById(R.id.text_6);
        tv_7 = (TextView) view.findViewById(R.id.text_7);
        tv_8 = (TextView) view.findViewById(R.id.text_8);
        tv_9 = (TextView) view.findViewById(R.id.text_9);

        textV = new ArrayList<>();
        TextView textviewOne = (TextView)view.findViewById(R.id.text_1);
        textV.add(textviewOne);

        // Assumes the ids text_1 through text_9 are consecutive integers, so offset i - 1 from
        // text_1 finds the i-th button; its tag is i.
        for(int i=1;i<=9;i++)
        {
            TextView temp = (TextView)view.findViewById(R.id.text_1+i-1);
            temp.setTag(i);
            temp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Tag-to-fee mapping: 1 to 5 charge "1" to "5", then 6 "10", 7 "15", 8 "20", 9
                    // "30"; an unmatched tag keeps the previous ChargeFee.
                    if ((int) view.getTag() == 1) {
                        ChargeFee = "1";
                    } else if ((int) view.getTag() == 2) {
                        ChargeFee = "2";
                    } else if ((int) view.getTag() == 3) {
                        ChargeFee = "3";
                    } else if ((int) view.getTag() == 4) {
                        ChargeFee = "4";
                    } else if ((int) view.getTag() == 5) {
                        ChargeFee = "5";
                    } else if ((int) view.getTag() == 6) {
                        ChargeFee = "10";
                    }
                    else if ((int) view.getTag() == 7) {
                        ChargeFee = "15";
                    }
                    else if ((int) view.getTag() == 8) {
                        ChargeFee = "20";
                    }
                    else if ((int) view.getTag() == 9) {
                        ChargeFee = "30";
                    }
                    checkPerm(ChargeFee);
                }
            });

            textV.add(temp);
        }


        // Entry 7 is the check: an empty price or value there keeps resource labels and fixed
        // fees; otherwise the stored pairs are used. Both equals calls run, because | does not
        // short-circuit.
        String Kprice = "price7";
        String Kvalue = "value7";
        String price = helper.getPrice(Kprice,getActivity());
        String value = helper.getValue(Kvalue, getActivity());
        if (( (price.equals("") ) | (value.equals("") ) )) {
            getDataFromStrings();
        }else
            getDataFromSh(getActivity());
    }
    public void checkPerm(String charge) {
        Log.d("TAG",charge);
        // ACTION_CALL needs CALL_PHONE, so without it the code goes to ACTION_DIAL and the user
        // sends it manually; no permission prompt is shown.
        if (ActivityCompat.checkSelfPermission(sActivity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // No call permission: open the dialer with the code instead
            dial(charge);

        } else {
            // Permission already granted.
            ussd(charge);
        }


    }
    private void ussd(String charge) {
        final Intent Call = new Intent(Intent.ACTION_CALL);
        AccNo = sActivity.getResources().getString(R.string.AccNo);
        // For tag 9 with fixed fees this yields "*799*" + AccNo + "*30#".
        String ussd = "*799*" + AccNo + "*" + charge + "#";
        // Escapes '#' to %23 so the tel: URI keeps the full code instead of treating it as a
        // fragment start.
        ussd= Uri.encode(ussd);
        Call.setData(Uri.parse("tel:" + ussd));
        startActivityForResult(Call,1);
    }

    private void dial(String charge) {
        AccNo = sActivity.getResources().getString(R.string.AccNo);
        String phone = "*799*" + AccNo + "*" + ChargeFee + "#";
        // fromParts performs the encoding, so phone stays unescaped; its fee comes from ChargeFee,
        // set by the tap that led here.
        Intent intent = new Intent(Intent.ACTION_DIAL , android.net.Uri.fromParts("tel",phone,null));
        startActivity(intent);
    }
    private void getDataFromSh(Context context) {
        // Pulls price0..price8 and value0..value8 through Helper; insertion by index in ascending
        // order keeps each list aligned with button order.
        for (int i = 0; i < 9; i++) {
            String price = "price" + i;
            String value = "value" + i;

            priceList.add(i, helper.getPrice(price, context));
            valueList.add(i, helper.getValue(value, context));
        }
         // Separate MyPref check on "price6"/"value6": if either is empty, resource labels and
         // fixed fees are applied, but setData below then overwrites them with the stored pairs.
         SharedPreferences myP = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String price = myP.getString("price6", "");
        String value = myP.getString("value6", "");

        if (( (price == "") | (value == "") )) {
            getDataFromStrings();
        }
        setData(priceList,valueList);
    }

    /**
     * Sets the nine labels from string resources and attaches the fixed fee table via Stringclick.
     */
    private void getDataFromStrings() {
        tv_1.setText(R.string.onedollar);
        tv_2.setText(R.string.twodollar);
        tv_3.setText(R.string.threedollar);
        tv_4.setText(R.string.fourdollar);
        tv_5.setText(R.string.fivedollar);
        tv_6.setText(R.string.tendollar);
        tv_7.setText(R.string.fifteendollar);
        tv_8.setText(R.string.twentydollar);
        tv_9.setText(R.string.thirtydollar);

        Stringclick();
    }

    /**
     * Formats "$" + price + "\n" + value + " MB" per button, e.g. "2" and "250" become "$2\n250
     * MB". Fewer than nine entries in either list makes get throw. click follows so taps use the
     * listed prices.
     */
    protected void setData(List<String> price , List<String> value) {
        tv_1.setText("$"+price.get(0)+"\n"+
                        value.get(0) + " MB");
        tv_2.setText("$"+price.get(1)+"\n"+
                value.get(1) + " MB");
        tv_3.setText("$"+price.get(2)+"\n"+
                value.get(2) + " MB");
        tv_4.setText("$"+price.get(3)+"\n"+
                value.get(3) + " MB");
        tv_5.setText("$"+price.get(4)+"\n"+
                value.get(4)+ " MB");

        tv_6.setText("$"+price.get(5)+"\n"+
                value.get(5)+ " MB");

        tv_7.setText("$"+price.get(6)+"\n"+
                value.get(6)+ " MB");

        tv_8.setText("$"+price.get(7)+"\n"+
                value.get(7)+ " MB");

        tv_9.setText("$"+price.get(8)+"\n"+
                value.get(8)+ " MB");
        click();
    }  private void Stringclick() {
        TextView textview1 = (TextView)view.findViewById(R.id.text_1);
        textV.add(textview1);

        for(int i=1;i<=9;i++)
        {
            TextView temp = (TextView)view.findViewById(R.id.text_1+i-1);

            temp.setTag(i);
            temp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if ((int) view.getTag() == 1) {
                        ChargeFee = "1";
                    } else if ((int) view.getTag() == 2) {
                        ChargeFee = "2";
                    } else if ((int) view.getTag() == 3) {
                        ChargeFee = "3";
                    } else if ((int) view.getTag() == 4) {
                        ChargeFee = "4";
                    } else if ((int) view.getTag() == 5) {
                        ChargeFee = "5";
                    } else if ((int) view.getTag() == 6) {
                        ChargeFee = "10";
                    }
                    else if ((int) view.getTag() == 7) {
                        ChargeFee = "15";
                    }
                    else if ((int) view.getTag() == 8) {
                        ChargeFee = "20";
                    }
                    else if ((int) view.getTag() == 9) {
                        ChargeFee = "30";
                    }

                    checkPerm(ChargeFee);
                }
            });

            textV.add(temp);
        }
    }
    /**
     * Taps charge priceList.get(tag - 1); for example, tag 1 sends priceList.get(0), keeping the
     * charge in step with the label from setData.
     */
    private void click() {
        TextView textviewOne = (TextView)view.findViewById(R.id.text_1);
        textV.add(textviewOne);

        for(int i=1;i<=9;i++)
        {
            TextView temp = (TextView)view.findViewById(R.id.text_1+i-1);

            temp.setTag(i);
            temp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if ((int) view.getTag() == 1) {
                        ChargeFee = priceList.get(0);
                    } else if ((int) view.getTag() == 2) {
                        ChargeFee = priceList.get(1);
                    } else if ((int) view.getTag() == 3) {
                        ChargeFee = priceList.get(2);
                    } else if ((int) view.getTag() == 4) {
                        ChargeFee = priceList.get(3);
                    } else if ((int) view.getTag() == 5) {
                        ChargeFee = priceList.get(4);
                    } else if ((int) view.getTag() == 6) {
                        ChargeFee = priceList.get(5);
                    }
                    else if ((int) view.getTag() == 7) {
                        ChargeFee = priceList.get(6);
                    }
                    else if ((int) view.getTag() == 8) {
                        ChargeFee =  priceList.get(7);
                    }
                    else if ((int) view.getTag() == 9) {
                        ChargeFee =priceList.get(8);
                    }

                    checkPerm(ChargeFee);
                }
            });

            textV.add(temp);
        }
    }

}
