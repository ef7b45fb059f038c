/*
 * Binder for the end-session dialog. configure makes it a titleless, cancelable dialog in the chat
 * dialog style. createView inflates the layout and makes both buttons dismiss through the
 * DialogHost. setPositiveClickListener replaces the positive button's handler with one that runs
 * the given listener and then dismisses, so it must be called after createView, which assigns
 * positiveButton.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.service.common.ui.views.SalesforceButton;

public class EndSessionDialogBinder implements DialogViewBinder {

    private final DialogHost dialog;
    /**
     * Null until createView runs; kept so the positive handler can be replaced later.
     */
    private SalesforceButton positiveButton;

    public static class EndSessionDialogBinderBuilder implements DialogViewBinderBuilder {

        private DialogHost dialog;
        private ChatLauncher launcher;

        /**
         * The interface setters delegate to the with methods, which return the concrete builder
         * type.
         */
        @Override
        public DialogViewBinderBuilder setLauncher(ChatLauncher chatLauncher) {
            return withLauncher(chatLauncher);
        }

        @Override
        public DialogViewBinderBuilder setDialog(DialogHost dialog) {
            return withDialog(dialog);
        }

        public EndSessionDialogBinderBuilder withDialog(DialogHost dialog) {
            this.dialog = dialog;
            return this;
        }

        public EndSessionDialogBinderBuilder withLauncher(ChatLauncher chatLauncher) {
            launcher = chatLauncher;
            return this;
        }

        /**
         * Fails unless both the dialog host and the launcher have been set.
         */
        @Override
        public DialogViewBinder build() {
            Preconditions.checkNotNull(dialog);
            Preconditions.checkNotNull(launcher);
            return new EndSessionDialogBinder(this);
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }


    private EndSessionDialogBinder(EndSessionDialogBinderBuilder builder) {
        this.dialog = builder.dialog;
    }

    @Override
    public void configure(DialogWindow dialog, Bundle dialogState) {
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Widget_ServiceChat_Dialog);
        dialog.setShowsDialog(true);
        dialog.setCancelable(true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_dialog_end_session, container, false);
        positiveButton = (SalesforceButton) view.findViewById(R.id.chat_end_session_positive);
        SalesforceButton negativeButton = (SalesforceButton) view.findViewById(R.id.chat_end_session_cancel);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The default handler only dismisses; setPositiveClickListener overrides it.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return view;
    }

    public void setPositiveClickListener(final View.OnClickListener listener) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs before the dialog is dismissed.
                listener.onClick(view);
                dialog.dismiss();
            }
        });
    }



    @Override
    public void release() {
        // No-op
    }

}
