package com.ixvator.away;

import android.content.Context;
import android.view.View;

/**
 * Click targets bound by views; each ignores the clicked view.
 */
public class ButtonActions {
    Context context;

    public ButtonActions(Context context) {
        this.context = context;
    }

    public void openStorePage(View view) {
        Launcher.openStorePage(context);
    }

    public void mailSupport(View view) {
        // Opens the mail with subject and text left null.
        Launcher.mailSupport(context, null, null);
    }
}
