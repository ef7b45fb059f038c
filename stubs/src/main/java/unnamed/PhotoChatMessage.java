/*
 * Stand-in for the chat SDK's sent photo message, which can't be had here: the photo and whether it
 * is still being sent.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

public class PhotoChatMessage {

    private final BitmapDrawable image;
    private final boolean sending;

    public PhotoChatMessage(BitmapDrawable image, boolean sending) {
        this.image = image;
        this.sending = sending;
    }

    public BitmapDrawable getImage() {
        return image;
    }

    public boolean isSending() {
        return sending;
    }
}
