/*
 * Checks that HeadlinesFragment passes the tapped row's position to its listener: the fragment is
 * attached to a bare FragmentActivity host, given a three-row adapter after it is added, and
 * handed a listener that records every position it reports.
 */
package com.jalrerex.macaash.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadlinesFragmentTest {

    @Test
    public void tappedHeadlineReportsItsPosition() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HeadlinesFragment headlines = new HeadlinesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, headlines).commitNow();
        headlines.setListAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[] {"Eid sale", "New phones", "Rice cookers"}));
        List<Integer> selected = new ArrayList<>();
        headlines.setOnHeadlineSelectedListener(selected::add);

        ListView list = headlines.getListView();
        // performItemClick needs a row view, so one is built from the adapter for position 2 and
        // passed with position and id 2, which simulates a tap on the third row; the recorded list
        // must then hold exactly that 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(List.of(2), selected);
    }
}
