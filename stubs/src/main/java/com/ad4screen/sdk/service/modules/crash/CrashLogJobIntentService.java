/*
 * Stand-in for the marketing SDK's crash upload job
 * (com.ad4screen.sdk.service.modules.crash.CrashLogJobIntentService), which can't be had here.
 * Queuing a crash writes it to the SDK log instead of uploading it.
 */
package com.ad4screen.sdk.service.modules.crash;

import android.content.Context;
import android.content.Intent;

import com.ad4screen.sdk.Log;

public class CrashLogJobIntentService {

    /** Queues the crash in the intent's "crashInfo" extra. */
    public static void a(Context context, Intent intent) {
        Log.error("CrashLog|queued crash: " + intent.getStringExtra("crashInfo"));
    }
}
