/*
 * Presenter behind ChatDialogFragment that picks and drives a DialogViewBinder. bindDialog marks
 * the fragment as retained, reads the dialog type from its arguments and gets a binder from the
 * DialogBinderProvider, passing itself as the binder's DialogHost. It also acts as the binder's
 * DialogWindow, forwarding dismiss, style, showsDialog and cancelable settings to the fragment.
 * Calls follow the fragment lifecycle: bindDialog, then createView, then notifyBinderReady, and
 * releaseBinder when the view is destroyed.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class ChatDialogPresenter implements DialogHost, DialogWindow {

    private final ChatDialogFragment dialog;
    private final DialogBinderProvider binderProvider;
    private final ChatLauncher chatLauncher;
    /**
     * Null until bindDialog runs; createView checks it.
     */
    private DialogViewBinder binder;
    /**
     * Optional; when it is unset, notifyBinderReady does nothing.
     */
    private DialogViewBinder.BinderReadyListener binderListener;

    private ChatDialogPresenter(ChatDialogPresenterBuilder builder) {
        dialog = builder.dialog;
        binderProvider = builder.binderProvider;
        chatLauncher = builder.chatLauncher;
    }


    void show(FragmentActivity activity, String tag) {
        // This is necessary for the DialogFragment to be shown.
        dialog.show(activity.getSupportFragmentManager(), tag);
    }

    void bindDialog(Bundle savedInstanceState) {
        // Retaining the instance keeps the fragment, and with it this presenter and its binder,
        // across configuration changes.
        dialog.setRetainInstance(true);

        Bundle arguments = dialog.getDialogArguments();
        // The builder stores a positive type under this key; Bundle.getInt returns 0 when the key
        // is absent.
        int dialogType = arguments.getInt("com.salesforce.android.chat.ui.dialogType");
        binder = binderProvider.createBinder(dialogType, chatLauncher, this);
        // The binder applies its window settings through this presenter before any view is
        // created.
        binder.configure(this, savedInstanceState);
    }

    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Preconditions.checkNotNull(binder);
        return binder.createView(inflater, container, savedInstanceState);
    }

    void notifyBinderReady() {
        if (binderListener != null) {
            binderListener.onBinderReady(binder);
        }
    }

    void releaseBinder() {
        // This is mirroring the default implementation of onDestroyView() for DialogFragment.
        Dialog dialogView = dialog.getDialog();
        // Only a retained fragment's live dialog has its dismiss message cleared, so destroying
        // the view sends no dismissal.
        if (dialogView != null && dialog.isRetainingInstance()) {
            dialogView.setDismissMessage(null);
        }
        // Now release the binder
        if (binder != null) {
            binder.release();
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void setStyle(int style, int theme) {
        dialog.setStyle(style, theme);
    }

    @Override
    public void setShowsDialog(boolean showsDialog) {
        dialog.setShowsDialog(showsDialog);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    void setBinderListener(DialogViewBinder.BinderReadyListener binderListener) {
        this.binderListener = binderListener;
    }

    static class ChatDialogPresenterBuilder {

        private ChatDialogFragment dialog;
        private DialogBinderProvider binderProvider;
        private ChatLauncher chatLauncher;

        ChatDialogPresenterBuilder setDialog(ChatDialogFragment dialog) {
            this.dialog = dialog;
            return this;
        }

        ChatDialogPresenterBuilder setChatLauncher(ChatLauncher chatLauncher) {
            this.chatLauncher = chatLauncher;
            return this;
        }

        /**
         * Dialog and launcher are required; a default provider is built when none is set.
         */
        public ChatDialogPresenter build() {
            Preconditions.checkNotNull(dialog);
            Preconditions.checkNotNull(chatLauncher);
            if (binderProvider == null) {
                binderProvider = new DialogBinderProvider.DialogBinderProviderBuilder().build();
            }

            return new ChatDialogPresenter(this);
        }
    }
}
