/*
 * Shows a list of announcements as RecyclerView rows built from the ly_notice layout, filling each
 * row with the title, message and send date. The adapter keeps the list it was given rather than a
 * copy, so a caller that changes that list must then call one of the notify methods before the
 * rows update. A tap on a row's holder layout passes that announcement's id and message to the
 * listener supplied at construction.
 */
package com.jalrerex.macaash.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerex.macaash.R;
import com.jalrerex.macaash.adapters.Items.Announcements;

import java.util.ArrayList;

public class Ad_Notices extends RecyclerView.Adapter<Ad_Notices.ViewHolder> {

    ArrayList<Announcements> announcementsList;
    Context mContex;
    /**
     * Set once through the constructor and never replaced, so every row tap reaches the same
     * listener.
     */
    private final OnNoticeClickListener noticeClickListener;


    public Ad_Notices(Context context, ArrayList<Announcements> ads, OnNoticeClickListener listener) {
        mContex = context;
        noticeClickListener = listener;
        announcementsList = ads;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContex).inflate(R.layout.ly_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // current is final so the click listener below can capture the announcement bound at this
        // position; a recycled holder gets a new listener on its next bind, replacing the one for
        // its previous announcement.
        final Announcements current = announcementsList.get(position);

        holder.tv_announceTitle.setText(current.getTitle());
        // The layout ids tv_inbox_time and tv_notice_count hold the message and the send date.
        holder.tv_message.setText(current.getMessage());
        holder.tv_date.setText(current.getDateSent());

        holder.ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id and message are passed on, not the title or date, so a receiver that
                // needs those must look them up by id.
                noticeClickListener.onNoticeClicked(current.getId(), current.getMessage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return announcementsList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_announceTitle, tv_message, tv_date;
        LinearLayout ln;

        public ViewHolder(View view) {
            super(view);
            ln = view.findViewById(R.id.notice_holder);
            tv_announceTitle = view.findViewById(R.id.tv_notice_title);
            tv_message = view.findViewById(R.id.tv_inbox_time);
            tv_date = view.findViewById(R.id.tv_notice_count);
        }
    }

    public interface OnNoticeClickListener {
        void onNoticeClicked(String id, String message);
    }
}
