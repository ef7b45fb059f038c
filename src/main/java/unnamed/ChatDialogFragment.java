package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog fragment whose lifecycle callbacks are handed to a presenter; createPresenter must run
 * before onCreate.
 */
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

    /**
     * The binder is released before the fragment's own view teardown runs.
     */
    @Override
    public void onDestroyView() {
        presenter.releaseBinder();
        super.onDestroyView();
    }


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
            // Dialog types must be positive; they select the binder that is built.
            ArgumentChecks.checkArgument(dialogType > 0);
            ArgumentChecks.checkNotNull(chatController);

            ChatDialogFragment dialogFragment = new ChatDialogFragment();

            ChatDialogPresenter.ChatDialogPresenterBuilder presenterBuilder = this.presenterBuilder;
            // The dialog type argument is written only when no presenter builder was supplied;
            // otherwise the fragment has no arguments and bindDialog would fail on them.
            if (presenterBuilder == null) {
                Bundle arguments = new Bundle();
                arguments.putInt("com.salesforce.android.chat.ui.dialogType", dialogType);

                presenterBuilder = new ChatDialogPresenter.ChatDialogPresenterBuilder();
                dialogFragment.setArguments(arguments);
            }

            dialogFragment.createPresenter(presenterBuilder, chatController);

            return dialogFragment;
        }
    }

}
