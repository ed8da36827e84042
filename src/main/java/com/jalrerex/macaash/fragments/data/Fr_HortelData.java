/*
 * Shows nine data-bundle buttons and turns a tap into a USSD payment code, which is either placed
 * directly or handed to the dialer. onCreateView inflates the layout, and findView binds the nine
 * TextViews and gives each a fixed fee. findView then picks the label source: string resources
 * when Helper has no price or value for the check keys, otherwise nine stored price/value pairs
 * that setData renders and click rebinds so taps charge the stored price. Every tap goes through
 * checkPerm, which builds "*799*" + AccNo + "*" + fee + "#" via ussd or dial. ChargeFee is shared
 * state written by the click handlers and read by dial.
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

public class Fr_HortelData  extends Fragment {
    FrameLayout frameLayout;
    TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9;
    /**
     * Each binding pass (findView, Stringclick, click) appends text_1 once more and then all nine
     * looped views, so entries repeat.
     */
    ArrayList<TextView> textV;
    Activity sActivity;
    View view;
    /**
     * Filled by getDataFromSh at indices 0 to 8, one entry per button; priceList also supplies the
     * fee sent by the handlers that click installs.
     */
    final List<String> valueList = new ArrayList<>();
    final List<String> priceList = new ArrayList<>();
    /**
     * Fee chosen by the latest tap; starts at "0" and is overwritten by a matching tag before
     * checkPerm runs, and dial reads it from here rather than from its argument.
     */
    String ChargeFee="0";
    /**
     * Read from the AccNo string resource each time a code is built.
     */
    String AccNo;
    Helper helper = new Helper();


    public Fr_HortelData() {
    }

    public static Fr_HortelData newInstance() {
        return new  Fr_HortelData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the container attaches the returned view itself.
        view = inflater.inflate(R.layout.ly_data_hormuud, container, false);
        // sActivity must be set before findView, since the Helper lookups, permission check and
        // resource reads all use it.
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

        // Relies on text_1..text_9 having consecutive ids, so R.id.text_1 + i - 1 reaches text_i;
        // tag i records the button's position for the shared handler.
        for(int i=1;i<=9;i++)
        {
            TextView temp = (TextView)view.findViewById(R.id.text_1+i-1);
            temp.setTag(i);
            temp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Fixed fee table used until stored prices load: tags 1 to 5 charge their own
                    // number, tag 6 "10", 7 "15", 8 "20", 9 "30"; any other tag leaves ChargeFee
                    // unchanged.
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



        // Slot 6 acts as the check: if either its stored price or value is empty, labels come from
        // string resources and the fixed fees stay. Otherwise the stored pairs are loaded. The
        // non-short-circuit | evaluates both equals calls.
        String Kprice = "hortelprice6";
        String Kvalue = "hortelvalue6";
        String price = helper.getPrice(Kprice,sActivity);
        String value = helper.getValue(Kvalue, sActivity);
        if (( (price.equals("") ) | (value.equals("") ) )) {
            getDataFromStrings();

        }else
            getDataFromSh(sActivity);
    }
    public void checkPerm(String charge) {
        Log.d("TAG",charge);
        // With CALL_PHONE granted, ACTION_CALL sends the code at once; without it, the dialer only
        // shows the code for the user to send. No permission is requested here.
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
        // Example: a tap on tag 6 gives "*799*" + AccNo + "*10#".
        String ussd = "*799*" + AccNo + "*" + charge + "#";
        // Uri.encode percent-encodes '#' as %23, because a raw '#' after "tel:" would be parsed as
        // a URI fragment and dropped from the number.
        ussd= Uri.encode(ussd);
        Call.setData(Uri.parse("tel:" + ussd));
        startActivityForResult(Call,1);
    }

    private void dial(String charge) {
        AccNo = sActivity.getResources().getString(R.string.AccNo);
        String phone = "*799*" + AccNo + "*" + ChargeFee + "#";
        // Uri.fromParts encodes the scheme-specific part itself, so phone is passed raw. It is
        // built from the ChargeFee field, which equals charge when reached from a tap through
        // checkPerm.
        Intent intent = new Intent(Intent.ACTION_DIAL , android.net.Uri.fromParts("tel",phone,null));
        startActivity(intent);
    }
    private void getDataFromSh(Context context) {
        // Reads keys hortelprice0..hortelprice8 and hortelvalue0..hortelvalue8 through Helper.
        // add(i, …) acts as an append because indices are inserted in order into lists that start
        // empty.
        for (int i = 0; i < 9; i++) {
            String price = "hortelprice" + i;
            String value = "hortelvalue" + i;

            priceList.add(i, helper.getHortelPrice(price, context));
            valueList.add(i, helper.getHortelValue(value, context));
        }
        // Checks the unsuffixed keys in MyPref. If either is missing, the string-resource labels
        // and fixed-fee handlers are applied first, but setData still runs afterwards and replaces
        // both.
        SharedPreferences myP = sActivity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String price = myP.getString("hortelprice", "");
        String value = myP.getString("hortelvalue", "");

        if (( (price == "") | (value == "") )) {
            getDataFromStrings();
        }
        setData(priceList,valueList);
    }

    /**
     * Resource labels for the nine buttons, paired with the fixed fee table through Stringclick.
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
     * Renders each pair as "$" + price + newline + value + " MB"; for example, price "3" and value
     * "500" give "$3\n500 MB". Both lists need at least nine entries or get throws
     * IndexOutOfBoundsException. Ends with click so each tap charges the price shown.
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
     * Each handler's fee is priceList at tag - 1; for example, tag 9 charges priceList.get(8), the
     * same price setData printed on that button.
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
