/*
 * Backs a ListView-style search list over product items, keeping the full list in mOriginalList
 * and the rows shown in mDisplayedList. The filter from getFilter matches names case-insensitively
 * against the typed text and swaps the displayed list, while filterList lets a caller swap in its
 * own results directly. Tapping a row sends the item's id, its name and the filter string fixed at
 * construction to the listener set through setSearchListener, which must be set before the first
 * tap.
 */
package com.jalrerex.macaash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.adapters.Items.I_featured;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {
    private List<I_featured> mOriginalList;
    private List<I_featured> mDisplayedList;
    private Context mContext;
    String filter;
    private searchAdapterListener listener;

    private ViewHolder holder;
    LayoutInflater inflater;

    public SearchAdapter(Context context, List<I_featured> mProdutcList,String fil) {
        mOriginalList = mProdutcList;
        // Both fields start as the same list, so with no filtering applied every item is shown.
        mDisplayedList = mProdutcList;
        inflater = LayoutInflater.from(context);
        mContext = context;
        filter = fil;
    }

    @Override
    public int getCount() {
        return mDisplayedList.size();
    }

    @Override
    public Object getItem(int i) {
        // Gives back the index i itself, not the I_featured at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = null;
        // A null view means there is no row to recycle: a new row is inflated and its child views
        // cached in its tag, so later recycled rows skip the findViewById lookups.
        if (view == null) {

            holder = new ViewHolder();

            view = inflater.inflate(R.layout.search_list_items, null);

            holder.relativeLayout = view.findViewById(R.id.search_container);
            holder.name = view.findViewById(R.id.search_name);

            holder.emptySearch= view.findViewById(R.id.search_empty);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }

        final I_featured currentItem = mDisplayedList.get(i);
        holder.name.setText(currentItem.getName());

        // The listener captures this row's item, so a recycled row gets a fresh listener for its
        // new item on every getView call.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onSearchItemClicked(currentItem.getID() ,currentItem.getName() ,filter);
            }
        });

        return view;
    }


    public void filterList(ArrayList<I_featured> filteredList) {
        mDisplayedList = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                mDisplayedList = (ArrayList<I_featured>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                // performFiltering runs on a background thread, so the result is only handed to
                // publishResults, which swaps the displayed list on the UI thread.
                List<I_featured> shown;
                // An empty query restores the full list; otherwise each item whose lowercased name
                // contains the lowercased query is kept, so "sho" keeps "Red SHOES" and drops
                // "Sandals".
                if (charString.isEmpty()) {

                    shown = mOriginalList;
                } else {

                    List<I_featured> filteredList = new ArrayList<>();

                    for (I_featured items : mOriginalList) {

                        if (items.getName().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(items);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }
        };
    }

    public void setSearchListener(searchAdapterListener mListener) {
        listener = mListener;
    }


    private class ViewHolder {
        TextView name, emptySearch, price;
        RelativeLayout relativeLayout;
    }

    public interface searchAdapterListener {
        void onSearchItemClicked(String itemId, String itemName, String filter);
    }
}
