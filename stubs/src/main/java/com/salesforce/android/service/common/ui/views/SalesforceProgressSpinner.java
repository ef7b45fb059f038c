/*
 * Stand-in for the chat SDK's progress spinner, which can't be had here: a plain indeterminate
 * progress bar, so the app's chat layouts can inflate it.
 */
package com.salesforce.android.service.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SalesforceProgressSpinner extends ProgressBar {

    public SalesforceProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
