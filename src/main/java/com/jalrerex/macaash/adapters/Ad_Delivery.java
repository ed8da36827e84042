/*
 * Lists delivery options in a RecyclerView and keeps one selected row, whose position is held in
 * row_index. A tap on a row sets row_index to that row. The previous and next buttons inside a row
 * move it by one, clamped to the list, and scroll the LinearLayoutManager there. Both paths then
 * tell the registered DeliveryListener the new position and redraw all rows, so only the selected
 * row gets the selected background. setClickListener must be called before any click, since both
 * paths call the listener without a null check.
 */
package com.jalrerex.macaash.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.adapters.Items.Delivery;

import java.util.List;

public class Ad_Delivery extends RecyclerView.Adapter<Ad_Delivery.ViewHolder>{

    public Context context;
    public List <Delivery> list;
    LinearLayoutManager manager;
    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    int row_index=0;
    /**
     * The build's API level, read once so that each bind can choose the background setter.
     */
    final int sdk = android.os.Build.VERSION.SDK_INT;


    public  Ad_Delivery(Context c, List<Delivery> list, LinearLayoutManager manager){
        context = c;
        this.list = list;
        this.manager = manager;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.st_delivery,viewGroup,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder Holder, final int i) {
        final Delivery delivery = list.get(i);

        Holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // i is the bind position captured by this listener; notifyDataSetChanged rebinds
                // every row, which refreshes it.
                row_index = i;
                mListener.onDeliveryListener(row_index);
                notifyDataSetChanged();
            }
        });

           // Each bind sets the background in both cases, because a recycled view may still hold
           // the selected drawable from another row.
           if (row_index == i) {
                // setBackground exists only from API 16 (Jelly Bean), so older devices use
                // setBackgroundDrawable.
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    Holder.rl_layout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.dr_selected));
                } else {
                    Holder.rl_layout.setBackground(ContextCompat.getDrawable(context,R.drawable.dr_selected));
                }
            } else {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    Holder.rl_layout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.dr_not_selected));
                } else {
                    Holder.rl_layout.setBackground(ContextCompat.getDrawable(context,R.drawable.dr_not_selected));
                }
            }


            Holder.tv_location.setText(delivery.getLocation());
        // A location equal to this one literal shows "Free" instead of its price.
        if(delivery.getLocation().equals("Somalia")){
            Holder.tv_price.setText("Free");
        }else {

            Holder.tv_price.setText("$" + delivery.getPrice());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout rl_layout;
        TextView tv_location, tv_price;
        RelativeLayout rl_previous, rl_next;
        public ViewHolder(View itemView) {
            super(itemView);
            rl_layout = (RelativeLayout)itemView.findViewById(R.id.rl_st_delivery);
            tv_location = (TextView)itemView.findViewById(R.id.tv_delivery_locatio);
            tv_price = (TextView)itemView.findViewById(R.id.tv_delivery_cost);
            rl_previous = (RelativeLayout)itemView.findViewById(R.id.rl_previous);
            rl_next = (RelativeLayout)itemView.findViewById(R.id.rl_next);

            // rl_layout's listener is replaced by the one set in onBindViewHolder, so this one
            // runs only for the previous and next buttons, which select and show the row before
            // or after this one.
            rl_layout.setOnClickListener(this);
            rl_previous.setOnClickListener(this);
            rl_next.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(context,"Clicked", Toast.LENGTH_LONG).show();
            // The step is +1 for next, -1 for previous and 0 for anything else.
            int step = v == rl_next ? 1 : v == rl_previous ? -1 : 0;
            // Clamped to the list: previous on row 0 stays at 0, and next on the last of 5 rows
            // stays at 4.
            row_index = Math.max(0, Math.min(getAdapterPosition() + step, list.size() - 1));
            // Scrolls so that a newly selected neighbour that is off screen comes into view.
            manager.scrollToPosition(row_index);
            mListener.onDeliveryListener(row_index);
            notifyDataSetChanged();
        }
    }

    //Define Listener Interface
    public interface DeliveryListener{
        void onDeliveryListener(int position);
    }
    /**
     * Receives every selection change; both click paths call it directly, so it must be set first.
     */
    private DeliveryListener mListener;

    //Set the click listener
    public void setClickListener(DeliveryListener deliveryListener){
        this.mListener = deliveryListener;
    }

}
