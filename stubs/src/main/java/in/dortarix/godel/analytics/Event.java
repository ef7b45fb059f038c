/*
 * Stand-in for the payment browser SDK's analytics event (in.dortarix.godel.analytics.Event): a
 * category, action, label and value set fluently, by enum or by name.
 */
package in.dortarix.godel.analytics;

public class Event {

    public enum Category { UI, UBER, ACS, GODEL }

    public enum Action { INFO, FALLBACK, CHECK, CLICK, OTHER }

    private String category;
    private String action;
    private String label;
    private String value;

    public Event setCategory(Category category) {
        return setCategory(category.name().toLowerCase());
    }

    public Event setCategory(String category) {
        this.category = category;
        return this;
    }

    public Event setAction(Action action) {
        return setAction(action.name().toLowerCase());
    }

    public Event setAction(String action) {
        this.action = action;
        return this;
    }

    public Event setLabel(String label) {
        this.label = label;
        return this;
    }

    public Event setValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        return category + "/" + action + "/" + label + "=" + value;
    }
}
