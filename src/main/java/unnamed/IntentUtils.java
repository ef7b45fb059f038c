package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.global.foodpanda.android.R;

/**
 * Intents that leave the app.
 */
public class IntentUtils {

    /**
     * Sends a restaurant suggestion by email. The form travels in a CardDetails: name, street,
     * phone and comment in its name, number, expiry and cvv fields. Nothing starts when no app can
     * send email.
     */
    public static void sendSuggestionEmail(Activity activity, CardDetails details) {
        // Each form field goes on its own line, under the label of its hint string.
        String body = activity.getString(R.string.suggest_name_hint) + ": " + details.getName() + "\n"
                + activity.getString(R.string.suggest_street_hint) + ": " + details.getNumber() + "\n"
                + activity.getString(R.string.suggest_phone_hint) + ": " + details.getExpiry() + "\n"
                + activity.getString(R.string.comments_hint) + ": " + details.getCvv();

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.suggest_restaurant_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.NEXTGEN_RECOMEND_RESTAURANT));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // startActivity throws ActivityNotFoundException when no app handles the intent. The check
        // turns that case into a silent no-op.
        if (IntentFactory.canResolveIntent(activity.getPackageManager(), intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the store page of a package, when an app can show it.
     */
    public static void openPlayStore(String packageName, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (IntentFactory.canResolveIntent(activity.getPackageManager(), intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Asks the user of a fragment still on screen to rate the app, unless they have answered before.
     * Rating opens the app's store page; either answer ends the prompt for good.
     */
    public static void showFeedbackIfEnabled(Fragment fragment) {
        final Activity activity = fragment.getActivity();
        // The isAdded and activity checks keep the dialog from being built for a fragment that has
        // left its activity.
        if (PreferencesStore.canShowRateDialog() && fragment.isAdded() && activity != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.rate_app_message)
                    .setPositiveButton(R.string.rate_app_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This is disabled before the store opens, so the prompt never returns
                            // once the user has rated.
                            PreferencesStore.disableRateDialog();
                            TrackingHelper.trackRating("rate");
                            // This uses the activity's own package, so the store shows this app's
                            // page.
                            openPlayStore(activity.getPackageName(), activity);
                        }
                    })
                    .setNegativeButton(R.string.NEXTGEN_NO_THANKS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreferencesStore.disableRateDialog();
                            TrackingHelper.trackRating("no thanks");
                        }
                    })
                    .show();
        }
    }
}
