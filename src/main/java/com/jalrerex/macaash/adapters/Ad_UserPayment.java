/*
 * Lists the user's past payments in RecyclerView rows from st_user_payment, each showing a running
 * number, the amount, the action date and the product name. The adapter keeps the list it was
 * given, so changes to it need a notify call before they appear.
 */
package com.jalrerex.macaash.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.adapters.Items.I_userPayments;

import java.util.ArrayList;

public class Ad_UserPayment extends RecyclerView.Adapter<Ad_UserPayment.ViewHolder> {

    Context context;
    ArrayList<I_userPayments> userPaymentList;

    public Ad_UserPayment(Context mContext, ArrayList<I_userPayments> list) {
        context = mContext;
       userPaymentList =list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.st_user_payment, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
     // The item is read by position on each bind, so the number column follows list order rather
     // than any id held in the data.
     I_userPayments current = userPaymentList.get(position);
        Log.e("Amount",current.getActionDate() + " is the amount");
     // Java evaluates position+1 before joining it with the empty string, so the row at position 4
     // shows "5" rather than "41".
     holder.tv_count.setText(position+1 + "");
     holder.tv_amount.setText(current.getAmount());
     holder.tv_date.setText(current.getActionDate());
     holder.tv_items.setText(current.getProductName());

    }

    @Override
    public int getItemCount() {
        return userPaymentList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_count ,tv_items ,tv_date ,tv_amount;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_count = itemView.findViewById(R.id.tv_p_count);
            tv_items = itemView.findViewById(R.id.tv_p_items_count);
            tv_date = itemView.findViewById(R.id.tv_p_date);
            tv_amount = itemView.findViewById(R.id.tv_p_amount);

        }
    }
}
