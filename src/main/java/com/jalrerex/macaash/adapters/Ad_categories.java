/*
 * Shows product categories as cards from st_categories_card, each with a name and an image that
 * Picasso loads from getCategoryImage into the thumbnail view. Tapping the image or the title
 * reports the tapped view and the row's adapter position to the listener set through
 * setClickListener, which has to be set before the first tap.
 */
package com.jalrerex.macaash.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.adapters.Items.I_categories;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Ad_categories extends RecyclerView.Adapter<Ad_categories.ViewHolder> {
    Context context;
    private CategoryListener mListener;
    ArrayList<I_categories> categoriesList;

    public Ad_categories(ArrayList<I_categories> list, Context mContext) {
        categoriesList = list;
        context = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.st_categories_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        I_categories current = categoriesList.get(position);

        holder.tv_categoryName.setText(current.getCategoryName());
        // Picasso loads the image asynchronously, and a new load into the same ImageView replaces
        // the earlier request when the holder is rebound for another category.
        Picasso.with(context).load(current.getCategoryImage()).into(holder.cat_Image);
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    public void setClickListener(CategoryListener listener) {
        mListener = listener;
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_categoryName;
        ImageView cat_Image;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_categoryName = itemView.findViewById(R.id.cat_title);
            cat_Image = itemView.findViewById(R.id.thumbnail);
            cat_Image.setOnClickListener(this);
            tv_categoryName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so it reflects inserts or removals since the
            // bind; it returns RecyclerView.NO_POSITION (-1) if the row is pending removal.
            mListener.onCategoryListener(v, getAdapterPosition());
        }
    }


    public interface CategoryListener {
        void onCategoryListener(View view, int pos);
    }
}
