/*
 * Keeps the shopping cart and the wish list in a local SQLite database with two tables. Each table
 * is keyed by an autoincrement row ID and holds a unique item ID plus text columns for name,
 * prices, discount, quantity and image, with a shop ID in the cart and a description in the wish
 * list. Both tables are created together in onCreate at schema version 1. Inserts, updates and
 * deletes find rows by item ID, not by row ID. The cursor getters return open cursors that the
 * caller reads and closes. deleteCartAll also passes 0 to Utility.setCartCount.
 */
package com.jalrerex.macaash.Utilities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    static  final  String DB_NAME = "my_db";
    static  final  String TBL_CART= "tbl_cart";
    static final  String CART_01 = "ID";
    static final  String CART_02 = "ITEMID";
    static final  String CART_03 = "ITEMNAME";
    static final  String CART_04 = "ITEMPRICE";
    static final  String CART_05 = "UNITPRICE";
    static final  String CART_06 = "DISCOUNT";
    static final  String CART_07 = "QTY";
    static final  String CART_08 = "IMG";
    static final  String CART_09 = "SHOPID";

    static  final  String TBL_WISH= "tbl_wish";
    static final  String WISH_01 = "W_ID";
    static final  String WISH_02 = "W_ITEMID";
    static final  String WISH_03 = "W_ITEMNAME";
    static final  String WISH_04 = "W_ITEMPRICE";
    static final  String WISH_05 = "W_UNITPRICE";
    static final  String WISH_06 = "W_DISCOUNT";
    static final  String WISH_07 = "W_QTY";
    static final  String WISH_08 = "W_IMG";
    static final  String WISH_09 = "W_DESC";

    /**
     * Every column except the row ID is TEXT, so prices and quantities are stored as strings. The
     * UNIQUE on ITEMID lets an item appear in the cart at most once.
     */
    String tb_cart = "CREATE TABLE " + TBL_CART+ "("+CART_01+" INTEGER PRIMARY KEY AUTOINCREMENT,"+CART_02+" TEXT UNIQUE,"+CART_03+" TEXT,"+CART_04+" TEXT,"+CART_05+" TEXT,"+CART_06+" TEXT,"+CART_07+ " TEXT,"+CART_08+ " TEXT,"+CART_09+" TEXT" +")";
    String tb_wish = "CREATE TABLE " + TBL_WISH+ "("+WISH_01+" INTEGER PRIMARY KEY AUTOINCREMENT,"+WISH_02+" TEXT UNIQUE,"+WISH_03+" TEXT,"+WISH_04+" TEXT,"+WISH_05+" TEXT,"+WISH_06+" TEXT,"+WISH_07+ " TEXT,"+WISH_08+ " TEXT,"+WISH_09+" TEXT" +")";
    public DatabaseHelper(Context context){
        // Version 1 with no cursor factory; onCreate runs only when the database file does not yet
        // exist.
        super(context,DB_NAME,null,1 );

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(tb_cart);
        sqLiteDatabase.execSQL(tb_wish);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
    //Insert item into the cart
    public boolean insertCartData(String item_id,String item_name,String item_price,String unit_price,String item_discount,String item_qty,String image_url,String shopID){
        SQLiteDatabase db = this.getWritableDatabase();
        boolean res = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(CART_02,item_id);
        contentValues.put(CART_03,item_name);
        contentValues.put(CART_04,item_price);
        contentValues.put(CART_05,unit_price);
        contentValues.put(CART_06,item_discount);
        contentValues.put(CART_07,item_qty);
        contentValues.put(CART_08,image_url);
        contentValues.put(CART_09,shopID);
        try {
            // insert reports a constraint conflict, such as a second row with the same ITEMID, by
            // returning -1 rather than throwing, so adding an item twice gives false.
            long result = db.insert(TBL_CART, null, contentValues);
            if (result == -1) {
                res = false;
                //DB close
                db.close();
            }
            else {
                res = true;
                //DB close
                db.close();
            }
        }catch (SQLiteConstraintException e){
        }
        // If a constraint exception does reach the catch, res keeps its initial false.
        return res;


    }
    public boolean insertWishData(String w_item_id,String wish_item_name,String wish_item_price,String wish_unit_price,String wish_item_discount,String wish_item_qty,String wish_image_url,String wish_item_desc){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(WISH_02,w_item_id);
        contentValues.put(WISH_03,wish_item_name);
        contentValues.put(WISH_04,wish_item_price);
        contentValues.put(WISH_05,wish_unit_price);
        contentValues.put(WISH_06,wish_item_discount);
        contentValues.put(WISH_07,wish_item_qty);
        contentValues.put(WISH_08,wish_image_url);
        contentValues.put(WISH_09,wish_item_desc);

        // As with the cart, a second row with an existing W_ITEMID makes insert return -1, and the
        // method returns false.
        long result = db.insert(TBL_WISH,null,contentValues);
        if(result == -1){
            //DB close
            db.close();
            return  false;
        }else {
            //DB close
            db.close();
            return true;
        }


    }
    //Retrieve Cart Items
    public Cursor getCartData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns columns in creation order with ID first, so callers that read by index
        // depend on the order in tb_cart.
        return db.rawQuery("SELECT * FROM " + TBL_CART,null);
    }
    //Retrive Wish Items
    public Cursor getWishData(){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TBL_WISH,null);
    }
    // Get cart item count
    public Cursor getCartCount(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Gives one row with one column holding the number of cart rows; Ad_Cart.updateCartCount
        // reads it as a string and parses it.
        return db.rawQuery("SELECT COUNT(ID) FROM "+ TBL_CART,null);
    }
    //Update Cart Item
    public boolean updateCartData( String id,String price,String qty){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CART_04,price);
        contentValues.put(CART_07,qty);
        // Matches on ITEMID, the item's own id, not the autoincrement ID. Both price and quantity
        // are replaced, so callers pass the line total already multiplied by the quantity.
        db.update(TBL_CART,contentValues,"ITEMID = ?",new String[]{id});
        //DB close
        db.close();
        return true;
    }
    //Remove Cart Item
    public Integer deleteCartData(String id){

        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted, which is 0 or 1 because ITEMID is unique.
        return db.delete(TBL_CART, "ITEMID = ? ", new String[]{id});
    }

    //Remove Wish Item
    public Integer deleteWishData(String id){

        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TBL_WISH, "W_ITEMID = ? ", new String[]{id});
    }
    //Get Cart Item Qty
    public Integer getItemQty(String id){
        // Stays 0 when no cart row has this item ID.
        int qty = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String query= "SELECT QTY FROM " + TBL_CART + " WHERE ITEMID = ?";
        Cursor results  = db.rawQuery(query, new String[]{id});
        while (results.moveToNext()){
            // QTY is stored as TEXT, and getInt converts it, so a stored "3" reads as 3.
            qty = results.getInt(0);
        }
        results.close();

        return qty;
    }
    //Delete All Cart
    public void  deleteCartAll(Activity sActivity){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every cart row but keeps the table, and SQLite does not reset the AUTOINCREMENT
        // counter on DELETE.
        db.execSQL("DELETE FROM tbl_cart");
        // Resets the stored count to match the now-empty table, then reads it back only to log it.
        Utility.setCartCount(0, sActivity);
        Log.e("DeleteAction",""+Utility.getCartCount(sActivity));

    }

}
