/*
 * Binds system notices into four row layouts, picked by the view type the base adapter reports for
 * each item: type 1 shows an avatar and text with an optional tappable keyword, type 2 a titled
 * card with a wide cover, type 3 a bounded picture, and type 4 or any other type plain text. Taps
 * on the row containers go through the base adapter's child-click mechanism. A tap on the keyword
 * goes straight to the listener given to the constructor. Item times arrive in seconds and are
 * scaled to milliseconds before formatting.
 */
package com.tortenex.module_chat.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kd.base.model.message.SystemInfoModel;
import com.kd.base.util.TimeUtils;
import com.kd.base.weigdt.GlideImageView;
import com.tortenex.module_chat.R;
import com.quararen.ut.ScreenUtil;
import com.quararen.ut.ViewUtil;

import java.util.List;

public class NewSystemNoticeAdapter extends BaseMultiItemQuickAdapter<SystemInfoModel, BaseViewHolder> {

    /**
     * Called with the notice creator's id when the highlighted keyword is tapped; the span calls
     * it without a null check, so it must be set whenever type-1 rows can highlight a word.
     */
    private onKeywordListener mListener;

    public NewSystemNoticeAdapter(List<SystemInfoModel> data, onKeywordListener listener) {
        super(data);
        // These type numbers must match both the types items report and the cases in the switch
        // inside convert.
        addItemType(1, R.layout.item_system_img_text);
        addItemType(2, R.layout.item_system_h5);
        addItemType(3, R.layout.item_system_img);
        addItemType(4, R.layout.item_system);

        this.mListener = listener;
    }



    @Override
    protected void convert(BaseViewHolder helper, SystemInfoModel item) {

        // All three container ids are registered on every row, whatever its type, so a tap on
        // whichever container the layout has reaches the child-click listener.
        helper.addOnClickListener(R.id.parent_h5);
        helper.addOnClickListener(R.id.parent_img);
        helper.addOnClickListener(R.id.parent_text);

        switch (helper.getItemViewType()) {

            case 1:
                GlideImageView iv_head = helper.getView(R.id.iv_head);
                iv_head.loadCircleUrl(item.getAvatar(), null);

                // The time is in seconds; multiplying by 1000L gives a long, so a value such as
                // 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
                helper.setText(R.id.tvTime, TimeUtils.formateTime(item.getTime()*1000L));
                helper.setText(R.id.tv_content, item.getContent());


                TextView tv_content = helper.getView(R.id.tv_content);
                // A first route word that the content lacks leaves the text plain.
                if (item.getRoutes().isEmpty() || !item.getContent().contains(item.getRoutes().get(0).getWord())) {
                    tv_content.setText(item.getContent());
                } else {

                    // Only the first route's word is highlighted, and only at its first
                    // occurrence: for content "Alice liked your post" with word "Alice", indexOf
                    // gives 0 and the span covers 0 to 5.
                    SpannableStringBuilder spanStr = new SpannableStringBuilder(item.getContent());

                    spanStr.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Concatenating with an empty string turns the creator into a String,
                            // whatever its type.
                            mListener.onClick("" + item.getCreator());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The ARGB string is fully opaque.
                            ds.setColor(Color.parseColor("#FF00C1C4"));
                            ds.setUnderlineText(true);
                        }
                    }, item.getContent().indexOf(item.getRoutes().get(0).getWord()),
                            item.getContent().indexOf(item.getRoutes().get(0).getWord()) +
                                    item.getRoutes().get(0).getWord().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    helper.setText(R.id.tv_content, spanStr);
                    // Without LinkMovementMethod the TextView never passes taps to the
                    // ClickableSpan, so the keyword would not respond.
                    tv_content.setMovementMethod(LinkMovementMethod.getInstance());

                }

                break;

            case 2:
                String content = item.getContent();
                helper.setText(R.id.tvTime, TimeUtils.formateTime(item.getTime()*1000L));
                helper.setText(R.id.tv_content, content);
                helper.setText(R.id.tv_title, item.getTitle());

                ImageView iv_img = helper.getView(R.id.iv_img);
                ViewGroup.LayoutParams params1 = iv_img.getLayoutParams();
                // The cover spans the screen width minus 120dp at a 2:1 ratio: on a 1080px screen
                // at density 3 this gives 1080 - 360 = 720px wide and 360px high.
                params1.width = ScreenUtil.getScreenWidth() - ViewUtil.dip2px(120);
                params1.height = params1.width / 2;
                iv_img.setLayoutParams(params1);
                Glide.with(mContext).load(item.getCover()).into(iv_img);
                break;

            case 3:
                ImageView iv_picture = helper.getView(R.id.iv_picture);
                helper.setText(R.id.tvTime, TimeUtils.formateTime(item.getTime()*1000L));
                int width = 0;
                int height = 0;
                // A zero width or height means the size is unknown, so a fixed 140x160dp box is
                // used.
                if(item.getCoverWidth()==0||item.getCoverHeight()==0){
                    width = ViewUtil.dip2px(140);
                    height = ViewUtil.dip2px(160);
                }else{
                    // Width is compared in dp, above 140dp it becomes 140dp, below 50dp it becomes
                    // 50dp, otherwise the raw pixels are kept; at density 3, 600px (200dp) gives
                    // 420px, 90px (30dp) gives 150px, 300px stays. Height only has the 160dp cap,
                    // and the two sides are clamped independently.
                    width = (ViewUtil.px2dip(item.getCoverWidth())>140?ViewUtil.dip2px(140):(ViewUtil.px2dip(item.getCoverWidth())<50?ViewUtil.dip2px(50):item.getCoverWidth()));
                    height = (ViewUtil.px2dip(item.getCoverHeight())>160?ViewUtil.dip2px(160):item.getCoverHeight());
                }
                ViewGroup.LayoutParams params = iv_picture.getLayoutParams();
                params.width = width;
                params.height = height;
                iv_picture.setLayoutParams(params);
                Glide.with(mContext).load(item.getCover()).into(iv_picture);
                break;

            case 4:
            // Type 4 and any unmatched type share this binding, which writes to the tvContent id
            // instead of tv_content.
            default:
                helper.setText(R.id.tvTime, TimeUtils.formateTime(item.getTime()*1000L));
                helper.setText(R.id.tvContent, item.getContent());
                break;
        }

    }

    /**
     * Receives the creator of the notice whose keyword was tapped, as a string.
     */
    public interface onKeywordListener {
        void onClick(String userId);
    }
}
