/*
 * Robolectric tests of the product list on Main_Items, the buttons on its cards, and the
 * categories list, all loaded from the shop started once for the class. row measures and lays out
 * the RecyclerView at 1080×1920 so that view holders exist, then returns the card at a position.
 * text reads one TextView on a card. loaded waits until the adapter holds four items. The tests
 * rely on the order: card 0 is the discounted Galaxy A10 and card 1 is the undiscounted Cotton
 * Macawis.
 */
package com.jalrerex.macaash.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.Shop;
import com.jalrerex.macaash.Utilities.DatabaseHelper;
import com.jalrerex.macaash.Utilities.Utility;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemListTest {

    @BeforeClass
    public static void server() {
        Shop.start();
    }

    static View row(RecyclerView rc, int pos) {
        // Without this measure and layout the RecyclerView creates no holders, and
        // findViewHolderForAdapterPosition returns null.
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 1920);
        // Only positions that fit in the 1920 px height get a holder; a position beyond that
        // returns null and this line throws.
        return rc.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Main_Items loaded() {
        Main_Items items = Robolectric.buildActivity(Main_Items.class).setup().get();
        // The adapter fills only after the shop answers, so the list is polled until it holds all
        // four items.
        Shop.waitFor("the items", () -> items.rc_items.getAdapter().getItemCount() == 4);
        return items;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cardsShowPricesWithAndWithoutDiscount() {
        Main_Items items = loaded();
        View galaxy = row(items.rc_items, 0);
        assertEquals("Galaxy A10 Android phone, 32 GB, dual SIM", text(galaxy, R.id.tv_items_title));
        assertEquals("$108.0", text(galaxy, R.id.tv_items_new_price));
        // The old price keeps its two decimals, while the new price prints as a computed double,
        // hence "$120.00" beside "$108.0".
        assertEquals("$120.00", text(galaxy, R.id.tv_ItemOldPrice));
        assertEquals(View.VISIBLE, galaxy.findViewById(R.id.tv_ItemOldPrice).getVisibility());
        // Example: an old price of 120.00 and a new price of 108.0 give the 10% badge.
        assertEquals("10%", text(galaxy, R.id.tv_discount_per));

        View macawis = row(items.rc_items, 1);
        assertEquals("$15.00", text(macawis, R.id.tv_items_new_price));
        // An undiscounted item hides both the discount badge and the old price.
        assertEquals(View.GONE, macawis.findViewById(R.id.rl_discount).getVisibility());
        assertEquals(View.GONE, macawis.findViewById(R.id.tv_ItemOldPrice).getVisibility());

        // A recycled card of a discounted item must lose its discount when bound to a plain one
        RecyclerView.ViewHolder holder = items.rc_items.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) items.adapter).bindViewHolder(holder, 1);
        assertEquals("$15.00", text(holder.itemView, R.id.tv_items_new_price));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.rl_discount).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_ItemOldPrice).getVisibility());
    }

    @Test
    public void cardButtonsOpenAddAndShare() {
        Main_Items items = loaded();
        View galaxy = row(items.rc_items, 0);

        galaxy.findViewById(R.id.ln_hole).performClick();
        Intent open = shadowOf(items).getNextStartedActivity();
        assertEquals(ItemDescActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("itemID"));

        galaxy.findViewById(R.id.tv_add_to_cart_item).performClick();
        // Two taps still leave one cart row with quantity 1, so adding an item already in the cart
        // neither duplicates nor increments it.
        galaxy.findViewById(R.id.tv_add_to_cart_item).performClick();
        Cursor cart = items.db.getCartData();
        assertEquals(1, cart.getCount());
        cart.moveToFirst();
        assertEquals("1", cart.getString(1));
        assertEquals("108.0", cart.getString(3));
        // Cart row columns as read here: 1 id, 3 new price, 4 old price, 5 discount percent, 6
        // quantity.
        assertEquals("120.00", cart.getString(4));
        assertEquals("10", cart.getString(5));
        assertEquals("1", cart.getString(6));
        cart.close();
        assertEquals(1, Utility.getCartCount(items));

        row(items.rc_items, 1).findViewById(R.id.tv_add_to_wish_item).performClick();
        Cursor wish = new DatabaseHelper(items).getWishData();
        assertEquals(1, wish.getCount());
        wish.moveToFirst();
        assertEquals("Cotton Macawis", wish.getString(2));
        // Column 5, the discount, is "0" for the undiscounted item.
        assertEquals("0", wish.getString(5));
        wish.close();

        galaxy.findViewById(R.id.tv_share_item).performClick();
        Intent chooser = shadowOf(items).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the item name followed by its new price.
        assertEquals("Galaxy A10 $108.0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void categoriesScreenShowsTheCategoryNames() {
        CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        // The data layout starts hidden while the categories list is shown.
        assertEquals(View.GONE, screen.ln_data_layout.getVisibility());
        RecyclerView rc = screen.findViewById(R.id.rc_categories_list);
        assertTrue(rc.isShown());
        Shop.waitFor("the categories", () -> rc.getAdapter().getItemCount() == 4);
        String[] names = {"Phones", "Clothes", "Home", "Food"};
        for (int i = 0; i < names.length; i++) {
            // The category names must appear in the order the shop returns them.
            assertEquals(names[i], text(row(rc, i), R.id.cat_title));
        }
    }
}
