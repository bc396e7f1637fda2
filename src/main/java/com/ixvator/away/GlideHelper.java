/*
 * Returns Glide's request manager for a context or a view, cast to GlideRequestManager so callers
 * get this package's typed builders and options.
 */
package com.ixvator.away;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager with(View view) {
        return (GlideRequestManager) Glide.with(view);
    }
}
