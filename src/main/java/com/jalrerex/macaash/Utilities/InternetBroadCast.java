/*
 * Starts InternetService whenever this receiver gets a broadcast, without looking at the intent's
 * action or extras.
 */
package com.jalrerex.macaash.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InternetBroadCast extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context,InternetService.class);
        context.startService(service);
    }
}
