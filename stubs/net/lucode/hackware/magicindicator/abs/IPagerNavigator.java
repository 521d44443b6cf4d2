// Stand-in for MagicIndicator net.lucode.hackware.magicindicator.abs.IPagerNavigator (not served on Maven Central).
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator shows. Implementations must be Views; the indicator adds them as its
 * only child and forwards the pager's events.
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** Rebuilds the navigator from its data. */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
