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
 * Typed options: each public method calls the base setter and casts back, and each override of the
 * base short name routes to the public one, so chained calls keep returning GlideRequestOptions.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * The cast is valid because the base setters return this same instance or a copy of it.
     */
    public final GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.b(f);
    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean b) {
        return (GlideRequestOptions) super.d(b);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy i) {
        return (GlideRequestOptions) super.b(i);
    }

    public final GlideRequestOptions priority(Priority i) {
        return (GlideRequestOptions) super.b(i);
    }

    public final GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.b(i);
    }

    public final GlideRequestOptions skipMemoryCache(boolean b) {
        return (GlideRequestOptions) super.c(b);
    }

    public final GlideRequestOptions override(int i, int i2) {
        return (GlideRequestOptions) super.b(i, i2);
    }

    public final GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.b(key);
    }

    /**
     * copy, clone and l all share one path, so a clone is always a GlideRequestOptions.
     */
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.l();
    }

    public final <T> GlideRequestOptions set(Option<T> option, T t) {
        return (GlideRequestOptions) super.b(option, t);
    }

    public final GlideRequestOptions encodeFormat(Class<?> cls) {
        return (GlideRequestOptions) super.b(cls);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.k();
    }

    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.j();
    }

    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.i();
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.b(options);
    }

    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.g();
    }

    /**
     * These overrides take the base names and send them to the public methods; the public methods
     * call super, not these, so there is no loop.
     */
    @Override
    public RequestOptions b(int i, int i2) {
        return override(i, i2);
    }

    @Override
    public RequestOptions g() {
        return autoClone();
    }

    @Override
    public RequestOptions h() {
        return lock();
    }

    @Override
    public RequestOptions i() {
        return optionalCenterInside();
    }

    @Override
    public RequestOptions j() {
        return optionalFitCenter();
    }

    @Override
    public RequestOptions k() {
        return optionalCenterCrop();
    }

    /**
     * clone is routed through copy so Cloneable users get the typed class.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public RequestOptions l() {
        return copy();
    }

    @Override
    public RequestOptions c(boolean b) {
        return skipMemoryCache(b);
    }

    @Override
    public RequestOptions d(boolean b) {
        return onlyRetrieveFromCache(b);
    }

    @Override
    public RequestOptions b(float f) {
        return sizeMultiplier(f);
    }

    @Override
    public RequestOptions b(Priority i) {
        return priority(i);
    }

    @Override
    public RequestOptions b(int i) {
        return placeholder(i);
    }

    @Override
    public RequestOptions b(Key key) {
        return signature(key);
    }

    @Override
    public <T> RequestOptions b(Option<T> option, T t) {
        return set(option, t);
    }

    @Override
    public RequestOptions b(Class<?> cls) {
        return encodeFormat(cls);
    }

    @Override
    public RequestOptions b(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy i) {
        return diskCacheStrategy(i);
    }

    @Override
    public RequestOptions b(Transformation<Bitmap> transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions b(RequestOptions options) {
        return apply(options);
    }
}
