/*
 * Shows I_featured items in a RecyclerView in one of three modes chosen by the filter string. Cart
 * rows can be removed or have their quantity stepped up or down; wish rows show a description and
 * can be removed; confirm rows hide the action area. Each change is written to the local
 * DatabaseHelper tables first and then sent to the server with a Volley POST to items_api. Cart
 * changes then restart the hosting Activity so the list is rebuilt from the database. The context
 * passed in must be an Activity, because the click handlers cast it to one.
 */
package com.jalrerex.macaash.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalrerex.macaash.adapters.Items.I_featured;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Ad_Cart extends RecyclerView.Adapter<Ad_Cart.ViewHolder> {
    /**
     * Backing list; removals change it in place and are shown through notifyDataSetChanged.
     */
    ArrayList<I_featured> listItems;

    /**
     * A new instance is created in each click handler, and updateCartCount reads through whichever
     * instance was set last.
     */
    DatabaseHelper myDb;
    Context context;
    /**
     * Mode string compared with "cart", "wish" and "confirm"; any other value binds only the name,
     * price, quantity and image. It is also sent to the server as the filter field when an item is
     * removed.
     */
    String filter;
    /**
     * Row layout resource inflated for every item; it must contain the view ids that the chosen
     * mode touches.
     */
    int layout;
    /**
     * Last cart row count read by updateCartCount.
     */
    int count;
    /**
     * A single Volley queue shared by both server calls, created on the first request.
     */
    RequestQueue queue;

    public Ad_Cart(ArrayList<I_featured> list, Context c, String fil, int lay){
        listItems = list;
        context = c;
        filter = fil;
        layout = lay;
    }


    @Override
    public Ad_Cart.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layout,parent,false);
        return new Ad_Cart.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Ad_Cart.ViewHolder holder, final int position) {
        // pos is fixed at bind time; after a removal, notifyDataSetChanged rebinds every row, so
        // later clicks get current positions.
        final  int pos = position;
        final I_featured item = listItems.get(position);
        final String newPrice= item.getNewPrice();
        final  String oldPrice= item.getOldPrice();

        //Set the Views Content
        holder.tv_itemName.setText(item.getName());
        // newPrice is the line total for the whole quantity, as written by plusQty and minusQty,
        // not the unit price.
        holder.tv_price.setText("$" + newPrice);
        holder.tv_qty.setText(item.getQTY());
        // Set the imageView
        Picasso.with(context).load(item.getImage()).into(holder.itemImage);
        // Items for cart
        if(filter.equals("cart")) {

            //remove item from cart
            holder.tv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Database objects instance
                    myDb = new DatabaseHelper(context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("Remove The Cart");
                    builder.setMessage("ARE YOU SURE THAT YOU WANT TO REMOVE " + item.getName() + " ?");
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_delete_black_24dp);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes the database row first and then the list entry, so
                                    // both agree before the list is redrawn.
                                    myDb.deleteCartData(item.getID());
                                    listItems.remove(pos);
                                    notifyDataSetChanged();
                                    dialog.dismiss();

                                    //update count on the server
                                    removeItemFromCart(Utility.getUserID(context), item.getID());
                                    // Reads the new count through the myDb set in this click, then
                                    // shows a progress dialog and restarts the activity after 3
                                    // seconds.
                                    updateCartCount(item.getName(), (Activity) context);

                                }
                            });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            });
            // EventListener for QTY Change
            holder.tv_qty_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Steps are taken from the line's own price per unit, so a discount is kept;
                    // the screen is rebuilt afterwards, which re-reads the quantity from the database.
                    plusQty(item.getID(), Float.valueOf(newPrice) / Integer.valueOf(item.getQTY()), Integer.valueOf(item.getQTY()), (Activity) context);

                }
            });
            holder.tv_qty_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same unit price as plus: a line total of 7.5 at quantity 3 gives
                    // 2.5 per unit, so one step down stores 5.0 at quantity 2. Both strings must
                    // parse as numbers, and the quantity must be a whole number.
                    minusQty(item.getID(), Float.valueOf(newPrice) / Integer.valueOf(item.getQTY()), Integer.valueOf(item.getQTY()), (Activity) context);
                }
            });
            //Items for wish
        } else if (filter.equals("wish")) {
            //Description for filter
            holder.tv_wish_desc.setText(item.getDesc());
            //remove item from wish
            holder.tv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Database objects instance
                    myDb = new DatabaseHelper(context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("Remove The Wish List");
                    builder.setMessage("ARE YOU SURE THAT YOU WANT TO REMOVE "+ item.getName()+ " ?");
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_delete_black_24dp);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes by W_ITEMID; the server call below carries filter
                                    // "wish", so the request records which list the item left.
                                    myDb.deleteWishData(item.getID());
                                    listItems.remove(pos);
                                    removeItemFromCart(Utility.getUserID(context), item.getID());
                                    // Unlike a cart removal, no count update or activity restart
                                    // follows; the list is only redrawn.
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Nothing
                        }
                    });
                    builder.show();

                }
            });
        } else  if(filter.equals("confirm")){
            // Confirm rows hide the remove and quantity controls, so the listing is read-only.
            holder.action_linear.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }


    /**
     * Looks up every view that any mode uses; each mode touches only the views it needs, so a
     * layout that lacks the others still binds.
     */
    class ViewHolder extends  RecyclerView.ViewHolder{

         TextView tv_itemName, tv_price, tv_qty,tv_qty_minus,tv_qty_plus;
         ImageView itemImage;
         TextView tv_remove;
        LinearLayout action_linear;
         TextView tv_wish_desc;

        public ViewHolder(View view){
            super(view);
            tv_qty_minus = view.findViewById(R.id.tv_minus_qty);
            tv_qty_plus = view.findViewById(R.id.tv_plus_qty);
            tv_itemName  = view.findViewById(R.id.tv_item_name);
            tv_price = view.findViewById(R.id.tv_item_price);
            tv_qty = view.findViewById(R.id.tv_item_qty);
            itemImage = view.findViewById(R.id.itemIMG);
            tv_remove = view.findViewById(R.id.removeItem);
            action_linear = view.findViewById(R.id.removeItemLayout);
            tv_wish_desc = view.findViewById(R.id.wish_description);


        }
    }

    /**
     * Asks for a typed quantity and stores quantity times price as the new line total, for example
     * 4 at a price of 3 gives 12. price must be a whole-number string because it goes through
     * Integer.parseInt.
     */
    private void showUpdateQtyDialog(String qty, final String id, final String price,final Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.custome_qty_update, null);

        //Init Views
        builder.setView(dialogView);

        final EditText txt_qty = dialogView.findViewById(R.id.txt_update_qty);
        // The number input type gives a numeric keyboard, and the checks below still reject an
        // empty entry, a literal "0" and any text containing a dot.
        txt_qty.setInputType(InputType.TYPE_CLASS_NUMBER);
        final  EditText txt_return = dialogView.findViewById(R.id.txt_return);
        txt_qty.setText(qty);


        builder.setTitle("Update Quantity ");
        // Setup Buttons
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 if(txt_qty.getText().toString().equals("") ||  txt_qty.getText().toString().equals("0")){
                     Toast.makeText(context,"Quantity must be at least 1",Toast.LENGTH_LONG).show();

                 }else
                     if(txt_qty.getText().toString().contains(".")){
                         Toast.makeText(context,"Quantity must no be decimal",Toast.LENGTH_LONG).show();
                     }   else {



                 myDb = new DatabaseHelper(context);
                 int Price = Integer.parseInt(price);
                 String newQty = txt_qty.getText().toString();
                 int newIntQty = Integer.parseInt(newQty);

                 int newPrice = newIntQty * Price;
                 boolean res = myDb.updateCartData(id, String.valueOf(newPrice), newQty);
                 if (res) {
                     // Writes the total into the dialog's second field just before the activity
                     // restarts.
                     txt_return.setText("" + newPrice);
                     // Restarts the current activity with its own intent and no animation, which
                     // rebuilds the list from the database.
                     Intent intent = activity.getIntent();
                     intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                     context.startActivity(intent);
                     activity.finish();
                 }
                 dialog.dismiss();
             }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();

    }


    // This Function add qty product in cart
    public void plusQty(String id, float price, int qty, Activity sActivity ) {

        // Quantity is capped at 9
        if (qty == 9 )
        {

        }
        else {
            // Below the cap, the quantity goes up by one and the line total is recomputed from the
            // unit price: a unit price of 2.5 at quantity 5 becomes 15.0 at quantity 6.
            qty = qty + 1;
            // Change Price
            float Price = price * qty;
            // SETUP dbConnection
            myDb = new DatabaseHelper(context);

            // String.valueOf on a float gives text such as "15.0", which ITEMPRICE then holds and
            // the row shows after the restart.
            boolean res = myDb.updateCartData(id,String.valueOf(Price),String.valueOf(qty));
            if(res){
                // The server is told the new quantity, and the restart below does not wait for its
                // reply.
                updateQty(Utility.getUserID(context), id, String.valueOf(qty));
                //refresh the Cart
                Intent i =sActivity.getIntent();
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Starts the fresh copy before finishing this one, so the user stays on the cart
                // screen.
                context.startActivity(i);
                sActivity.finish();
            }

        }
  }

    public void minusQty(String id, float price, int qty, Activity sActivity) {
        // Quantity 1 is the floor: minus does nothing there, so removing an item takes the remove
        // button.
        if(qty == 1){

        }else {
            // A unit price of 2.5 at quantity 4 becomes 3 and 7.5.
            qty = qty - 1;
            float Price = price * qty;
            //Update
            myDb = new DatabaseHelper(context);

            boolean res = myDb.updateCartData(id,String.valueOf(Price),String.valueOf(qty));
            if(res){
                updateQty(Utility.getUserID(context), id, String.valueOf(qty));
                //refresh the Cart
                Intent intent = sActivity.getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
                sActivity.finish();
            }


        }
    }

    protected void updateCartCount(final String itemName, final Activity sActivity){

        // myDb must already be set; the cart remove click creates it just before this call.
        Cursor res = myDb.getCartCount();
        while(res.moveToNext()){
            // COUNT returns one row, and its text is parsed into count.
            count = Integer.parseInt(res.getString(0));

        }
        res.close();
        Utility.setCartCount(count, (Activity) context);

        //Reload the Activity
        Handler handler = new Handler();
        final ProgressDialog pdLoading = new ProgressDialog(context);
        pdLoading.setMessage("Removing...");
        pdLoading.setIcon(R.drawable.ic_remove_shopping_cart_black_24dp);
        pdLoading.setCancelable(false);
        pdLoading.show();
        // The 3000 ms delay keeps the progress dialog on screen before the activity restarts; the
        // toast then names the removed item.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = sActivity.getIntent();
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Clear-top replaces the current cart screen instead of stacking another one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Zero animation resources suppress the screen transition.
                sActivity.overridePendingTransition(0, 0);
                sActivity.startActivity(i);
                pdLoading.dismiss();
                Toast.makeText(context,itemName+" REMOVED", Toast.LENGTH_LONG).show();
            }
        },3000);

    }



    /**
     * The response is only logged; a failure is shown to the user, since the local database has
     * already changed.
     */
    public void removeItemFromCart(final String customerID,final  String itemID ){
        // Request to remove an item for a specific user on the server

        if (queue == null) queue = Volley.newRequestQueue(context);
        // POST to items_api with consider=removeItem in the query string; the form body carries
        // the customer id, the item id and this adapter's mode.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.items_api + "consider=removeItem", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response cart",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Could not save the change on the server", Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String,String>map = new HashMap<>();
                map.put("customerID",customerID);
                map.put("itemID",itemID);
                // The mode is "cart" or "wish" here, because only those two branches call this
                // method.
                map.put("filter",filter);


                return map;
            }
        };
        queue.add(request);
    }

    /**
     * Like removeItemFromCart: a failure is shown to the user, since the local quantity has already
     * changed.
     */
    public void updateQty(final  String customerID,final  String itemID,final  String Qty){
        // Request to update the qty for a specific ite for an specific user;


        if (queue == null) queue = Volley.newRequestQueue(context);
        // Follows the same pattern as removeItemFromCart, with consider=UpdateCartQty and the new
        // quantity sent as a string.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.items_api + "consider=UpdateCartQty", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response cart",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Could not save the change on the server", Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected HashMap<String, String> getParams() {
                HashMap<String,String>map = new HashMap<>();
                map.put("customerID",customerID);
                map.put("itemID",itemID);
                map.put("qty",Qty);

                return map;
            }
        };
        queue.add(request);
    }


}
