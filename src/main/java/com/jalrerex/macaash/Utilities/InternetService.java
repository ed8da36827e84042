/*
 * Checks connectivity each time the service is started and, when no network is connected, brings
 * the NoInternet screen forward. The service then stops itself, so it does no lasting work and
 * offers no binding.
 */
package com.jalrerex.macaash.Utilities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.jalrerex.macaash.views.NoInternet;

/**
 * Started by InternetBroadCast on connectivity changes: opens NoInternet when the network is down,
 * then stops.
 */
public class InternetService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so both null and a present
        // but unconnected network count as offline.
        if (info == null || !info.isConnected()) {
            Intent noInternet = new Intent(this, NoInternet.class);
            noInternet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(noInternet);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
