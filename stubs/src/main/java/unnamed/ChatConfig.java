/*
 * Stand-in for the chat SDK's core configuration, which can't be had here: the organization (the
 * account), the chat button, the deployment and the live-agent pod a chat goes to.
 */
package unnamed;

public class ChatConfig {

    private final String accountId;
    private final String buttonId;
    private final String deploymentId;
    private final String liveAgentPod;

    private ChatConfig(Builder builder) {
        accountId = builder.organizationId;
        buttonId = builder.buttonId;
        deploymentId = builder.deploymentId;
        liveAgentPod = builder.liveAgentPod;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getButtonId() {
        return buttonId;
    }

    public String getDeploymentId() {
        return deploymentId;
    }

    public String getLiveAgentPod() {
        return liveAgentPod;
    }

    public static class Builder {
        private final String organizationId;
        private final String buttonId;
        private final String deploymentId;
        private final String liveAgentPod;

        public Builder(String organizationId, String buttonId, String deploymentId, String liveAgentPod) {
            this.organizationId = organizationId;
            this.buttonId = buttonId;
            this.deploymentId = deploymentId;
            this.liveAgentPod = liveAgentPod;
        }

        public ChatConfig build() {
            return new ChatConfig(this);
        }
    }
}
