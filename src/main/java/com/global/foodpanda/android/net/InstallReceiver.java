/*
 * Forwards each broadcast it receives, with the same context and intent, to a new
 * AdjustReferrerReceiver for the Adjust SDK to handle.
 */
package com.global.foodpanda.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new AdjustReferrerReceiver().onReceive(context, intent);
	}

}
