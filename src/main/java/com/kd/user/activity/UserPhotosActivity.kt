/*
 * Shows a user's photos as a three-column grid, and a tap opens a full-screen image list at that
 * photo. ARouter.inject must run before the adapter gets its data, because it replaces photoList
 * with the intent's value.
 */
package com.kd.user.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.activity.BaseActivity
import com.kd.base.adapter.AlbumAdapter
import com.kd.user.R
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.quararen.prouter.PRouter
import androidx.recyclerview.widget.RecyclerView

class UserPhotosActivity : BaseActivity() {
    override fun observeLiveData() {
    }

    // 由 UserPhotosActivity$$ARouter$$Autowired 从 intent 注入
    @JvmField
    var photoList: ArrayList<String>? = ArrayList()

    private lateinit var albumAdapter: AlbumAdapter

    override fun initViewData() {
        ARouter.getInstance().inject(this)
        albumAdapter = AlbumAdapter()
        findViewById<RecyclerView>(R.id.rv_photo)?.let {
            it.layoutManager = GridLayoutManager(this, 3)
            it.adapter = albumAdapter
            // The same list is shown here and later mapped into viewer items, so grid positions
            // and viewer indices match; for example, tapping the third cell sends position 2.
            albumAdapter.setNewData(photoList)
            albumAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view?.id) {
                    R.id.iv_photo -> {
                        val imgWatchList = arrayListOf<ImgWatchWrap>()
                        // If injection left photoList null, this loop adds nothing and the viewer
                        // receives an empty list.
                        photoList?.forEach {
                            val imgWacthWrap = ImgWatchWrap()
                            imgWacthWrap.thumbnail = it
                            imgWacthWrap.needShowButton = false
                            imgWatchList.add(imgWacthWrap)
                        }
                        val imgWatchPostcard =
                            ARouter.getInstance().build("/ImgList/photoList")
                                .withParcelableArrayList("img_lists", imgWatchList)
                                .withInt("position", position)
                        PRouter.openUrl(this, imgWatchPostcard)
                    }
                }
            }
        }
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun getToolBarTitle(): String {
        return "TA的相册"
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_user_photos
    }

}
