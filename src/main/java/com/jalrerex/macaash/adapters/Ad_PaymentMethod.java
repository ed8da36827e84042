/*
 * Shows selectable payment methods, each row with an image and an account number, and highlights
 * one row at a time. row_index holds the selected position. A tap on a row's layout, image or
 * number stores that row's position, reports the method's name to the listener set through
 * setClickListener, and calls notifyDataSetChanged so every visible row is rebound and repainted.
 * The listener must be set before the first tap.
 */
package com.jalrerex.macaash.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.adapters.Items.I_paymentMethod;

import java.util.List;

public class Ad_PaymentMethod extends RecyclerView.Adapter<Ad_PaymentMethod.ViewHolder> {

    public List<I_paymentMethod> list;
    public Context context;

    LinearLayoutManager manager;
    private PaymentListener mListener;
    /**
     * Position of the highlighted row; starting at 0 means the first method shows as selected
     * before any tap, though nothing is reported to the listener until a tap happens.
     */
    int row_index = 0;
    /**
     * Read once per adapter; the binding code uses it to pick setBackgroundDrawable below API 16
     * (Jelly Bean), where setBackground does not exist.
     */
    final int sdk = Build.VERSION.SDK_INT;


    public Ad_PaymentMethod(Context context, List<I_paymentMethod> paymentLists, LinearLayoutManager manager) {
        this.context = context;
        this.list = paymentLists;
        this.manager = manager;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.payment_items_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final I_paymentMethod method = list.get(position);
        // The listener captures this bind's position and method; for example, tapping row 2 sets
        // row_index to 2, reports that method's name, and the full rebind then paints row 2 with
        // dr_selected and the earlier row 0 back with st_round_5.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                row_index = position;
                mListener.onPaymentListener(method.getName());
                // A whole-set refresh is needed because the previously selected row must also be
                // rebound to lose its highlight, not only the tapped one.
                notifyDataSetChanged();
            }
        });
        // The selected row gets the dr_selected drawable and every other row st_round_5; both
        // cases are set explicitly because a recycled holder may still carry the highlight from
        // the row it showed before.
        if (row_index == position) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.linearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.dr_selected));
            } else {
                holder.linearLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.dr_selected));
            }
        } else {

            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.linearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context ,R.drawable.st_round_5));
            } else {
                holder.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.st_round_5));
            }
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                row_index = position;
                mListener.onPaymentListener(method.getName());
                notifyDataSetChanged();
            }
        });

        if (row_index == position) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.linearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.dr_selected));
            } else {
                holder.linearLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.dr_selected));
            }
        } else {

            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.linearLayout.setBackgroundDrawable(ContextCompat
                        .getDrawable(context, R.drawable.st_round_5));
            } else {
                holder.linearLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.st_round_5));
            }
        }

        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                row_index = position;
                mListener.onPaymentListener(method.getName());
                notifyDataSetChanged();

            }
        });
        if (row_index == position) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.linearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context ,R.drawable.dr_selected));
            } else {
                holder.linearLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.dr_selected));
            }
        } else {

            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                holder.linearLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.st_round_5));
            } else {
                holder.linearLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.st_round_5));
            }
        }
        // getImage is used as a drawable resource id, and the account number fills the text view.
        holder.image.setImageResource(method.getImage());
        holder.phone.setText(method.getAccNumber());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        TextView phone;
        LinearLayout linearLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.method_image);
            phone = itemView.findViewById(R.id.method_phone);
            linearLayout = itemView.findViewById(R.id.method_relative);
            image.setOnClickListener(this);
            phone.setOnClickListener(this);
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mListener.onPaymentListener(String.valueOf(list.get(getAdapterPosition())));
        }
    }

    /**
     * The click handlers read this field at tap time, so replacing the listener later affects
     * every row at once.
     */
    public void setClickListener(PaymentListener listener) {
        mListener = listener;
    }

    public interface PaymentListener {
        /**
         * Receives the value of getName for the tapped method.
         */
        void onPaymentListener(String name);
    }
}
