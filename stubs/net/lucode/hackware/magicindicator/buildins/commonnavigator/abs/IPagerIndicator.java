// Stand-in for MagicIndicator net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator (not served on Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** The mark under the selected title; implementations must be Views laid over the titles. */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of every title, in the indicator's coordinates, after each layout. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
