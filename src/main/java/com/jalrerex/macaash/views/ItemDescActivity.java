/*
 * Shows one item's details, chosen by the "itemID" intent extra, inside the parent screen's
 * container. onCreate wires the controls, then sends three Volley POST requests in parallel: item
 * info, photos and the stored rating. The item reply sets the unit price, which the plus and minus
 * controls multiply by a quantity from 1 to 9. The photos reply either keeps the single product
 * image or fills the auto-advancing slider. Buy now needs a stored user ID and then a server
 * check; the check's reply runs afterUserCheck, which either adds the item to the cart and opens
 * payment or offers login and sign-up.
 */
package com.jalrerex.macaash.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Utilities.Constants;
import com.jalrerex.macaash.Utilities.DatabaseHelper;
import com.jalrerex.macaash.Utilities.Utility;
import com.jalrerex.macaash.adapters.Ad_imageSlider;
import com.jalrerex.macaash.adapters.Items.I_photos;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity and uses its fragment_container and ln_data_layout, so this screen inflates
 * its layout into the parent's container instead of setting its own content view.
 */
public class ItemDescActivity extends MainActivity {

    RelativeLayout rc_slider;
    ViewPager imageViewer;
    CirclePageIndicator indicator;
    TextView tv_mainTitle;
    TextView tv_itemNameTv, tv_quantity;
    String[] nom = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    ImageView plus, minus, tv_wishList;
    TextView tv_productNameTv, tv_productPrice;
    TextView tv_shopNameTv;
    TextView tv_itemDesc;
    Button addToCartButton, buyNowButton;
    DatabaseHelper db;
    Activity sActivity;
    String itemIcon, costPrice;

    /**
     * Total for the chosen quantity (quantity times itemCostPrice); buy now passes it to the cart
     * as the price.
     */
    double itemPrice = 0;
    String itemQty = "1";
    boolean isUserExists;
    /**
     * Chosen amount, kept between 1 and 9 by the plus and minus handlers; onCreate seeds it from
     * the number the quantity view shows.
     */
    int quantity = 1;
    /**
     * Percentage off taken from the item reply; 0 or less means the sales price is used unchanged.
     */
    int discount;
    float numOfStars;
    int availableQTY;
    /**
     * Unit price after any discount; updatePrice and the wish list use it.
     */
    double itemCostPrice;
    ImageView productImage;
    RatingBar bar;
    String remarksEng, vat, itemName, shopID;

    String intentItemID;
    ProgressDialog dialog;
    ArrayList<I_photos> photosList;
    Ad_imageSlider sliderAdapter;
    /**
     * Static, so the value carries over to any later instance of this screen.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;

    String deliveryCost;
    TextView tv_deliveryCost;

    int counter1;
    // What buy now does once the user check answers
    Runnable afterUserCheck;
    // One request queue for this screen's item and rating requests
    RequestQueue queue;
    /**
     * Fires the slider tick every 3 seconds on its own thread; onDestroy cancels it.
     */
    Timer swiperTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first so that the parent's layout, and with it
        // fragment_container, already exists.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        getLayoutInflater().inflate(R.layout.product_details, frameLayout);
        sActivity = ItemDescActivity.this;
        // Hides the parent's data layout so that only the product details show.
        ln_data_layout.setVisibility(View.GONE);
        db = new DatabaseHelper(sActivity);
        dialog = new ProgressDialog(sActivity);
        // Runs after sActivity, db and dialog are set, because the slider adapter and the click
        // handlers built in findView use them.
        findView();

        Intent intent = getIntent();
        // Without an itemID nothing is fetched and the views keep their layout defaults.
        if (intent.hasExtra("itemID")) {
            intentItemID = intent.getStringExtra("itemID");
            getItemInfo();
            getItemPhotos();
            getRating();
        }
        // Syncs the counter with the number the layout shows, for example "1". The parse throws
        // NumberFormatException if that text is not an integer.
        quantity = Integer.valueOf(tv_quantity.getText().toString());
    }

    /**
     * Total equals quantity times unit price; for example 3 × 4.5 gives 13.5, shown as "$13.5"
     * with no rounding or currency formatting.
     */
    private void updatePrice() {
        itemPrice = quantity * itemCostPrice;
        tv_productPrice.setText("$" + itemPrice);
    }

    /**
     * Binds the views, builds the slider adapter over photosList (which getItemPhotos fills
     * later), attaches every click handler and starts the slider through processSliding.
     */
    private void findView() {
        rc_slider = (RelativeLayout) findViewById(R.id.rl_slider);
        imageViewer = (ViewPager) findViewById(R.id.images_viewer);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        plus = (ImageView) findViewById(R.id.plus);
        minus = (ImageView) findViewById(R.id.minus);
        tv_quantity = (TextView) findViewById(R.id.quantity_no);
        tv_productNameTv = (TextView) findViewById(R.id.tv_product_name);
        tv_productNameTv.setMovementMethod(new ScrollingMovementMethod());
        tv_shopNameTv = (TextView) findViewById(R.id.shop_name_value);
        tv_shopNameTv.setMovementMethod(new ScrollingMovementMethod());
        tv_itemDesc = (TextView) findViewById(R.id.description_item_value);
        tv_itemDesc.setMovementMethod(new ScrollingMovementMethod());
        tv_productPrice = (TextView) findViewById(R.id.tv_item_price);
        productImage = (ImageView) findViewById(R.id.img_product_image);
        buyNowButton = (Button) findViewById(R.id.button_buy_now);
        tv_wishList = (ImageView) findViewById(R.id.tv_add_wish_list_pr);
        bar = (RatingBar) findViewById(R.id.ratingbar);

        photosList = new ArrayList<>();
        sliderAdapter = new Ad_imageSlider(photosList, sActivity);// instance of imageSliderAdapter

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty ID means nobody is signed in, so the login and sign-up dialog opens and
                // no server check is made.
                String userID = Utility.getUserID(sActivity);
                if (TextUtils.isEmpty(userID)) {

                    getDialog();
                } else {
                    // The progress dialog cannot be cancelled, so it blocks the screen until the
                    // user check's answer dismisses it.
                    checkUserOnline(sActivity);
                    dialog.setMessage("Checking....");
                    dialog.setCancelable(false);
                    dialog.show();
                    // Decides once the user check answers (checkUserOnline runs it)
                    afterUserCheck = new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Log.e("CheckExist", "" + isUserExists);
                            if (isUserExists) {

                                Log.e("isUserExists", "yep");
                                // The cart gets the total for the chosen quantity as its price,
                                // the server's unit sales price string as cost, and the chosen
                                // quantity.
                                Utility.AddToCart(sActivity, db, v, intentItemID, itemName, String.valueOf(itemPrice), costPrice, String.valueOf(quantity), itemIcon, String.valueOf(discount), shopID);
                                Intent intent = new Intent(sActivity, PaymentActivity.class);
                                startActivity(intent);
                            } else {
                                Log.e("isUserExists", "nope");
                                getDialog();
                            }
                        }
                    };
                }
            }
        });

        tv_wishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wish list always gets quantity "1" and the discounted unit price, whatever
                // quantity is selected.
                Utility.AddToWish(db, v, intentItemID, itemName, String.valueOf(itemCostPrice), costPrice, "1", itemIcon, String.valueOf(discount), remarksEng, ItemDescActivity.this);
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Caps the count at 9; at 9 a tap changes nothing.
                if (quantity < 9) {
                    quantity++;
                    updatePrice();
                    tv_quantity.setText(String.valueOf(quantity));
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the count at 1 or more; at 1 a tap changes nothing.
                if (quantity > 1) {
                    quantity--;
                    updatePrice();
                    tv_quantity.setText(String.valueOf(quantity));
                }
            }
        });

        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser) {

                // A rating loaded by getRating is only shown; the user's own is posted.
                if (!fromUser) {
                    return;
                }
                // addRating's form reads this value when its request is sent.
                numOfStars = bar.getRating();
                addRating();
                bar.setFocusable(false);
                Log.e("ratng = ", String.valueOf(numOfStars));
            }
        });
        processSliding();

    }

    /**
     * Opens a cancelable dialog. Its positive button opens Login and its negative button opens
     * SingUp; each first records a screen name through Utility.setActivity ("itemDesc" and "cart"
     * respectively) before starting.
     */
    public void getDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity, R.style.AppCompatAlertDialogStyle);

        builder.setTitle("Xogta Macmiilka");
        builder.setMessage("Fadlan gali ciwaankaga ama nagu soo biir");
        builder.setCancelable(true);

        builder.setPositiveButton("Soo gal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent myIntent = new Intent(sActivity, Login.class);
                Utility.setActivity("itemDesc", sActivity);
                startActivity(myIntent);
            }
        });
        builder.setNegativeButton("Isdiwan gali", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent myIntent = new Intent(sActivity, SingUp.class);
                Utility.setActivity("cart", sActivity);
                startActivity(myIntent);
            }
        });
        builder.show();
    }

    /**
     * Connects the pager to the adapter and the indicator, sizes the indicator dots by screen
     * density, and starts the timer that advances pages.
     */
    private void processSliding() {
        imageViewer.setAdapter(sliderAdapter);
        indicator.setViewPager(imageViewer);
        float density = getResources().getDisplayMetrics().density;
        //Set circle indicator radius
        indicator.setRadius(5 * density);
        NUM_PAGES = photosList.size();
        // Auto start of viewpager
        final Handler handler = new Handler();

        final Runnable update = new Runnable() {
            public void run() {

                // When the counter reaches the photo count it resets to 0, so the pager wraps back
                // to the first photo. The post-increment shows the current index and then advances
                // it.
                if (currentPage == photosList.size()) {
                    currentPage = 0;
                }
                imageViewer.setCurrentItem(currentPage++, true);
            }
        };
        swiperTimer = new Timer();
        // The first tick comes after 3 seconds, then one every 3 seconds until cancelled.
        swiperTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });


    }

    /**
     * Creates the shared queue on first use; addRating and getRating reuse it. Each entry in the
     * reply's "result" array overwrites the item fields and views, so if several entries arrive,
     * the last one wins.
     */
    private void getItemInfo() {
        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }
        // The lookups' replies can arrive in any order, so each handler sets only its own views.
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.desc_api + "consider=select", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);
                    JSONArray jArray = obj.getJSONArray("result");
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject arayJson = jArray.getJSONObject(i);
                        itemName = arayJson.getString("itemName");
                        itemIcon = arayJson.getString("itemIcon");
                        costPrice = arayJson.getString("salesPrice");
                        availableQTY = Integer.parseInt(arayJson.getString("itemQTY"));
                        remarksEng = arayJson.getString("remarksEng");
                        shopID = arayJson.getString("shopID");
                        discount = arayJson.getInt("discount");

                        // Stores the discount percentage through Utility for use outside this
                        // screen.
                        Utility.setDiscountPer(String.valueOf(discount), sActivity);

                        if (discount > 0) {

                            // Example: discount 15 with salesPrice "20" gives a percentage of
                            // about 0.15, a discountPrice of 3 (stored through setDiscountValue)
                            // and a unit price of 17.
                            double percentage = (float) discount / 100;
                            percentage = Utility.round(percentage, 3);
                            double oldPrice = Double.parseDouble(costPrice);

                            double discountPrice = oldPrice * percentage;
                            Utility.setDiscountValue(String.valueOf(discountPrice), sActivity);

                            double newPrice = oldPrice - discountPrice;
                            itemCostPrice = newPrice;

                        } else {

                            itemCostPrice = Double.valueOf(costPrice);
                        }

                        String shopnName = arayJson.getString("shopnName");
                        // Prefixes img_path to the icon name; Picasso loads that path, and the
                        // cart and wish list receive it as well.
                        itemIcon = Constants.img_path + itemIcon;

                        tv_productNameTv.setText(itemName);
                        tv_productPrice.setText("$" + itemCostPrice);
                        tv_shopNameTv.setText("Store:" + shopnName);
                        Picasso.with(sActivity).load(itemIcon).into(productImage);
                        // A remark sent as the literal text "null" is treated the same as an empty
                        // one.
                        if (!remarksEng.equals("null") && !remarksEng.isEmpty()) {
                            tv_itemDesc.setText(remarksEng);
                        } else {
                            tv_itemDesc.setText("");
                        }
                        // Resets the total to one unit's price.
                        itemPrice = itemCostPrice;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // JSON errors are shown to the user as a long toast with the exception text.
                    Toast.makeText(sActivity, e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Error", error.toString());

            }

        }
        ) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> MyData = new HashMap<String, String>();
                // Volley calls getParams when it sends the request, so intentItemID is read at
                // that moment.
                MyData.put("itemID", intentItemID); //Add the data you'd like to send to the server.
                return MyData;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Uses its own queue, separate from the shared one. A reply of "No items photo", or a reply
     * with no '-', leaves both image views unchanged.
     */
    private void getItemPhotos() {
        RequestQueue sliderQueue = Volley.newRequestQueue(sActivity);
        StringRequest sliderRequest = new StringRequest(Request.Method.POST, Constants.items_api + "consider=ItemPhotos", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.equalsIgnoreCase("No items photo")) {

                    // Response format: "<count>-<json>"
                    if (response.contains("-")) {
                        // Reply is "<count>-<json>"; only the first '-' separates them, so the
                        // JSON may hold '-' too.
                        String dataArray[] = response.split("-", 2);
                        String count = dataArray[0];
                        String data = dataArray[1];

                        // A count of exactly "1" shows only the main image, hides the slider and
                        // skips the JSON. Any other count, for example "3-{...}", shows the slider
                        // and appends each photoPath and photoSize entry.
                        if (count.equals("1")) {
                            productImage.setVisibility(View.VISIBLE);
                            rc_slider.setVisibility(View.GONE);
                        } else {
                            productImage.setVisibility(View.GONE);
                            rc_slider.setVisibility(View.VISIBLE);

                            try {
                                JSONObject obj2 = new JSONObject(data);
                                JSONArray jArray2 = obj2.getJSONArray("result");

                                for (int i = 0; i < jArray2.length(); i++) {

                                    I_photos photos = new I_photos();
                                    JSONObject arayJson2 = jArray2.getJSONObject(i);
                                    String photoPath = arayJson2.getString("photoPath");
                                    String photoSize = arayJson2.getString("photoSize");
                                    photos.setPhoto(photoPath);
                                    photos.setPhotoSize(photoSize);
                                    photosList.add(photos);
                                }
                                // Tells the pager that photos were appended so it can show the new
                                // pages.
                                sliderAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Error", error.toString());

            }

        }
        ) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> MyData = new HashMap<String, String>();
                MyData.put("itemID", intentItemID); //Add the data you'd like to send to the server.

                return MyData;
            }
        };
        sliderQueue.add(sliderRequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that ticks stop posting to this screen's pager once the screen is
        // destroyed.
        swiperTimer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu each time the screen comes back into view.
        invalidateOptionsMenu();
    }

    @Override
    protected void onStart() {
        super.onStart();
        invalidateOptionsMenu();
    }

    /**
     * Posts the user's star rating through the shared queue. A reply containing "not" is logged as
     * not inserted; a reply containing neither "not" nor "already" is logged as inserted; an
     * "already" reply logs nothing.
     */
    public void addRating() {
        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.items_api + "consider=addRating", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("result", response);
                if (response.contains("not")) {

                    Log.e("isInserted", "false");
                } else if (!response.contains("already")) {

                    Log.e("isInserted", "true");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }
        ) {
            @Override
            protected HashMap<String, String> getParams() {


                HashMap<String, String> MyData = new HashMap<String, String>();

                String userID = Utility.getUserID(sActivity);
                // The form is sent empty unless the rating is positive and a user ID is stored.
                if (numOfStars > 0 && !TextUtils.isEmpty(userID)) {

                    MyData.put("rating", String.valueOf(numOfStars)); //Add the data you'd like to send to the server.
                    MyData.put("itemID", intentItemID);
                    MyData.put("userID", userID);
                }
                return MyData;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Loads the item's stored rating. Any reply containing "No" is skipped; otherwise each
     * positive rating in "result" is set on the bar, so the last one wins. The bar's listener
     * ignores these because fromUser is false.
     */
    public void getRating() {
        if (queue == null) {
            queue = Volley.newRequestQueue(sActivity);
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.items_api + "consider=getRating", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("result", response);
                if (!response.contains("No")) {

                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray jArray = obj.getJSONArray("result");
                        for (int i = 0; i < jArray.length(); i++) {

                            JSONObject arayJson = jArray.getJSONObject(i);
                            double rating = arayJson.getDouble("rating");
                            Log.e("rating = ", String.valueOf(rating));
                            if (rating > 0) {
                                bar.setRating((float) rating);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }
        ) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> MyData = new HashMap<String, String>();
                MyData.put("itemID", intentItemID); //Add the data you'd like to send to the server.
                return MyData;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Asks the server whether the stored user exists, through a queue of its own. Only the exact
     * reply "true" counts as existing. Either way, afterUserCheck then runs.
     */
    public void checkUserOnline(final Activity sActivity) {
        RequestQueue userQueue = Volley.newRequestQueue(sActivity);
        StringRequest userRequest = new StringRequest(Request.Method.POST, Constants.userInfo_api + "consider=isUsreExists", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("ResponseUser", response);
                if (response.equals("true")) {
                    isUserExists = true;
                } else {
                    isUserExists = false;
                }
                afterUserCheck.run();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Error", error.toString());
                // On a network error the progress dialog closes and a toast shows; afterUserCheck
                // does not run, so the cart and payment screens are not reached.
                dialog.dismiss();
                Toast.makeText(sActivity, "OOPs! Something wrong check your internet connections", Toast.LENGTH_LONG).show();
            }

        }
        ) {
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String, String> MyData = new HashMap<String, String>();
                // Sends the stored user ID, plus the stored email under the key "username".
                MyData.put("userID", Utility.getUserID(sActivity));
                MyData.put("username", Utility.getEmail(sActivity)); //Add the data you'd like to send to the server.
                Log.e("userID checkUsreID ", "ID " + Utility.getUserID(sActivity) + "Email " + Utility.getEmail(sActivity));
                return MyData;
            }
        };
        userQueue.add(userRequest);
    }
}
