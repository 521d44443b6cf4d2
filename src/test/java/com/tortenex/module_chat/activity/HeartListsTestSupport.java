package com.tortenex.module_chat.activity;

import androidx.recyclerview.widget.RecyclerView;
import com.kd.base.model.message.HeartMyModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tortenex.module_chat.ChatTestSupport;
import com.tortenex.module_chat.R;
import android.view.View;

/** The hearted-me and visitor lists: days of users, each a photo in a grid. */
final class HeartListsTestSupport {
    private HeartListsTestSupport() {
    }

    /** The photo of uid in the list of days, laid out; null while not listed. */
    static View photoOf(RecyclerView days, String uid) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) days.getAdapter();
        if (adapter == null) return null;
        for (int d = 0; d < adapter.getData().size(); d++) {
            HeartMyModel day = (HeartMyModel) adapter.getData().get(d);
            for (int i = 0; i < day.getList().size(); i++) {
                if (uid.equals(day.getList().get(i).getUid())) {
                    RecyclerView photos = ChatTestSupport.row(days, d).findViewById(R.id.photo_rv);
                    return ChatTestSupport.row(photos, i);
                }
            }
        }
        return null;
    }

    static HeartMyModel.ListBean beanOf(RecyclerView days, String uid) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) days.getAdapter();
        for (Object o : adapter.getData()) {
            for (HeartMyModel.ListBean bean : ((HeartMyModel) o).getList()) if (uid.equals(bean.getUid())) return bean;
        }
        return null;
    }
}
