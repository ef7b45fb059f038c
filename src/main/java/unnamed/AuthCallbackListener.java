package unnamed;

/**
 * Told by the log-in and registration screens that the user is now logged in (or that the profile
 * step is done), so the host can move on.
 */
public interface AuthCallbackListener {
    /**
     * Also called when the profile step is done, not only after the log-in itself.
     */
    void onLoginDone();
}
