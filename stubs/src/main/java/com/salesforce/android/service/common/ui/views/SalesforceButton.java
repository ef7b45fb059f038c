/*
 * Stand-in for the chat SDK's styled button, which can't be had here: a plain button, so the app's
 * chat layouts can inflate it.
 */
package com.salesforce.android.service.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SalesforceButton extends Button {

    public SalesforceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
