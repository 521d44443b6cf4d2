// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.BaseMultiItemQuickAdapter (not served on Maven Central).
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * An adapter whose items choose their layout through MultiItemEntity.getItemType().
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getData().get(position);
        return item == null ? 0 : item.getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType, 0);
        if (layoutResId == 0) {
            // An item type with no added layout throws here; the library instead passes an unknown
            // layout id to the inflater, which fails there.
            throw new IllegalStateException("No layout added for item type " + viewType);
        }
        return createBaseViewHolder(parent, layoutResId);
    }
}
