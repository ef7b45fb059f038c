/*
 * Binder contract: configure the dialog window from saved state, inflate the view, and release;
 * BinderReadyListener receives a binder once its view exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DialogViewBinder {

    interface BinderReadyListener {
        void onBinderReady(DialogViewBinder binder);
    }


    void configure(DialogWindow dialog, Bundle dialogState);
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    void release();
}
