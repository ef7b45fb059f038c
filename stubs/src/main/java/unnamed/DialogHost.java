/*
 * Stand-in for the chat SDK's dialog host, which can't be had here: what a dialog binder may ask of
 * the dialog it binds.
 */
package unnamed;

public interface DialogHost {

    void dismiss();
}
