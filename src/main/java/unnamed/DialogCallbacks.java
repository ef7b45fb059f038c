/*
 * Callbacks for reporting a dialog result code and for adding or removing binder-ready listeners.
 */
package unnamed;

public interface DialogCallbacks {

    void onDialogResult(int resultType);

    void addBinderListener(DialogViewBinder.BinderReadyListener binderListener);

    void removeBinderListener(DialogViewBinder.BinderReadyListener binderListener);

}
