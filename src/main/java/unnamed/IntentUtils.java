package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
        String body = activity.getString(R.string.suggest_name_hint) + ": " + details.getName() + "\n"
                + activity.getString(R.string.suggest_street_hint) + ": " + details.getNumber() + "\n"
                + activity.getString(R.string.suggest_phone_hint) + ": " + details.getExpiry() + "\n"
                + activity.getString(R.string.comments_hint) + ": " + details.getCvv();

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.suggest_restaurant_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.NEXTGEN_RECOMEND_RESTAURANT));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (IntentFactory.canResolveIntent(activity.getPackageManager(), intent)) {
            activity.startActivity(intent);
        }
    }
}
