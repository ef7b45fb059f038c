/*
 * Stand-in for the chat SDK's general chat dialogs, which can't be had here (compiled with the app: its
 * builder is one of the app's DialogViewBinderBuilders). Dialog type 2 tells that the chat has
 * ended; its button closes it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;

public class ChatDialogBinders {

    public static class ChatDialogBinderBuilder implements DialogViewBinderBuilder {

        private DialogHost dialog;

        @Override
        public DialogViewBinderBuilder setLauncher(ChatLauncher chatLauncher) {
            return this;
        }

        @Override
        public DialogViewBinderBuilder setDialog(DialogHost dialogHost) {
            dialog = dialogHost;
            return this;
        }

        @Override
        public DialogViewBinder build() {
            return new ChatEndedBinder(dialog);
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    static class ChatEndedBinder implements DialogViewBinder {

        private final DialogHost dialog;

        ChatEndedBinder(DialogHost dialog) {
            this.dialog = dialog;
        }

        @Override
        public void configure(DialogWindow window, Bundle dialogState) {
            window.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Widget_ServiceChat_Dialog);
            window.setShowsDialog(true);
            window.setCancelable(true);
        }

        @Override
        public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.chat_dialog_ended, container, false);
            view.findViewById(R.id.chat_ended_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return view;
        }

        @Override
        public void release() {
        }
    }
}
