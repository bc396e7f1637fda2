/*
 * Request options whose setters return GlideRequestOptions, covering the size, cache, priority,
 * placeholder, decode, downsample and transform settings. GlideRequestBuilder and
 * GlideRequestManager turn base options into this type by applying them onto a fresh instance,
 * then call the typed setters on it. The class has no fields, so every method only delegates to
 * the base options.
 */
package com.ixvator.away;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Typed options: each public method overrides the base setter, calls it and casts back, so chained
 * calls keep returning GlideRequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * f scales the loaded size against the target size; for example, 0.5 loads at half the width
     * and half the height.
     */
    public final GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    /**
     * With true, the request is served only from the caches and never fetched from the source.
     */
    public final GlideRequestOptions onlyRetrieveFromCache(boolean b) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(b);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy i) {
        return (GlideRequestOptions) super.diskCacheStrategy(i);
    }

    public final GlideRequestOptions priority(Priority i) {
        return (GlideRequestOptions) super.priority(i);
    }

    public final GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    /**
     * GlideRequestBuilder.skipMemoryCache calls this on the builder's options once they are typed.
     */
    public final GlideRequestOptions skipMemoryCache(boolean b) {
        return (GlideRequestOptions) super.skipMemoryCache(b);
    }

    /**
     * i and i2 are the width and height, in pixels, at which the resource is loaded, in place of
     * the view's size.
     */
    public final GlideRequestOptions override(int i, int i2) {
        return (GlideRequestOptions) super.override(i, i2);
    }

    public final GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * copy and clone share one path, so a clone is always a GlideRequestOptions.
     */
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The type parameter ties the value to the option, so an Option<Boolean> accepts only a
     * Boolean.
     */
    public final <T> GlideRequestOptions set(Option<T> option, T t) {
        return (GlideRequestOptions) super.set(option, t);
    }

    public final GlideRequestOptions decode(Class<?> cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * The optional variants skip resource types they cannot transform instead of failing the load.
     */
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Merges another options object's settings into this one. The builder and the manager call it
     * on a new instance to turn base options into this type.
     */
    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * After lock, later setter calls are refused, unless autoClone was called; in that case the
     * setters work on a clone.
     */
    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions clone() {
        return copy();
    }
}
