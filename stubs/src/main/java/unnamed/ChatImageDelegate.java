/*
 * Stand-in for the chat SDK's image delegate, which can't be had here: it would pick and send
 * photos with the image settings; this stand-in keeps its context and settings only.
 */
package unnamed;

import android.content.Context;

public class ChatImageDelegate {

    private final Context context;
    private final ChatConfiguration.ImageConfiguration imageConfiguration;

    private ChatImageDelegate(ChatImageDelegateBuilder builder) {
        context = builder.context;
        imageConfiguration = builder.imageConfiguration;
    }

    public static class ChatImageDelegateBuilder {
        private Context context;
        private ChatConfiguration.ImageConfiguration imageConfiguration;

        public ChatImageDelegateBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ChatImageDelegateBuilder setImageConfiguration(ChatConfiguration.ImageConfiguration imageConfiguration) {
            this.imageConfiguration = imageConfiguration;
            return this;
        }

        public ChatImageDelegate build() {
            return new ChatImageDelegate(this);
        }
    }
}
