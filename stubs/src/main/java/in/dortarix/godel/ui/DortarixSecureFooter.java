/*
 * Stand-in for the payment browser SDK's secure footer (the status strip under its OTP screens).
 * It draws no strip: the status reached is set as the screen's content description.
 */
package in.dortarix.godel.ui;

import android.view.View;

import in.dortarix.godel.core.EventType;

public class DortarixSecureFooter {

    /** No strip is drawn, minimized or not. */
    public void setFooter(View view, boolean minimized) {
    }

    public void setFooterStatusText(View view, EventType status) {
        view.setContentDescription(status.name());
    }
}
