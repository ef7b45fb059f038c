/*
 * Handles push notification broadcasts. It records push as the launch source for analytics and
 * builds a deep link from the bundle. It then opens DeepLinkActivity at once for a clicked
 * notification, or else stores the link and its parameters on FoodpandaApplication.
 */
package com.global.foodpanda.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.DeepLinkActivity;

import java.util.HashMap;

import unnamed.AnalyticsTracker2;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String deepLinkKey = "u";
		String cloudPushUtmKey = "UTM";

		Bundle bundle = intent.getExtras();
		String action = intent.getAction();


		// Broadcasts without extras are ignored entirely.
		if (bundle != null) {
			boolean launchCampaigned = false;

			// unpack UTM campaign info from push bundle
			if (bundle.containsKey(cloudPushUtmKey)) {
				String utmCampaignString = bundle.getString(cloudPushUtmKey);
				AnalyticsTracker2.campaign = utmCampaignString;
				launchCampaigned = true;
			}
			// Launch source is a push notification
			AnalyticsTracker2.organicSource = "push";

			// The medium and the scheduled open-app event apply only to campaign pushes that
			// carried a UTM value.
			if (launchCampaigned) {
				AnalyticsTracker2.medium = "push";
				AnalyticsTracker2.scheduleOpenAppEvent();
			}

			// Collect launch parameters from the deep link
			HashMap<String,String> launchParams = new HashMap<>();
			String domain = FoodpandaApplication.getAppContext().getString(R.string.domain);
			Uri deepLink;
			if (bundle.containsKey(deepLinkKey)) {
				String deepLinkUrl = bundle.getString(deepLinkKey);
				launchParams = DeepLinkActivity.parseDeepLink(deepLinkUrl);
				deepLink = Uri.parse(domain + "://" + deepLinkUrl);
			}
			else {
				deepLink = Uri.parse(domain + "://");
			}

			if (action.contains("CLICKED")) {
				Intent intentSend = new Intent(context, DeepLinkActivity.class);
				intentSend.putExtra(DeepLinkActivity.deepLinkMapExtra, launchParams);
				intentSend.setData(deepLink);
				// NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP
				// with CLEAR_TOP reuses an existing DeepLinkActivity instead of stacking a new
				// one.
				intentSend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
				);
				context.startActivity(intentSend);
			}

			else if (launchParams.size() > 1) {
				// Non-click actions store the link only when more than one parameter was parsed.
				FoodpandaApplication.setDeepLink(deepLink);
				FoodpandaApplication.setLaunchParams(launchParams);
			}
		}
	}
}
