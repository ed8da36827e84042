/*
 * Lets the user pick a charge from nine numbered options and sends it to the *799* USSD code
 * together with the account number from the AccNo string resource. onCreateView inflates the
 * Somtel layout and hands it to findViewSomtel, while findViewSomnet and findViewHortel wire the
 * same nine ids inside a Dialog, each with its own charge table. Every click goes to checkPerm,
 * which chooses between ussd, which places the call at once, and dial, which only opens the
 * dialer. Both of those rewrite the shared static AccNo before they build the code.
 */
package com.jalrerex.macaash.fragments.data;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrerex.macaash.R;

import java.util.ArrayList;

/**
 * Static helpers here build USSD strings and either dial or place them; the fragment inflates its
 * layout and wires it through findViewSomtel. All helpers need the caller's Activity because they
 * are static.
 */
public class Fr_SomtelData extends Fragment {
    /**
     * Set from getActivity() in onCreateView and passed to findViewSomtel so the click listeners
     * can start intents.
     */
    Activity sActivity;
    /**
     * Static and shared by ussd and dial, each of which reloads it from R.string.AccNo before use,
     * so after the first send it always holds that resource text.
     */
    static String AccNo;
    ArrayList<TextView> textV;

    /**
     * Takes no arguments; the fragment needs none because its content is fixed by the layout.
     */
    public static Fr_SomtelData newInstance() {
        return new Fr_SomtelData();
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ly_data_somtel, container, false);

        // Read here, while the fragment is attached, because the listeners wired below need a live
        // Activity to start intents.
        sActivity = getActivity();
        findViewSomtel(view, sActivity);

        return view;
    }


    /**
     * Wires the nine option TextViews of the Somtel layout. Each option sends a fixed charge string,
     * so the tag-to-charge mapping below is the whole price table for this operator.
     */
    public static void findViewSomtel(View view, final Activity sActivity) {

        final TextView view1 = view.findViewById(R.id.text_1);
        TextView view2 = view.findViewById(R.id.text_2);
        TextView view3 = view.findViewById(R.id.text_3);
        TextView view4 = view.findViewById(R.id.text_4);
        TextView view5 = view.findViewById(R.id.text_5);
        TextView view6 = view.findViewById(R.id.text_6);
        TextView view7 = view.findViewById(R.id.text_7);
        TextView view8 = view.findViewById(R.id.text_8);
        TextView view9 = view.findViewById(R.id.text_9);

        ArrayList<TextView> textV = new ArrayList<>();

        TextView textviewOne = view.findViewById(R.id.text_1);

        textV.add(textviewOne);

        // i runs from 1 to 9 and serves as both the id offset and the tag, so i = 4 looks up
        // text_1 + 3, tags it 4, and the listener then sends charge "4".
        for (int i = 1; i <= 9; i++) {

            // text_1 .. text_9 are expected to have consecutive ids
            final TextView temp = view.findViewById(R.id.text_1 + i - 1);
            // Stored as an autoboxed Integer, which is why the listener can cast getTag() back to
            // Integer.
            temp.setTag(i);

            temp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    // The onClick parameter shadows the layout variable, so getTag() reads the
                    // clicked TextView. A tag outside 1..9 falls through every branch and does
                    // nothing.
                    if (((Integer) view.getTag()) == 1) {

                        checkPerm("1", sActivity);

                    } else if (((Integer) view.getTag()) == 2) {

                        checkPerm("2", sActivity);

                    } else if (((Integer) view.getTag()) == 3) {

                        checkPerm("3", sActivity);

                    } else if (((Integer) view.getTag()) == 4) {

                        checkPerm("4", sActivity);

                    } else if (((Integer) view.getTag()) == 5) {

                        checkPerm("5", sActivity);

                    } else if (((Integer) view.getTag()) == 6) {

                        checkPerm("6", sActivity);

                    } else if (((Integer) view.getTag()) == 7) {

                        checkPerm("7", sActivity);

                    } else if (((Integer) view.getTag()) == 8) {

                        checkPerm("8", sActivity);

                    } else if (((Integer) view.getTag()) == 9) {

                        // The ninth option sends "10", not "9", so tag and charge match only for
                        // options 1 to 8.
                        checkPerm("10", sActivity);

                    }
                }
            });

            textV.add(temp);

        }
    }

    /**
     * Same wiring as findViewSomtel, but it searches a Dialog's window, so the dialog's content
     * view must already be set; an id that is not found leaves temp null and setTag throws.
     * Options 1 to 5 send their own number, and options 6 to 9 send 10, 15, 20 and 30.
     */
    public static void findViewSomnet(Dialog view, final Activity sActivity) {

        final TextView view1 = view.findViewById(R.id.text_1);
        TextView view2 = view.findViewById(R.id.text_2);
        TextView view3 = view.findViewById(R.id.text_3);
        TextView view4 = view.findViewById(R.id.text_4);
        TextView view5 = view.findViewById(R.id.text_5);
        TextView view6 = view.findViewById(R.id.text_6);
        TextView view7 = view.findViewById(R.id.text_7);
        TextView view8 = view.findViewById(R.id.text_8);
        TextView view9 = view.findViewById(R.id.text_9);

        ArrayList<TextView> textV = new ArrayList<>();

        TextView textviewOne = view.findViewById(R.id.text_1);

        textV.add(textviewOne);

        for (int i = 1; i <= 9; i++) {

            // text_1 .. text_9 are expected to have consecutive ids
            final TextView temp = view.findViewById(R.id.text_1 + i - 1);
            temp.setTag(i);

            temp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    if (((Integer) view.getTag()) == 1) {

                        checkPerm("1", sActivity);

                    } else if (((Integer) view.getTag()) == 2) {

                        checkPerm("2", sActivity);

                    } else if (((Integer) view.getTag()) == 3) {

                        checkPerm("3", sActivity);

                    } else if (((Integer) view.getTag()) == 4) {

                        checkPerm("4", sActivity);

                    } else if (((Integer) view.getTag()) == 5) {

                        checkPerm("5", sActivity);

                    } else if (((Integer) view.getTag()) == 6) {

                        // From here on the charge diverges from the tag, for example tag 7 sends
                        // "15".
                        checkPerm("10", sActivity);

                    } else if (((Integer) view.getTag()) == 7) {

                        checkPerm("15", sActivity);

                    } else if (((Integer) view.getTag()) == 8) {

                        checkPerm("20", sActivity);

                    } else if (((Integer) view.getTag()) == 9) {

                        checkPerm("30", sActivity);

                    }
                }
            });

            textV.add(temp);

        }

    }

    /**
     * Same wiring on a Dialog with the plain table, where tag i sends charge i for all nine
     * options, so tag 9 sends "9", unlike the Somtel table.
     */
    public static void findViewHortel(Dialog view, final Activity sActivity) {

        final TextView view1 = view.findViewById(R.id.text_1);
        TextView view2 = view.findViewById(R.id.text_2);
        TextView view3 = view.findViewById(R.id.text_3);
        TextView view4 = view.findViewById(R.id.text_4);
        TextView view5 = view.findViewById(R.id.text_5);
        TextView view6 = view.findViewById(R.id.text_6);
        TextView view7 = view.findViewById(R.id.text_7);
        TextView view8 = view.findViewById(R.id.text_8);
        TextView view9 = view.findViewById(R.id.text_9);

        ArrayList<TextView> textV = new ArrayList<>();

        TextView textviewOne = view.findViewById(R.id.text_1);

        textV.add(textviewOne);

        for (int i = 1; i <= 9; i++) {

            // text_1 .. text_9 are expected to have consecutive ids
            final TextView temp = view.findViewById(R.id.text_1 + i - 1);
            temp.setTag(i);

            temp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    if (((Integer) view.getTag()) == 1) {

                        checkPerm("1", sActivity);

                    } else if (((Integer) view.getTag()) == 2) {

                        checkPerm("2", sActivity);

                    } else if (((Integer) view.getTag()) == 3) {

                        checkPerm("3", sActivity);

                    } else if (((Integer) view.getTag()) == 4) {

                        checkPerm("4", sActivity);

                    } else if (((Integer) view.getTag()) == 5) {

                        checkPerm("5", sActivity);

                    } else if (((Integer) view.getTag()) == 6) {

                        checkPerm("6", sActivity);

                    } else if (((Integer) view.getTag()) == 7) {

                        checkPerm("7", sActivity);

                    } else if (((Integer) view.getTag()) == 8) {

                        checkPerm("8", sActivity);

                    } else if (((Integer) view.getTag()) == 9) {

                        checkPerm("9", sActivity);

                    }
                }
            });

            textV.add(temp);

        }
    }

    /**
     * Chooses the sending path by the CALL_PHONE permission: without it the code is only typed
     * into the dialer for the user to confirm, and with it the call is placed at once. The
     * permission is never requested here.
     */
    public static void checkPerm(String charge, Activity sActivity) {

        if (ActivityCompat.checkSelfPermission(sActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            dial(charge, sActivity);

        } else {

            ussd(charge, sActivity);

        }
    }

    /**
     * Places the USSD call directly, which needs CALL_PHONE; checkPerm confirms that permission
     * before it calls this.
     */
    public static void ussd(String charge, Activity sActivity) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        AccNo = sActivity.getResources().getString(R.string.AccNo);

        // Uri.encode keeps the asterisks but turns the closing # into %23, so charge "3" gives
        // *799*, the account number, then *3%23. An unencoded # would end the tel: URI early as a
        // fragment.
        String ussd = Uri.encode("*799*" + AccNo + "*" + charge + "#");

        // The action string equals Intent.ACTION_CALL, and request code 1 is what the activity's
        // onActivityResult receives.
        sActivity.startActivityForResult(new Intent("android.intent.action.CALL", Uri.parse("tel:" + ussd)), 1);

    }

    /**
     * Opens the dialer prefilled with the same code for the user to send; ACTION_DIAL needs no
     * permission, which is why checkPerm uses it as the fallback.
     */
    public static void dial(String charge, Activity sActivity) {

        AccNo = sActivity.getResources().getString(R.string.AccNo);
        String phone = "*799*" + AccNo + "*" + charge + "#";

        // Uri.fromParts encodes the # of the number itself, so the raw string is passed here,
        // unlike in ussd.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        sActivity.startActivity(intent);

    }
}
