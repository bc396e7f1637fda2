package com.ixvator.away;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out typed builders and makes sure its default options are always
 * GlideRequestOptions.
 */
public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Plain options are copied into the typed class before storing, so later casts in the builders
     * hold.
     */
    @Override
    protected void a(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().apply(options));
        }
    }

    /**
     * Builds the typed builder from the base fields a and b, the same values passed to the
     * constructor.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        return new GlideRequestBuilder<ResourceType>(a, this, resourceType, b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> d() {
        return asBitmap();
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.d();
    }

    @Override
    public GlideRequestBuilder<Drawable> c() {
        return asDrawable();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    @Override
    public GlideRequestBuilder<Drawable> b(String str) {
        return loadString(str);
    }

    public GlideRequestBuilder<Drawable> loadString(String str) {
        return (GlideRequestBuilder<Drawable>) super.b(str);
    }

    /**
     * Routing the base call to as keeps every builder typed.
     */
    @Override
    public <ResourceType> RequestBuilder<ResourceType> b(Class<ResourceType> resourceClass) {
        return as(resourceClass);
    }
}
