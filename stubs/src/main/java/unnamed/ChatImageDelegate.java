/*
 * Stand-in for the chat SDK's image delegate, which can't be had here: it would pick and send
 * photos with the image settings; this stand-in sends no photos, so it keeps neither its context nor
 * its settings.
 */
package unnamed;

import android.content.Context;

public class ChatImageDelegate {

    public static class ChatImageDelegateBuilder {

        public ChatImageDelegateBuilder setContext(Context context) {
            return this;
        }

        public ChatImageDelegateBuilder setImageConfiguration(ChatConfiguration.ImageConfiguration imageConfiguration) {
            return this;
        }

        public ChatImageDelegate build() {
            return new ChatImageDelegate();
        }
    }
}
