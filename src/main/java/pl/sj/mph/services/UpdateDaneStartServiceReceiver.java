package pl.sj.mph.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class UpdateDaneStartServiceReceiver extends BroadcastReceiver {
    public UpdateDaneStartServiceReceiver() {
        super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, UpdateDaneService.class);
        // Below API 26 this is a plain startService; from 26 on it is a foreground start.
        // UpdateDaneService calls startForeground in onCreate in both cases.
        if(Build.VERSION.SDK_INT < 26) {
            context.startService(serviceIntent);
        }
        else {
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }
}
