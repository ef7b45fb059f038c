/*
 * Shows one sent photo in the chat list. The factory builds a holder on the view passed to bind
 * and then drops that view. The holder reads the bubble corner radius once; bind shows the
 * message's bitmap with rounded corners, plus a spinner and an overlay while the photo is still
 * sending.
 */
package unnamed;

import android.content.res.Resources;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.salesforce.android.chat.ui.R;
import com.salesforce.android.service.common.ui.views.SalesforceProgressSpinner;

public class SentPhotoViewHolder extends RecyclerView.ViewHolder implements ChatItemBinder, FooterToggle{

    private final Resources resources;
    /**
     * Pixel size of the bubble corner radius dimension, read once per holder.
     */
    private final int cornerRadius;
    private ImageView photoView;
    private TextView timestampText;
    private SalesforceProgressSpinner progressSpinner;
    private View overlayView;
    private Space footerSpace;

    public static class SentPhotoViewHolderFactory implements ViewHolderFactory {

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
            return R.layout.salesforce_message_sent_photo;
        }

        public SentPhotoViewHolderFactory setView(View view) {
            this.view = view;
            return this;
        }

        public SentPhotoViewHolder build() {
            Preconditions.checkNotNull(view);
            SentPhotoViewHolder viewHolder = new SentPhotoViewHolder(view);
            // Dropping the view means the next build fails its null check until bind supplies
            // another view.
            view = null;
            return viewHolder;
        }

        @Override
        public int getViewType() {
            return 5;
        }
    }

    private SentPhotoViewHolder(View itemView) {
        super(itemView);
        resources = itemView.getResources();
        // getDimensionPixelSize rounds the dimension to whole pixels.
        cornerRadius = resources.getDimensionPixelSize(R.dimen.salesforce_message_bubble_corner_radius);

        photoView = (ImageView) itemView.findViewById(R.id.salesforce_sent_photo);
        timestampText = (TextView) itemView.findViewById(R.id.salesforce_sent_message_timestamp);
        progressSpinner = (SalesforceProgressSpinner) itemView.findViewById(R.id.salesforce_sent_photo_progress);
        overlayView = itemView.findViewById(R.id.salesforce_sent_photo_overlay);
        footerSpace = (Space) itemView.findViewById(R.id.salesforce_sent_message_footer_space);

        timestampText.setVisibility(View.GONE);
        footerSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object item) {
        // Non-photo items leave the holder unchanged.
        if (!(item instanceof PhotoChatMessage)) {
            return;
        }

        PhotoChatMessage photoEntry = (PhotoChatMessage) item;

        // A new rounded drawable wrapping the message's bitmap is built on every bind.
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(resources, photoEntry.getImage().getBitmap());
        roundedDrawable.setCornerRadius(cornerRadius);
        photoView.setImageDrawable(roundedDrawable);

        // INVISIBLE, not GONE, keeps the layout space of the spinner and overlay, so a photo that
        // finishes sending hides both without shifting the layout.
        int visibility = photoEntry.isSending() ? View.VISIBLE : View.INVISIBLE;
        progressSpinner.setVisibility(visibility);
        overlayView.setVisibility(visibility);
    }

    @Override
    public void hideFooter() {
        footerSpace.setVisibility(View.GONE);
    }

    @Override
    public void showFooter() {
        footerSpace.setVisibility(View.VISIBLE);
    }
}
