/*
 * On any broadcast it shows a long toast, writes a log line and starts NotifyService with an
 * explicit intent; the incoming intent is never inspected.
 */
package com.norlavo.baixiniu.ui.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class WakeupBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context,"广播唤醒",Toast.LENGTH_LONG).show();
        Log.i("TestBroadcastReceiver", "action:");
        Intent i = new Intent(context, NotifyService.class);
        context.startService(i);
    }
}
