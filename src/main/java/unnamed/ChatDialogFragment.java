/*
 * Dialog fragment that hands each lifecycle step to its ChatDialogPresenter: onCreate binds the
 * dialog, onCreateView asks for the view, onViewCreated reports the binder ready and onDestroyView
 * releases it. The builder must set the presenter before the fragment is shown, because onCreate
 * uses it immediately.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChatDialogFragment extends AppCompatDialogFragment {

    private ChatDialogPresenter presenter;

    public ChatDialogPresenter getPresenter() {
        return presenter;
    }

    public Bundle getDialogArguments() {
        return getArguments();
    }

    public boolean isRetainingInstance() {
        return getRetainInstance();
    }

    /**
     * Builds the presenter around this fragment, with the controller acting as its chat launcher;
     * the builder calls this right after constructing the fragment.
     */
    void createPresenter(ChatDialogPresenter.ChatDialogPresenterBuilder presenterBuilder, ChatController controller) {
        presenter = presenterBuilder.setDialog(this)
                .setChatLauncher(controller)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.bindDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return presenter.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        presenter.notifyBinderReady();
    }

    @Override
    public void onDestroyView() {
        // The presenter clears a retained dialog's dismiss message before the superclass destroys
        // the view.
        presenter.releaseBinder();
        super.onDestroyView();
    }


    /**
     * Needs a positive dialog type and a controller; a type that is never set stays 0 and fails
     * the check in build.
     */
    static class ChatDialogFragmentBuilder {

        private int dialogType;
        private ChatDialogPresenter.ChatDialogPresenterBuilder presenterBuilder;
        private ChatController chatController;

        ChatDialogFragmentBuilder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        ChatDialogFragmentBuilder setChatController(ChatController chatController) {
            this.chatController = chatController;
            return this;
        }

        public ChatDialogFragment build() {
            Preconditions.check(dialogType > 0);
            Preconditions.checkNotNull(chatController);

            ChatDialogFragment dialogFragment = new ChatDialogFragment();

            ChatDialogPresenter.ChatDialogPresenterBuilder presenterBuilder = this.presenterBuilder;
            // The dialog type argument is written whichever presenter builder is used, since
            // bindDialog reads it.
            Bundle arguments = new Bundle();
            arguments.putInt("com.salesforce.android.chat.ui.dialogType", dialogType);
            dialogFragment.setArguments(arguments);
            // A new presenter builder is created when none is held, after the arguments have
            // already been set.
            if (presenterBuilder == null) {
                presenterBuilder = new ChatDialogPresenter.ChatDialogPresenterBuilder();
            }

            dialogFragment.createPresenter(presenterBuilder, chatController);

            return dialogFragment;
        }
    }

}
