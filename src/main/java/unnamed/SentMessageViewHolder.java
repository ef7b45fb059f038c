/*
 * Shows one sent text message in the chat list. The factory receives an inflated view through
 * bind, builds a holder on it and then drops the view, so each holder needs a fresh bind. bind
 * sets the text and, from the message status, the text's opacity and which warning appears, if
 * any; hideFooter and showFooter switch the footer space separately.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.salesforce.android.chat.ui.R;

public class SentMessageViewHolder extends RecyclerView.ViewHolder implements ChatItemBinder, FooterToggle {

    private TextView messageText;
    private TextView timestampText;
    private Space footerSpace;
    private ViewGroup warningView;
    private TextView warningText;

    public static class SentMessageViewHolderFactory implements ViewHolderFactory {

        private View view;

        @Override
        public ViewHolderFactory bind(View view) {
            return setView(view);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder() {
            return build();
        }

        @Override
        public int getLayoutId() {
            return R.layout.salesforce_message_sent;
        }

        public SentMessageViewHolderFactory setView(View view) {
            this.view = view;
            return this;
        }

        public SentMessageViewHolder build() {
            Preconditions.checkNotNull(view);
            SentMessageViewHolder viewHolder = new SentMessageViewHolder(view);
            // Dropping the view makes a second build without a new bind fail the null check, so
            // two holders never wrap the same view.
            view = null;
            return viewHolder;
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    private SentMessageViewHolder(View itemView) {
        super(itemView);

        messageText = (TextView) itemView.findViewById(R.id.salesforce_sent_message_text);
        timestampText = (TextView) itemView.findViewById(R.id.salesforce_sent_message_timestamp);
        footerSpace = (Space) itemView.findViewById(R.id.salesforce_sent_message_footer_space);
        warningView = (ViewGroup) itemView.findViewById(R.id.salesforce_sent_message_warning);
        warningText = (TextView) itemView.findViewById(R.id.salesforce_sent_message_warning_text);

        // Timestamp and warning start hidden and the footer space shown; bind sets the warning
        // for every status.
        timestampText.setVisibility(View.GONE);
        warningView.setVisibility(View.GONE);
        footerSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object item) {
        // Items that are not TextChatMessage are ignored, so the holder keeps whatever it showed
        // before.
        if (item instanceof TextChatMessage) {
            TextChatMessage message = (TextChatMessage) item;
            messageText.setText(message.getText());

            // Message delivery status
            switch (message.getStatus()) {
                // Status 0 dims the text and hides the warning.
                case 0:
                    messageText.setAlpha(0.3f);
                    warningView.setVisibility(View.GONE);
                    break;
                // Status 1 shows the text at full opacity with no warning.
                case 1:
                    messageText.setAlpha(1.0f);
                    warningView.setVisibility(View.GONE);
                    break;
                // Status 3 keeps full opacity but shows the modified-message warning.
                case 3:
                    messageText.setAlpha(1.0f);
                    warningText.setText(R.string.chat_message_modified);
                    warningView.setVisibility(View.VISIBLE);
                    break;
                // Status 4 dims the text to 0.3 opacity and shows the privacy warning.
                case 4:
                    messageText.setAlpha(0.3f);
                    warningText.setText(R.string.chat_message_not_sent_privacy);
                    warningView.setVisibility(View.VISIBLE);
                    break;
                // Every other status, including 2, dims the text and shows the delivery-failed
                // warning.
                default:
                    messageText.setAlpha(0.3f);
                    warningText.setText(R.string.chat_message_delivery_failed);
                    warningView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void hideFooter() {
        // GONE takes up no layout room, so the footer gap disappears entirely.
        footerSpace.setVisibility(View.GONE);
    }

    @Override
    public void showFooter() {
        footerSpace.setVisibility(View.VISIBLE);
    }
}
