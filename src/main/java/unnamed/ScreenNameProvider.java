package unnamed;

/**
 * Marks a screen that reports its own name to tracking (BaseFragment.getScreenName).
 */
public interface ScreenNameProvider {
}
