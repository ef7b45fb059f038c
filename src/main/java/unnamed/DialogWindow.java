/*
 * Window settings a binder applies to the dialog fragment that hosts it.
 */
package unnamed;

public interface DialogWindow {

    void setStyle(int style, int theme);

    void setShowsDialog(boolean showsDialog);

    void setCancelable(boolean cancelable);

}
