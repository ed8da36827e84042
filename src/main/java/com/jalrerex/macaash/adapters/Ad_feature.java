/*
 * Shows product items in RecyclerView rows whose layout resource is chosen by the caller, filling
 * name and description, price with an optional discount, and an image loaded by Picasso. Each row
 * has share, wishlist and cart buttons plus a whole-row container; a tap on any of them sends a
 * fixed action word and the row's adapter position to the listener given through setItemListener.
 * Any layout passed in must contain every view id the holder looks up, because the holder uses the
 * results without null checks.
 */
package com.jalrerex.macaash.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.adapters.Items.I_featured;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Ad_feature extends RecyclerView.Adapter<Ad_feature.ViewHolder> {

    ArrayList<I_featured> itemsList;
    /**
     * Layout resource id inflated for every row, letting one adapter serve differently styled
     * lists.
     */
    int layout;
    Context context;
   SelectedItemListener itemListener;

    public Ad_feature(Context context,ArrayList<I_featured> items ,int lay) {
        layout = lay;
        itemsList =items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final I_featured currentItem = itemsList.get(position);
        holder.tv_itemName.setText(currentItem.getName()+ " "+currentItem.getDesc());
        // A non-empty discount percentage selects the sale display: for old price 50, new price 40
        // and discount "20%", the row shows a struck-through "$50", then "$40" and "20%".
        // TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(currentItem.getDiscPerc())) {
            holder.tv_itemOldPrice.setText("$"+currentItem.getOldPrice());
            holder.tv_itemOldPrice.setVisibility(View.VISIBLE);
            holder.tv_itemNewPrice.setText("$"+currentItem.getNewPrice());
            holder.tv_disperc.setText(currentItem.getDiscPerc());
            holder.rl_discount.setVisibility(View.VISIBLE);
        } else {
            // Without a discount the strike-through field and discount badge are hidden, and the
            // old price, say 50, appears as "$50" in the new-price view as the only price.
            holder.tv_itemOldPrice.setVisibility(View.GONE);
            holder.rl_discount.setVisibility(View.GONE);
            holder.tv_itemNewPrice.setText("$"+currentItem.getOldPrice());

        }
        Picasso.with(context).load(currentItem.getImage()).into(holder.item_image);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_itemName, tv_itemOldPrice, tv_itemNewPrice,tv_disperc,tv_desc;
        RelativeLayout rl_discount;
        LinearLayout ln_hole;
        ImageView item_image;
        TextView tv_add_to_cart,tv_share,tv_add_wishList;

        public ViewHolder(View view) {
            super(view);
            item_image =  view.findViewById(R.id.img_item);
            tv_itemName =  view.findViewById(R.id.tv_items_title);
            tv_itemNewPrice =  view.findViewById(R.id.tv_items_new_price);
            tv_itemOldPrice =  view.findViewById(R.id.tv_ItemOldPrice);
            tv_disperc =  view.findViewById(R.id.tv_discount_per);
            rl_discount =  view.findViewById(R.id.rl_discount);
            ln_hole =  view.findViewById(R.id.ln_hole);

            // The strike-through flag is added once when the holder is made; it stays on the view
            // across rebinds, so binding only toggles its visibility.
            tv_itemOldPrice.setPaintFlags(tv_itemOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            tv_add_to_cart =  view.findViewById(R.id.tv_add_to_cart_item);
            tv_share =  view.findViewById(R.id.tv_share_item);
            tv_add_wishList =  view.findViewById(R.id.tv_add_to_wish_item);

            tv_add_wishList.setOnClickListener(this);
            tv_share.setOnClickListener(this);
            tv_add_to_cart.setOnClickListener(this);
            ln_hole.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each tapped id maps to one action word: tv_share_item to "share",
            // tv_add_to_wish_item to "wishList", tv_add_to_cart_item to "cart", and the ln_hole
            // container to "hole"; the listener must tell actions apart by these exact strings.
            switch(v.getId()) {

                case R.id.tv_share_item:
                    itemListener.onSelectedItemListener("share" ,getAdapterPosition());
                    break;

                case R.id.tv_add_to_wish_item:
                    itemListener.onSelectedItemListener("wishList" ,getAdapterPosition());
                    break;
                case R.id.tv_add_to_cart_item:
                    itemListener.onSelectedItemListener("cart" ,getAdapterPosition());
                    break;
                case R.id.ln_hole:
                    itemListener.onSelectedItemListener("hole" ,getAdapterPosition());
                    break;


            }
        }
    }

    public void setItemListener(SelectedItemListener listener){
        itemListener =listener;
    }

    public interface SelectedItemListener{
        void onSelectedItemListener(String btnName ,int pos);
    }

}
