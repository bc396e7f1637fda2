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

    public void openPrimary(View view) {
        Launcher.openPrimary(context);
    }

    public void openSecondary(View view) {
        // Opens the secondary target with both optional arguments left null.
        Launcher.openSecondary(context, null, null);
    }
}
