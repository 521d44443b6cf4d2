// Stand-in for MagicIndicator net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter (not served on Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Supplies the titles and the indicator of a CommonNavigator. */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** May return null for no indicator. */
    public abstract IPagerIndicator getIndicator(Context context);
}
