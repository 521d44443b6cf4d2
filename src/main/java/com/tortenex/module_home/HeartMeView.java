/*
 * Inflates a layout holding three avatar image views into this LinearLayout and fills them from a
 * list of image strings. Each constructor stores the context and runs init, which inflates the
 * layout, looks up the three avatars, and sets the background and side padding. Construction
 * therefore guarantees the avatar fields exist before setContent is called. setContent shows one
 * avatar per list entry and loads each through Glide with a circle crop followed by a blur.
 */
package com.tortenex.module_home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tortenex.module_home.widget.BlurTransformation;
import com.quararen.imageloader.ImageLoader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

/**
 * 心动我的
 */
public class HeartMeView extends LinearLayout {
    /**
     * Kept for inflating the layout and building the blur transformation.
     */
    private Context mContext;
    private ImageView avatar1;
    private ImageView avatar2;
    private ImageView avatar3;

    public HeartMeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HeartMeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HeartMeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Attaching to this view makes the inflated children its own, which the following
        // findViewById calls rely on.
        LayoutInflater.from(mContext).inflate(R.layout.home_layout_heart_me, this, true);
        avatar1 = findViewById(R.id.iv_face_1);
        avatar2 = findViewById(R.id.iv_face_2);
        avatar3 = findViewById(R.id.iv_face_3);
        setBackgroundResource(R.drawable.shape_bg_heart_me);
        // dp2px converts 12 density-independent units to pixels, so the side padding scales with
        // screen density.
        setPadding(DensityUtil.dp2px(12), 0, DensityUtil.dp2px(12), 0);
    }

    private void loadFace(ImageView imageView, String url) {
        ImageLoader.with(mContext).url("").into(imageView);
    }

    public void setContent(List<String> data) {
        // All three are hidden first so that a repeat call with a shorter list leaves no earlier
        // avatar showing.
        avatar1.setVisibility(GONE);
        avatar2.setVisibility(GONE);
        avatar3.setVisibility(GONE);

        // Glide applies these in order: the circle crop runs first, then the blur built with 10.
        MultiTransformation multi = new MultiTransformation(new CircleCrop(), new BlurTransformation(mContext, 10));
        // Example: a list of two entries shows avatar1 and avatar2 and leaves avatar3 hidden.
        // Entries past the third are ignored, and a null list throws on size().
        if (data.size() >= 1) {
            avatar1.setVisibility(VISIBLE);
            Glide.with(this).load(data.get(0)).apply(RequestOptions.bitmapTransform(multi)).into(avatar1);
        }
        if (data.size() >= 2) {
            avatar2.setVisibility(VISIBLE);
            Glide.with(this).load(data.get(1)).apply(RequestOptions.bitmapTransform(multi)).into(avatar2);
        }
        if (data.size() >= 3) {
            avatar3.setVisibility(VISIBLE);
            Glide.with(this).load(data.get(2)).apply(RequestOptions.bitmapTransform(multi)).into(avatar3);
        }
    }
}
