/*
 * A Glide request builder whose chainable calls return GlideRequestBuilder instead of the base
 * type, so the typed setters stay reachable in the middle of a chain. Most overrides call the base
 * method and cast its result back. GlideRequestManager.as creates these builders, and its own
 * casts depend on the base calls landing here. The three option setters at the end move the
 * builder's requestOptions onto GlideRequestOptions the first time they run, and work on that
 * typed object on later calls.
 */
package com.ixvator.away;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so new builders come only from code in this package, such as
     * GlideRequestManager.as.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(multiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String str) {
        return (GlideRequestBuilder<TranscodeType>) super.load(str);
    }

    /**
     * Casts the base clone back to the typed builder. It calls super.clone rather than clone, so
     * it does not loop with the override below.
     */
    public GlideRequestBuilder<TranscodeType> copy() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return copy();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionFactory) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionFactory);
    }

    /**
     * If the mutable options are already GlideRequestOptions, the typed setter runs on them.
     * Otherwise a new GlideRequestOptions is first filled from the current requestOptions through
     * apply, so earlier settings carry over, and then the setter runs. The result replaces
     * requestOptions, and the builder returns itself for chaining.
     */
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).skipMemoryCache(flag);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).skipMemoryCache(flag);
        }
        return this;
    }

    /**
     * Uses the same two-branch pattern as skipMemoryCache, here for the disk cache strategy.
     */
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    /**
     * Uses the same pattern again; resourceId names the drawable shown while the load is pending.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }
}
