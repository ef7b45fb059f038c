package unnamed;

/**
 * The value an app state (for example "view") currently has.
 */
public class ViewState {

    /**
     * May be null; StateCondition then treats the state as not matching.
     */
    public String value;

    public ViewState(String value) {
        this.value = value;
    }
}
