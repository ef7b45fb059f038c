/*
 * Shows a list of languages from the session's API configuration using the generic item picker,
 * which handles listing, filtering and selection. This subclass supplies the items, reacts to user
 * and language events and sends the chosen language to a dedicated listener first.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Language;

public class LanguagePickerFragment extends ItemPickerFragment<Language> {

    private LanguagePickerListener languageListener;

    public static LanguagePickerFragment newInstance(Language item) {
        LanguagePickerFragment fragment = new LanguagePickerFragment();
        // No title is passed, only the language string resource for the header; a non-null item
        // becomes the preselected entry that onCreate reads back.
        Bundle bundle = createArguments(item, null, R.string.NEXTGEN_LANGUAGE);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads the items when a {@link UserEvent} is received.
     */
    public void onEvent(UserEvent event) {
        // setItems refreshes the adapter only when the new list differs from the current one.
        loadItems();
    }

    @Override
    protected void loadItems() {
        setItems(CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getLanguages());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is checked only when the parent fragment is not a listener.
        if (getParentFragment() instanceof LanguagePickerFragment.LanguagePickerListener) {
            try {
                languageListener = (LanguagePickerFragment.LanguagePickerListener) getParentFragment();
            } catch (ClassCastException e) {
                // Invalid.
            }
        } else {
            if (activity instanceof LanguagePickerFragment.LanguagePickerListener) {
                try {
                    languageListener = (LanguagePickerFragment.LanguagePickerListener) activity;
                } catch (ClassCastException e) {
                    // Invalid.
                }
            }
        }
    }

    @Override
    public void onEvent(LanguageEvent event) {
        // Replaces the base reaction, which clears and reloads the list, with just selecting the
        // event's language.
        setSelectedItem(event.language);
    }

    @Override
    protected void notifySelected() {
        // The generic item listener is used only when no language listener is attached.
        if (languageListener != null) {
            languageListener.onLanguageSelected(selectedItem);
        } else {
            super.notifySelected();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        languageListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected boolean showsCloseButton() {
        return false;
    }

    public interface LanguagePickerListener {

        public void onLanguageSelected(Language language);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 1;
    }
}
