package com.selvarix.qqemotion.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvarix.qqemotion.utils.Globals;

/**
 * Receives the result broadcasts of the home data update (UpdateHomeDataService) and hands
 * them to a DataUpdateStatusHandler.
 */
public class HomeDataUpdateReceiver extends BroadcastReceiver {

    public interface DataUpdateStatusHandler {
        void succ();

        void failed();

        void latest();
    }

    private final DataUpdateStatusHandler handler;

    public HomeDataUpdateReceiver(DataUpdateStatusHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Globals.RECEIVER_UPDATE_SUCC.equals(action)) {
            handler.succ();
        } else if (Globals.RECEIVER_UPDATE_FAILED.equals(action)) {
            handler.failed();
        } else if (Globals.RECEIVER_UPDATE_ALEARDY_LATEST.equals(action)) {
            handler.latest();
        }
    }
}
