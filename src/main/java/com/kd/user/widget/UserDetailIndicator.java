/*
 * A tab strip for a ViewPager. setGender fills a list of tab titles. setViewPager links the strip
 * to the pager and installs a navigator whose adapter turns that list into title views and a
 * fixed-width rounded underline. The adapter reads tabNames directly rather than copying it, so
 * calling setGender first ensures the titles exist when the navigator is attached. Tapping a title
 * moves the pager to its index, and the ViewPagerHelper binding carries page scrolling back to the
 * strip.
 */
package com.kd.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.kd.base.R;
import com.kd.base.weigdt.ScaleTransitionPagerTitleView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class UserDetailIndicator extends MagicIndicator {
    private Context mContext;
    /**
     * Tab titles in display order; the adapter's count and each title view's text come from this
     * list by index.
     */
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Read from resources during construction; it is used only as the underline colour in
     * getIndicator.
     */
    private int indicatorColor = getResources().getColor(R.color.ff00C1C4);

    public UserDetailIndicator(Context context) {
        super(context);
        mContext = context;
    }

    public UserDetailIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * gender must not be null, because equals is called on it. "1" selects the dynamic_abouthe
     * title and any other value selects dynamic_aboutshe, followed by the dynamic title. Each call
     * appends two entries, so two calls give four tabs.
     */
    public void setGender(String gender){
        if(gender.equals("1")){
            tabNames.add(getResources().getString(R.string.dynamic_abouthe));
        }else{
            tabNames.add(getResources().getString(R.string.dynamic_aboutshe));
        }
        tabNames.add(getResources().getString(R.string.dynamic));
    }

    /**
     * 绑定viewPager
     *
     * @param viewPager viewPager
     */
    public void setViewPager(final ViewPager viewPager) {
        // Forwards the pager's scroll and page-selection events to this indicator, so the
        // underline and title state follow swipes.
        ViewPagerHelper.bind(this, viewPager);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles across the indicator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context,final int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setPadding(20, 0, 20, 0);
                colorTransitionPagerTitleView.setText(tabNames.get(index));
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.ff9b9b9b));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.ff4b4b4b));
                colorTransitionPagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final and captured per title view, so each click selects its
                        // own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the width set below, 20 dp, rather than matching
                // each title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                final float lineHeight = DensityUtil.dp2px(5);
                linePagerIndicator.setLineHeight(lineHeight);
                linePagerIndicator.setLineWidth(DensityUtil.dp2px(20));
                // lineHeight is a float, so halving it is not truncated. At density 3, 5 dp is 15
                // px and the radius is 7.5 px, which gives fully rounded ends.
                linePagerIndicator.setRoundRadius(lineHeight/2);
                linePagerIndicator.setColors(indicatorColor);
                return linePagerIndicator;
            }
        });
        // The navigator is installed only after its adapter is set, so it starts with the titles
        // and indicator defined above.
        setNavigator(commonNavigator);
    }
}
