/*
 * A Glide request manager that keeps both its default options and its builders typed. Options
 * passed to setRequestOptions are wrapped in GlideRequestOptions when needed. The as method
 * creates GlideRequestBuilder instances, and the asBitmap, asDrawable and load overrides cast back
 * to that type.
 */
package com.ixvator.away;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Base options are copied into a new GlideRequestOptions through apply, and already-typed
     * options are stored as given, so the manager's defaults are always held as
     * GlideRequestOptions.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }

    /**
     * Builds the typed builder from the base fields glide and context, the same values passed to the
     * constructor; routing the base call here keeps every builder typed.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        return new GlideRequestBuilder<ResourceType>(glide, this, resourceType, context);
    }

    /**
     * The cast holds because the base asBitmap goes through as, which returns a
     * GlideRequestBuilder here.
     */
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String str) {
        return (GlideRequestBuilder<Drawable>) super.load(str);
    }
}
