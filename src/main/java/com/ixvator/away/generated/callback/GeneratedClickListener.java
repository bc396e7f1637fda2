package com.ixvator.away.generated.callback;

import android.view.View;

/**
 * Click listener made by a binding: hands each click to the binding's callback with the source id
 * it was made with, so one callback can tell its views apart.
 */
public final class GeneratedClickListener implements View.OnClickListener {
    final ClickCallback callback;
    /**
     * Fixed when the listener is made. The binding gives each view its own id.
     */
    final int sourceId;

    public GeneratedClickListener(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        // The callback is not checked for null, so it must be given at construction.
        callback.handleClick(sourceId, view);
    }

    public interface ClickCallback {
        void handleClick(int sourceId, View view);
    }
}
