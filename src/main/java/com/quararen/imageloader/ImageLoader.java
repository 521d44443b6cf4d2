/*
 * Each with call wraps a fresh Glide RequestManager in a new builder. url or res sets the model,
 * placeHolder and transform are stored, and into or asBitmap builds the Glide request, with apply
 * adding the stored options. The builder is mutable and never reset, so one instance carries its
 * settings into every later request made from it.
 */
package com.quararen.imageloader;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quararen.imageloader.config.GlobalConfig;

/**
 * Image loading over Glide: ImageLoader.with(..).url(..)[.placeHolder(..)][.transform(..)]
 * .into(view) or .asBitmap(listener).
 */
public class ImageLoader {

    private final RequestManager manager;
    private Object model;
    /**
     * 0 means no placeholder; apply checks for it before adding one.
     */
    private int placeHolder;
    private Transformation<Bitmap> transformation;

    private ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static void init(Application application) {
        GlobalConfig.INSTANCE.setContext(application);
    }

    /** A null context falls back to the application context. */
    public static ImageLoader with(@Nullable Context context) {
        // The fallback is the application stored by init, so init must have run before a null
        // context is passed.
        return new ImageLoader(Glide.with(context != null ? context : GlobalConfig.INSTANCE.getContext()));
    }

    public static ImageLoader with(@NonNull Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public ImageLoader url(@Nullable String url) {
        model = url;
        return this;
    }

    public ImageLoader res(int resId) {
        model = resId;
        return this;
    }

    public ImageLoader placeHolder(int resId) {
        placeHolder = resId;
        return this;
    }

    public ImageLoader transform(@NonNull Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    public void into(@NonNull ImageView imageView) {
        apply(manager.load(model)).into(imageView);
    }

    public void asBitmap(@NonNull final ImageLoadListener listener) {
        apply(manager.asBitmap().load(model))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                                @NonNull Target<Bitmap> target, boolean isFirstResource) {
                        // Glide may pass a null exception; a substitute that names the model keeps
                        // onFailed from getting null, for example "Failed to load null" when no
                        // model was set.
                        listener.onFailed(e != null ? e : new GlideException("Failed to load " + model));
                        // Returning false from both callbacks lets Glide go on to notify the
                        // target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Bitmap resource, @NonNull Object model,
                                                   Target<Bitmap> target, @NonNull DataSource dataSource,
                                                   boolean isFirstResource) {
                        listener.onSuccess(resource);
                        return false;
                    }
                })
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private <T> RequestBuilder<T> apply(RequestBuilder<T> builder) {
        // Options are added only when set, so a plain request keeps Glide's defaults.
        if (placeHolder != 0) {
            builder = builder.placeholder(placeHolder);
        }
        if (transformation != null) {
            builder = builder.transform(transformation);
        }
        return builder;
    }
}
