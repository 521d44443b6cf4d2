// Stand-in for MagicIndicator net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView (not served on Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title of a CommonNavigator; implementations must be Views. While the pager scrolls from
 * page i to i + 1, title i gets onLeave and title i + 1 gets onEnter with the same percent (0..1).
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
