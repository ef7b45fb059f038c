/*
 * Stand-in for the chat SDK's core configuration, which can't be had here: the organization (the
 * account) and the chat button a chat goes to. The deployment and live-agent pod the builder is
 * given address the real service only, so they are not kept.
 */
package unnamed;

public class ChatConfig {

    private final String accountId;
    private final String buttonId;

    private ChatConfig(Builder builder) {
        accountId = builder.organizationId;
        buttonId = builder.buttonId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getButtonId() {
        return buttonId;
    }

    public static class Builder {
        private final String organizationId;
        private final String buttonId;

        public Builder(String organizationId, String buttonId, String deploymentId, String liveAgentPod) {
            this.organizationId = organizationId;
            this.buttonId = buttonId;
        }

        public ChatConfig build() {
            return new ChatConfig(this);
        }
    }
}
