/*
 * Broadcast receiver that reads each incoming intent's extras bundle and then discards it, doing
 * nothing else.
 */
package com.evrotra.myyj.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送相关的广播接收者，目前只读取广播的附加数据，不做其他处理
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
    }
}
