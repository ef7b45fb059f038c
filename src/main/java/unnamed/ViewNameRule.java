package unnamed;

/**
 * Inclusion rule on the current screen name.
 */
public class ViewNameRule {

    /**
     * Public and set directly; no matching is done in this class.
     */
    public String viewName;

    public String getViewName() {
        return viewName;
    }
}
