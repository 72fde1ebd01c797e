/*
 * Defines a BroadcastReceiver whose onReceive ignores every context and intent delivered to it.
 */
package com.evrotra.myyj.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
}
