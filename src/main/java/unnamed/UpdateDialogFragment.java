/*
 * Shows a full-screen update dialog whose mode comes from a platform-specific value in a parameter
 * map: "force_update" hides the optional skip layout, and "should_update" shows it. show passes
 * the value through the arguments, onCreate reads it back, and onCreateView sets forceUpdate
 * before bindViews chooses the layout and text. The main button hands the package name to
 * IntentUtils.openPlayStore and finishes the activity. Every dismissal reports forceUpdate to a
 * listener, or finishes the activity when the update is forced and there is no listener.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.custom.views.FoodPandaButton;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

import java.util.HashMap;

public class UpdateDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Starts false, so anything except "force_update" leaves the dialog optional.
     */
    private boolean forceUpdate;
    private String updateParam;
    private UpdateDialogListener listener;

    /**
     * Returns true only when a dialog is actually shown. It returns false for null input, a
     * finishing activity, a null value from DeviceInfo.getPlatformValue, or an update dialog
     * already present under the tag.
     */
    public static boolean show(HashMap<String, String> updateParams, FoodPandaActivity activity) {
        if (updateParams == null || activity == null || activity.isFinishing()) {
            return false;
        }

        String platformUpdateInfo = DeviceInfo.getPlatformValue(updateParams);
        // The tag lookup keeps a second update dialog from stacking over one already shown.
        if (platformUpdateInfo != null && activity.getSupportFragmentManager().findFragmentByTag("update_dialog_tag") == null) {
            UpdateDialogFragment fragment = new UpdateDialogFragment();
            fragment.setArguments(createArguments(platformUpdateInfo));
            activity.showDialogFragment(fragment, "update_dialog_tag");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Putting the value in the arguments bundle lets it survive recreation of the fragment.
     */
    public static Bundle createArguments(String updateParams) {
        Bundle bundle = new Bundle();
        bundle.putString("update_param", updateParams);
        return bundle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A parent fragment takes precedence over the activity as listener. If neither implements
        // the interface, listener stays null.
        if (getParentFragment() instanceof UpdateDialogListener) {
            listener = (UpdateDialogListener) getParentFragment();
        } else if (activity instanceof UpdateDialogListener) {
            listener = (UpdateDialogListener) activity;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener decides what happens next. Only without a listener does a forced update
        // close the activity directly. super runs after these callbacks.
        if (listener != null) {
            listener.onUpdateDismissed(forceUpdate);
        } else if (forceUpdate && getActivity() != null) {
            getActivity().finish();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(true);
        // A full-screen black theme without a title bar, unlike the transparent dialogs.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (getArguments() != null) {
            updateParam = getArguments().getString("update_param");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_info, container, false);
        FoodPandaButton mainButton = (FoodPandaButton) view.findViewById(R.id.dialog_info_main_button);
        TextView skipButton = (FoodPandaTextView) view.findViewById(R.id.force_update_skip_button);
        mainButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // Any other value, or null, leaves forceUpdate unchanged, which is false on first
        // creation, so the skip option is shown.
        if (updateParam != null) {
            if (updateParam.equalsIgnoreCase("force_update")) {
                forceUpdate = true;
            } else if (updateParam.equalsIgnoreCase("should_update")) {
                forceUpdate = false;
            }
        }

        FoodPandaTextView title = (FoodPandaTextView) view.findViewById(R.id.dialog_info_title_text_view);
        ImageView icon = (ImageView) view.findViewById(R.id.dialog_info_icon_imageview);

        title.setCustomText(R.string.NEXTGEN_NEW_APP_SERVED);
        icon.setImageResource(R.drawable.icon_message_force_update);
        mainButton.setCustomText(R.string.NEXTGEN_UPDATE_THE_APP);
        // Runs after forceUpdate is settled, because bindViews reads it to choose the visibility
        // and description.
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        View skipLayout = view.findViewById(R.id.force_update_optional_layout);
        FoodPandaTextView description = (FoodPandaTextView) view.findViewById(R.id.dialog_info_description_text_view);

        // A forced update hides the optional layout and uses the forced description text.
        // Otherwise the layout stays visible with the optional text.
        if (forceUpdate) {
            skipLayout.setVisibility(View.GONE);
            description.setCustomText(R.string.NEXTGEN_UPDATE_DESCRIPTION_ANDROID);
        } else {
            skipLayout.setVisibility(View.VISIBLE);
            description.setCustomText(R.string.NEXTGEN_SHOULD_UPDATE_DESCRIPTION_ANDROID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_info_main_button: {
                // Finishes the activity right after the store call, whether or not the update is
                // forced. getActivity() must be non-null.
                IntentUtils.openPlayStore(FoodpandaApplication.getAppContext().getPackageName(), getActivity());
                getActivity().finish();
                break;
            }
            case R.id.force_update_skip_button: {
                // dismiss leads to onDismiss, which reports the current forceUpdate to the
                // listener.
                dismiss();
                break;
            }
        }
    }

    /**
     * Called on every dismissal with whether the update was forced, so the host can decide whether
     * to continue.
     */
    public interface UpdateDialogListener {
        void onUpdateDismissed(boolean isForceUpdate);
    }

}
