/*
 * Shows a no-title, full-width dialog saying that an email address or a phone number is already
 * registered, picked by the popup_type flag given to newInstance. onCreate reads that flag, taking
 * the arguments first and saved state as fallback, and takes the parent fragment as listener where
 * it implements ItemListener or RefreshListener. onViewCreated builds the message with the
 * matching word in a separate typeface and attaches a Close link. The main button dismisses the
 * dialog and asks the parent to move to login, while the Close link only dismisses.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.CustomTypefaceSpan;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

public class AlreadyRegisteredDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read in onCreate and used by bindMessage and getScreenName; true selects the phone texts,
     * false the email texts.
     */
    private boolean isPhoneNumber = false;
    private FoodPandaTextView alreadyRegisteredView;
    private FoodPandaTextView useDifferentAuthView;
    private RefreshListener inlineLoginListener;
    private ItemListener authListener;
    /**
     * Close link handler. The lifecycle check skips dismissing a dialog that is not attached or is
     * already leaving, and dismissAllowingStateLoss lets the tap work even after the host has
     * saved its state.
     */
    private UnderlineClickableSpan closeClickListener = new UnderlineClickableSpan(false) {
        @Override
        public void onClick(View view) {
            if (isAdded() && !isDetached() && !isRemoving()) {
                dismissAllowingStateLoss();
            }
        }
    };

    public static AlreadyRegisteredDialogFragment newInstance(boolean isPhone) {

        Bundle arguments = new Bundle();
        arguments.putBoolean("popup_type", isPhone);
        AlreadyRegisteredDialogFragment fragment = new AlreadyRegisteredDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generic_dialog_already_registered_user_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        alreadyRegisteredView = (FoodPandaTextView) view.findViewById(R.id.alreadyRegisteredTextView);
        useDifferentAuthView = (FoodPandaTextView) view.findViewById(R.id.useDifferentAuthTextView);
        view.findViewById(R.id.gotAnAccountAlreadyButton).setOnClickListener(this);
        // Both binders use the two views found just above, so they must run after the findViewById
        // calls.
        bindMessage();
        bindCloseLink();
    }

    private void bindMessage() {

        String text, boldText;
        if (isPhoneNumber) {
            text = LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_PHONE_ALREADY_REGISTERED);
            boldText = LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_PHONE_NUMBER);
        } else {
            text = LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_EMAIL_ALREADY_REGISTERED);
            boldText = LocalizedStrings.getInstance().translate(getContext(), null, null, R.string.NEXTGEN_EMAIL_LOWER_CASE);
        }

        StringBuilder sb = new StringBuilder(text);
        SpannableString ss = new SpannableString(sb);

        // indexOf is case-sensitive. For example, text "This email is already registered" with
        // boldText "email" gives start 5, so characters 5 to 10 are styled; a translation without
        // the exact word gives -1 and the plain text is shown.
        int start = text.indexOf(boldText);
        if (start != -1) {
            ss.setSpan(new CustomTypefaceSpan(TypefaceCache.getTypeface(getContext(), 0)), start, start + boldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            alreadyRegisteredView.setCustomText(ss);
        } else {
            alreadyRegisteredView.setCustomText(text);
        }
    }

    private void bindCloseLink() {
        useDifferentAuthView.setClickableText(R.string.NEXTGEN_CLOSE);
        useDifferentAuthView.setClickSpanListener(closeClickListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WhiteBackgroundCornerDialog);

        // Arguments win over saved state, so the saved value is read only when no arguments were
        // set.
        if (getArguments() != null) {
            isPhoneNumber = getArguments().getBoolean("popup_type");
        } else if (savedInstanceState != null) {
            isPhoneNumber = savedInstanceState.getBoolean("popup_type");
        }

        // When UserDataFragment shows this dialog through its child fragment manager, the parent
        // is that fragment, which implements ItemListener and forwards the call to its own parent.
        if (getParentFragment() != null && getParentFragment() instanceof ItemListener) {
            authListener = (ItemListener) getParentFragment();
        }

        if (getParentFragment() != null && getParentFragment() instanceof RefreshListener) {
            inlineLoginListener = (RefreshListener) getParentFragment();
        }
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return isPhoneNumber ? "Phone Number Already In Use Screen" : "Email Address Already In Use Screen";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("popup_type", isPhoneNumber);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gotAnAccountAlreadyButton) {
            // Dismisses first, then notifies the parent. onSelectionChanged with an empty name and
            // true reaches CheckoutLoginFragment through UserDataFragment, which slides in a
            // LoginFragment. onRefresh is sent only if the parent is also a RefreshListener.
            if (isAdded() && !isDetached() && !isRemoving()) {
                dismiss();
                if (authListener != null) {
                    authListener.onSelectionChanged("", true);
                }

                if (inlineLoginListener != null) {
                    inlineLoginListener.onRefresh();
                }
            }
        }
    }
}
