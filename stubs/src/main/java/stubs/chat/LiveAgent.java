/*
 * Stand-in for the live-agent chat service, which can't be had here. It answers availability for a
 * chat configuration and opens chat sessions (unnamed.ChatInstance), one current at a time. Agents
 * are offline until a test's own call sets them online (setAgentsOnline); an agent's message reaches
 * the current session only through agentSays.
 */
package stubs.chat;

import android.text.TextUtils;

import unnamed.AvailabilityResponse;
import unnamed.ChatConfig;
import unnamed.ChatInstance;

public final class LiveAgent {

    private static boolean agentsOnline;
    private static ChatInstance current;

    private LiveAgent() {
    }

    public static void setAgentsOnline(boolean online) {
        agentsOnline = online;
    }

    /** Whether an agent of the organization (the account) is online. */
    public static boolean isOnline(String accountId) {
        return agentsOnline && !TextUtils.isEmpty(accountId);
    }

    /** Agents are available to a configuration of an online organization that names a chat button. */
    public static AvailabilityResponse checkAvailability(ChatConfig config) {
        boolean available = isOnline(config.getAccountId()) && !TextUtils.isEmpty(config.getButtonId());
        return new AvailabilityResponse(available ? AvailabilityResponse.Status.AgentsAvailable
                : AvailabilityResponse.Status.NoAgentsAvailable);
    }

    /** Opens a session with an agent; it fails when no agent is available. */
    public static ChatInstance connect(ChatConfig config) {
        if (checkAvailability(config).getStatus() != AvailabilityResponse.Status.AgentsAvailable) {
            throw new IllegalStateException("No agent is available for button " + config.getButtonId());
        }
        current = new ChatInstance();
        return current;
    }

    /** The last session opened, ended or not; null before the first. */
    public static ChatInstance getCurrentInstance() {
        return current;
    }

    /** The agent of the current session writes a message. */
    public static void agentSays(String text) {
        current.receive(text);
    }
}
