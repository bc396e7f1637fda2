package com.ixvator.away;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Typed request builder; every override mirrors a public method and casts super's result back.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(RequestOptions options) {
        return apply(options);
    }

    public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.b(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(float multiplier) {
        return thumbnail(multiplier);
    }

    public GlideRequestBuilder<TranscodeType> thumbnail(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.b(multiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(Object model) {
        return load(model);
    }

    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.b(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(String str) {
        return loadString(str);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String str) {
        return (GlideRequestBuilder<TranscodeType>) super.b(str);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b() {
        return copy();
    }

    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * clone goes through copy so a cloned builder keeps this type.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(TransitionOptions<?, ? super TranscodeType> transitionFactory) {
        return transition(transitionFactory);
    }

    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionFactory) {
        return (GlideRequestBuilder<TranscodeType>) super.b(transitionFactory);
    }

    /**
     * Options are upgraded in place: if the current options are not the typed class, they are
     * first copied into a new GlideRequestOptions, then the flag is set.
     */
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        if (c() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) c()).skipMemoryCache(flag);
        } else {
            b = new GlideRequestOptions().apply(b).skipMemoryCache(flag);
        }
        return this;
    }

    /**
     * Same upgrade-then-set rule as skipMemoryCache.
     */
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        if (c() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) c()).diskCacheStrategy(diskCacheStrategy);
        } else {
            b = new GlideRequestOptions().apply(b).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    /**
     * Same upgrade-then-set rule; resourceId is a drawable resource id.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (c() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) c()).placeholder(resourceId);
        } else {
            b = new GlideRequestOptions().apply(b).placeholder(resourceId);
        }
        return this;
    }
}
