/*
 * Stand-in for the chat SDK's availability answer, which can't be had here: whether an agent can
 * take a chat now (see stubs.chat.LiveAgent).
 */
package unnamed;

public class AvailabilityResponse {

    public enum Status {
        AgentsAvailable,
        NoAgentsAvailable
    }

    private final Status status;

    public AvailabilityResponse(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
