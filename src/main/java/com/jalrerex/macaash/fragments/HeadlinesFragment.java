package com.jalrerex.macaash.fragments;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

/**
 * A list fragment that reports the position of the tapped headline to a listener.
 */
public class HeadlinesFragment extends ListFragment {


    OnHeadlineSelectedListener callback;

    // Receives the position of a selected article
    public interface OnHeadlineSelectedListener {
        void onArticleSelected(int position);
    }


    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnHeadlineSelectedListener(OnHeadlineSelectedListener listener) {
        callback = listener;
    }

    // Reports the tapped headline's position to the listener
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        callback.onArticleSelected(position);
    }
}
