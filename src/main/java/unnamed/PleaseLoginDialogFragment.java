/*
 * Shows a login prompt dialog. Its continue button forwards the click to the hosting activity when
 * that activity implements PleaseLoginListener, and otherwise the click is ignored.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.global.foodpanda.android.R;

/**
 * Dialog prompting for login to add a voucher
 */
public class PleaseLoginDialogFragment extends DialogFragment {
    private PleaseLoginListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the activity, not from the context argument. A host that does
        // not implement the interface leaves it null.
        if (getActivity() instanceof PleaseLoginListener) {
            listener = (PleaseLoginListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to an activity it has left.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_please_login_voucher_dialog, container, false);
        Button btnContinue = (Button) retView.findViewById(R.id.login_prompt_continue_button);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check covers hosts without the interface and clicks that arrive after
                // detach. The dialog does not dismiss itself here.
                if (listener != null) {
                    listener.onContinueClicked();
                }
            }
        });
        return retView;
    }

    /**
     * Implemented by the host activity to react when the user chooses to continue from the prompt.
     */
    public interface PleaseLoginListener {
        void onContinueClicked();
    }
}
