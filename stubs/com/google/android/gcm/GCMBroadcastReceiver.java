/*
 * Small working replacement for the GCM helper library's receiver, which no registry here serves:
 * it hands each GCM broadcast on to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String service = context.getPackageName() + ".GCMIntentService";
        context.startService(new Intent(intent).setClassName(context, service));
    }
}
