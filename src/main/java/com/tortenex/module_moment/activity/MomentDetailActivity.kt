/*
 * Shows one moment's detail screen. It requests the moment by feedId, and when the detail LiveData
 * emits, it fills the author header, text, video or photos, like grid and comment list from the
 * shared model field. Tapping the comment count, a comment or a reply goes through scrollView,
 * which opens the keyboard through the PanelSwitchHelper and shows the send bar. Those taps also
 * set commentId and replyTo, which send packs with the input into the map given to sendComment.
 * The saved comment returns through sendCommentLiveData and is merged into the comment adapter.
 * Liking, commenting and deleting set result code 20002.
 */
package com.tortenex.module_moment.activity

import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.utils.PanelUtil
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.fenrinor.base_mvvm.uitil.SoftInputUtil
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.fenrinor.player.video.list.LifeCircleListVideoPlayer
import com.hipi.vm.LifeCircleCallBack
import com.hipi.vm.lazyVm
import com.kd.base.activity.BaseActivity
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.moment.CommentModel
import com.kd.base.model.moment.LikeModel
import com.kd.base.model.moment.MomentDetailModel
import com.kd.base.model.moment.UploadFeedBean
import com.kd.base.util.DisplayUtils
import com.kd.base.util.floatFormat
import com.kd.base.weigdt.GlideImageView
import com.kd.base.weigdt.NoSnapItemAnimator
import com.kd.base.weigdt.SpaceItemDecoration
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.tortenex.module_moment.DyVideoCtronller
import com.tortenex.module_moment.R
import com.tortenex.module_moment.adapter.CommentAdapter
import com.tortenex.module_moment.adapter.ImgDetailAdapter
import com.tortenex.module_moment.adapter.LikeListAdapter
import com.tortenex.module_moment.vm.MomentDetailViewModel
import com.tortenex.module_moment.widget.MomentPopupWindow
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.emoji.EmotionHelper
import com.galmeto.emoji.EmotionKindViewPager
import com.scwang.smartrefresh.layout.util.DensityUtil

class MomentDetailActivity : BaseActivity(),View.OnClickListener {
    /**
     * Assigned in the detail observer; initComment, initLikeList and initMoment read it directly,
     * so they run only after that assignment.
     */
    lateinit var model: MomentDetailModel
    /**
     * Last input text that stayed within MAX_CONTENT_SIZE. afterTextChanged puts it back when an
     * edit goes over the limit, so a paste that makes 520 characters restores the earlier text.
     */
    var tempContent: String? = null
    val momentDetailVm: MomentDetailViewModel by lazyVm()
    var mHelper: PanelSwitchHelper? = null
    /**
     * Filled by ARouter.inject in initViewData. When true, the more button is shown and taps on
     * comment or like avatars open the user detail page.
     */
    @Autowired
    @JvmField
    var ismine = false
    override fun getLayoutId() = R.layout.activity_moment_detail
    /**
     * Moment to load, like and delete; stays empty until inject runs.
     */
    @Autowired
    @JvmField
    var feedId: String = ""
    /**
     * Default reply target: replyTo is reset to it for a top-level comment, both at start and when
     * the comment count is tapped.
     */
    @Autowired
    @JvmField
    var uid: String = ""
    var dist = 0
    /**
     * Character limit for the comment box, checked against the full text after every change.
     */
    val MAX_CONTENT_SIZE = 500

    /**
     * Empty for a top-level comment; holds the tapped comment's id when replying, and is sent as
     * the commentId field.
     */
    var commentId = ""
    var replyTo = ""

    override fun initViewData() {
        // Must come first so feedId, uid and ismine hold the route extras before the next lines
        // read them.
        ARouter.getInstance().inject(this)
        setImmersionBar(true, true, false, true)
        replyTo = uid;
        // The result arrives later through momentDetailVm.momentDetailLiveData, observed in
        // observeLiveData.
        momentDetailVm.getMomentDetail(feedId)
        initPanelSwitchHelper()
        initEdit()
        findViewById<TextView>(R.id.send).setOnClickListener(this)
        // After 400 ms, sets the plain hint and opens the keyboard, so the screen starts ready for
        // a comment on the moment itself.
        findViewById<EditText>(R.id.inputEt).postDelayed({
            findViewById<EditText>(R.id.inputEt).hint = getString(R.string.dynamic_comment_hint1) + ":"
            scrollView(null, PanelUtil.getKeyBoardHeight(this))
        }, 400)
    }


    override fun observeLiveData() {
        momentDetailVm.momentDetailLiveData.observe(this, Observer {
            // model is lateinit and only set here, so tvLike or send tapped before the detail
            // arrives does nothing.
            model = it
            initComment()
            initLikeList()
            initMoment()
        })
        // Bumps the comment counter, then places the new comment. If a loaded comment has the same
        // commentId, the new one goes to the head of that comment's replays and only that row is
        // redrawn; otherwise it becomes the first top-level item. Example: ids [7, 9] and a reply
        // carrying commentId 9 give position 1, so it is inserted into data[1].replays at index 0.
        momentDetailVm.sendCommentLiveData.observe(this, Observer {
            // messageCount is kept as a string, so "4" is parsed, incremented and stored back as
            // "5".
            model.messageCount = (Integer.parseInt(model.messageCount) + 1).toString()
            findViewById<TextView>(R.id.tvComment).text = model.messageCount
            val commentAdapter = findViewById<RecyclerView>(R.id.comment_recyclerView).adapter as CommentAdapter
            val data = commentAdapter.data
            if (data.isNotEmpty()) {
                var position = -1
                for (i in data.indices) {
                    if (data[i].commentId == it.commentId) {
                        position = i
                        break
                    }
                }
                if (position == -1) {
                    commentAdapter.addData(0, it)
                } else {
                    data[position].replays.add(0, it)
                    commentAdapter.notifyItemChanged(position)
                }
            } else {
                // An empty adapter gets a fresh one-element list instead of an insert.
                val list: ArrayList<CommentModel> = arrayListOf(it)
                commentAdapter.setNewData(list)
            }
        })

    }

    private fun initEdit() {
        findViewById<EditText>(R.id.inputEt).addTextChangedListener(object : TextWatcher {
            // Holds the whole text after each change, for the length check in afterTextChanged.
            private var enterWords: CharSequence? = null
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                enterWords = s
            }

            override fun afterTextChanged(s: Editable) {
                // Over the limit, the box is reset to tempContent with emoji spans parsed again.
                // That setText runs this watcher once more, but the restored text is within the
                // limit, so it is simply stored again. The return keeps the over-long text out of
                // tempContent.
                if (enterWords!!.length > MAX_CONTENT_SIZE) {  //超出了就用之前的赋值
                    val toast = getString(R.string.dynamic_publish_length)
                    toastCenter(AppCache.getContext(), toast)
                    findViewById<EditText>(R.id.inputEt).setText(
                        EmotionHelper.parseEmojiText(
                            AppCache.getContext(), SpannableStringBuilder(
                                tempContent ?: ""
                            )
                        )
                    )
                    findViewById<EditText>(R.id.inputEt)
                        .setSelection((tempContent ?: "").length)  //光标放在最后
                    return

                }
                // Reached only for text within the limit, so tempContent never holds more than
                // MAX_CONTENT_SIZE characters.
                tempContent = s.toString()
            }
        })
    }

    /**
     * Runs on every detail emission. The header is hidden when there are no comments, the adapter
     * and layout manager are created only once, and later calls just replace the data.
     */
    private fun initComment() {
        if (model.comments.isEmpty()) {
            findViewById<TextView>(R.id.comment_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.comment_tv).visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.comment_recyclerView).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.comment_recyclerView).itemAnimator =
            NoSnapItemAnimator()
        if (findViewById<RecyclerView>(R.id.comment_recyclerView).adapter == null) {
            findViewById<RecyclerView>(R.id.comment_recyclerView).adapter = CommentAdapter()
            // Nested scrolling is off, so the list moves with the enclosing scroll view instead of
            // scrolling by itself.
            findViewById<RecyclerView>(R.id.comment_recyclerView).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.comment_recyclerView).layoutManager =
                LinearLayoutManager(this@MomentDetailActivity)
        }
        val adapter =
            findViewById<RecyclerView>(R.id.comment_recyclerView).adapter as CommentAdapter
        adapter.setNewData(model.comments)

        val realAdapter_replas =
            findViewById<RecyclerView>(R.id.comment_recyclerView).adapter as CommentAdapter
        // Child taps with kind 0 open the user page of replayId, but only when ismine. Any other
        // kind makes the tapped comment the reply target: commentId and replyTo come from it, the
        // hint names replayTo, and the keyboard opens.
        realAdapter_replas.itemChildClick = (fun(
            kind: Int,
            position: Int,
            it: CommentModel,
            itemView: View
        ) {
            if (kind == 0) {
                if (ismine) {
                    val replyUrl = ARouter.getInstance().build("/user/detail")
                            .withString("uid", it.replayId)
                    PRouter.openUrl(this, replyUrl)
                }
            } else {
                // Kept as a string so send can post it as the parent of the reply.
                commentId = it.commentId.toString()
                replyTo = it.replayId
                val rect: Rect = Rect()
                itemView.getGlobalVisibleRect(rect)// 获取点击项的坐标
                findViewById<EditText>(R.id.inputEt).hint =
                        getString(R.string.dynamic_comment_hint1) + " " + it.replayTo + ":"
                scrollView(rect, PanelUtil.getKeyBoardHeight(this))
            }
        })

        val realAdapter =
            findViewById<RecyclerView>(R.id.comment_recyclerView).adapter as CommentAdapter
        // Whole-row taps are handled the same way as child taps above.
        realAdapter.itemClick = (fun(
            kind: Int,
            position: Int,
            it: CommentModel,
            itemView: View
        ) {
            if (kind == 0) {
                if (ismine) {
                    val reply = ARouter.getInstance().build("/user/detail")
                        .withString("uid", it.replayId)
                    PRouter.openUrl(this, reply)
                }
            } else {
                commentId = it.commentId.toString()
                replyTo = it.replayId
                val rect: Rect = Rect()
                itemView.getGlobalVisibleRect(rect)// 获取点击项的坐标
                findViewById<EditText>(R.id.inputEt).hint =
                    getString(R.string.dynamic_comment_hint1) + " " + it.replayTo + ":"
                scrollView(rect, PanelUtil.getKeyBoardHeight(this))

            }
        })
    }

    private fun initPanelSwitchHelper() {
        // The null check builds the helper once; scrollView and onBackPressed use this instance.
        if (mHelper == null) {
            mHelper = PanelSwitchHelper.Builder(this)
                .addKeyboardStateListener {
                    // keyboard state changes are ignored
                    onKeyboardChange { _, _ -> }
                }
                .addPanelChangeListener(object : OnPanelChangeListener {
                    // With neither keyboard nor panel open, the send bar is hidden; scrollView
                    // shows it again.
                    override fun onNone() {
                        findViewById<ConstraintLayout>(R.id.sendlayout).visibility = View.GONE
                    }

                    override fun onPanel(view: IPanelView?) {
                    }

                    override fun onKeyboard() {
                    }

                    override fun onPanelSizeChange(  //根据实际情况选择面板和输入框联动方式
                        panelView: IPanelView?,
                        portrait: Boolean,
                        oldWidth: Int,
                        oldHeight: Int,
                        width: Int,
                        height: Int
                    ) {
                        // Only the emotion panel reacts to size changes: it shows the emoji pager
                        // and passes inputEt to it.
                        when ((panelView as PanelView).id) {
                            R.id.panel_emotion -> {
                                findViewById<EmotionKindViewPager>(R.id.emojiViewpager)
                                    .showEmojiView(
                                        supportFragmentManager,
                                        findViewById(R.id.inputEt)
                                    )
                            }
                        }
                    }
                })
                .addPanelHeightMeasurer {
                    // The emoji panel, opened by R.id.emoji, is 220 dp high by default.
                    getTargetPanelDefaultHeight { DisplayUtils.dip2px(this@MomentDetailActivity, 220f) }
                    getPanelTriggerId { R.id.emoji }
                }
                .addContentScrollMeasurer(object : ContentScrollMeasurer {
                    // Zero keeps the scroll view (and the comment list in it) from scrolling with
                    // the keyboard or panel.
                    override fun getScrollDistance(defaultDistance: Int): Int = 0

                    override fun getScrollViewId(): Int = R.id.scroll_view
                })
                .contentScrollOutsideEnable(true)
                .build()
        }
    }

    var momentPopupWindow: MomentPopupWindow? = null
    /**
     * Fills the header (avatar, nickname, year plus date), the location and distance, the like and
     * comment counters, the more button, the emoji-parsed text, and then the media for the moment
     * type. Click listeners are set here, so the like and comment counters only react once the
     * detail has loaded.
     */
    private fun initMoment() {
        findViewById<FrameLayout>(R.id.flMore).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLike).setOnClickListener(this)
        findViewById<TextView>(R.id.tvComment).setOnClickListener(this)
        findViewById<GlideImageView>(R.id.cover).loadCircleUrl(model.avatar)
        findViewById<TextView>(R.id.nickName).text = model.nickName
        findViewById<TextView>(R.id.time).text =
            (model.year + getString(R.string.dynamic_year) + model.date)
        val location = model.location
        // The location row shows only with non-empty text. Distance shows only when it is
        // non-zero, divided by 1000 with a km suffix from 1000 up, otherwise in m. For example,
        // 2350.0 passes 2.35 to floatFormat with 1 decimal.
        if(location.length>0){
            findViewById<TextView>(R.id.tv_location).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_location).text=model.location

            if(model.distance!=0.0){
                findViewById<TextView>(R.id.tv_distance).visibility=View.VISIBLE
                if(model.distance>=1000){
                    findViewById<TextView>(R.id.tv_distance).text="·"+floatFormat((model.distance/1000),1)+"km"
                }else{
                    findViewById<TextView>(R.id.tv_distance).text="·"+floatFormat((model.distance),1)+"m"
                }
            }else{
                findViewById<TextView>(R.id.tv_distance).visibility=View.GONE
            }
        }else{
            findViewById<TextView>(R.id.tv_location).visibility=View.GONE
            findViewById<TextView>(R.id.tv_distance).visibility=View.GONE
        }

        // An empty count leaves whatever text the layout already has.
        if (model.likeCount.isNotEmpty()) {
            findViewById<TextView>(R.id.tvLike).text = (model.likeCount.toString())
        }

        findViewById<TextView>(R.id.tvLike).isSelected = (model.isIsLike)
        if (model.messageCount.isNotEmpty()) {
            findViewById<TextView>(R.id.tvComment).text = model.messageCount.toString()
        }
        if (ismine) {
            findViewById<FrameLayout>(R.id.flMore).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.flMore).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tvContent).text =
            (EmotionHelper.parseEmojiText(
                AppCache.getContext(),
                SpannableStringBuilder(model.content)
            ))
        // Without a type, only the text is shown and no media is set up.
        if (model.type == null) {
            return
        }
        when (model.type) {
            "TEXT_AND_VIDEO", "VIDEO" -> {
                if (model.video.url != null) {
                    findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility =
                            View.VISIBLE
                    var w: Int
                    var h: Int
                    // A zero dimension gives the default 200×268 dp box. Otherwise the width is
                    // 270 dp for landscape and 200 dp for other shapes, and height = width /
                    // (width/height). A 1080×1920 video gives 200 dp by about 356 dp. A landscape
                    // video always comes out wider than tall here, so the check below resets it to
                    // 200×268 dp.
                    if (model.video.width == 0.0 || model.video.height == 0.0) {
                        w = ViewUtil.dip2px(200F);  //默认值
                        h = ViewUtil.dip2px(268F)
                    } else {
                        if (model.video.width > model.video.height) {
                            w = ViewUtil.dip2px(270F);
                        } else {
                            w = ViewUtil.dip2px(200F);
                        }
                        h = (w / (model.video.width / model.video.height)).toInt()
                    }
                    if (w > h) {
                        w = ViewUtil.dip2px(200F)
                        h = ViewUtil.dip2px(268F)
                    }
                    var layoutParams = findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams
                    layoutParams.width = w
                    layoutParams.height = h
                    findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams = layoutParams
                    // The player gets the URL, a controller with the duration, lifecycle
                    // observation and auto-play, and starts with volume 0.
                    findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                            .setUp(Uri.parse(model.video.url))
                    val listVideoCtronller = DyVideoCtronller(this)
                    listVideoCtronller.convert(model.video.duration)
                    lifecycle.addObserver(findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer))
                    findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).addController(listVideoCtronller)
                    findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).attchAutoPlay()
                    findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setVolume(0f)
                }
            }
            "TEXT_AND_PHOTO", "PHOTO" -> {
                if (model.images.isNotEmpty()) {
                    // A single image uses the same sizing without the reset. 1600×1200 gives 270
                    // dp by about 202 dp and keeps it.
                    if (model.images.isNotEmpty() && model.images.size == 1) {
                        findViewById<ImageView>(R.id.ivCover).visibility = View.VISIBLE
                        var w: Int
                        var h: Int
                        if (model.images[0].width == 0.0 || model.images[0].height == 0.0) {
                            w = ViewUtil.dip2px(200F);  //默认值
                            h = ViewUtil.dip2px(268F)
                        } else {
                            if (model.images[0].width > model.images[0].height) {
                                w = ViewUtil.dip2px(270F);
                            } else {
                                w = ViewUtil.dip2px(200F);
                            }
                            h = (w / (model.images[0].width / model.images[0].height)).toInt()
                        }
                        // These params are assigned here; the narrow-image branch below changes
                        // the same object and assigns it again.
                        var layoutParams = findViewById<ImageView>(R.id.ivCover).layoutParams
                        layoutParams.width = w
                        layoutParams.height = h
                        findViewById<ImageView>(R.id.ivCover).layoutParams = layoutParams
                        if (w > h) {
                            Glide.with(this).load(model.images[0].url)
                                .into(findViewById(R.id.ivCover))

                        } else {
                            // Very tall images are given a fixed height. 400×1000 gives 200 by 500
                            // dp, a ratio of 0.4, so the height becomes 444 dp. The dp conversion
                            // scales both sides alike, so it does not change the ratio.
                            if (w.toFloat() / h.toFloat() < 0.45f) {
                                layoutParams.height = ViewUtil.dip2px(444F)
                                findViewById<ImageView>(R.id.ivCover).layoutParams = layoutParams
                            }
                            Glide.with(this).load(model.images[0].url)
                                .into(findViewById(R.id.ivCover))
                        }
                        // Opens the viewer at index 0 of the image list.
                        findViewById<ImageView>(R.id.ivCover).setOnClickListener {
                            checkPhoto(model.images, 0)
                        }
                    }
                }

                if (model.images.isNotEmpty()) {
                    // Two or more images go into a 3-column grid with 10 dp spacing. The grid is
                    // created once, its data is replaced on each call, and tapping item it opens
                    // the viewer at that index.
                    if (model.images.size > 1) {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.VISIBLE
                        if (findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
                            findViewById<RecyclerView>(R.id.recyclerView).adapter = ImgDetailAdapter()
                            findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
                            findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                                    GridLayoutManager(this@MomentDetailActivity, 3)
                            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                                SpaceItemDecoration(DensityUtil.dp2px(10F))
                            )
                        }
                        val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter as ImgDetailAdapter
                        adapter.setNewData(model.images)
                        val realAdapter =
                            findViewById<RecyclerView>(R.id.recyclerView).adapter as ImgDetailAdapter
                        realAdapter.setItemImgClick {
                            checkPhoto(model.images, it)
                        }
                    }
                }

            }
        }


    }

    /**
     * Shows the like header and the line3 divider only when there are likes. The 8-column avatar
     * grid with 4 dp spacing is created once and then refilled on each call.
     */
    private fun initLikeList() {
        if (model.likes.isEmpty()) {
            findViewById<TextView>(R.id.like_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.like_tv).visibility = View.VISIBLE
        }
        findViewById<RecyclerView>(R.id.like_recyclerView).visibility = View.VISIBLE
        if (findViewById<RecyclerView>(R.id.like_recyclerView).adapter == null) {
            findViewById<RecyclerView>(R.id.like_recyclerView).adapter = LikeListAdapter()
            findViewById<RecyclerView>(R.id.like_recyclerView).isNestedScrollingEnabled = false
            findViewById<RecyclerView>(R.id.like_recyclerView).layoutManager =
                GridLayoutManager(this@MomentDetailActivity, 8)
            findViewById<RecyclerView>(R.id.like_recyclerView).addItemDecoration(
                SpaceItemDecoration(DensityUtil.dp2px(4F))
            )
        }
        val adapter =
            findViewById<RecyclerView>(R.id.like_recyclerView).adapter as LikeListAdapter
        adapter.setNewData(model.likes)

        val realAdapter =
            findViewById<RecyclerView>(R.id.like_recyclerView).adapter as LikeListAdapter
        // Looks the user up in model.likes by the tapped index when the tap happens, and navigates
        // only when ismine.
        realAdapter.itemImgClick = {
            if (ismine) {
                val imgdetail = ARouter.getInstance().build("/user/detail")
                        .withString("uid", model.likes[it].userId)
                PRouter.openUrl(this, imgdetail)
            }
        }

        if (model.likes.isNotEmpty()) {
            findViewById<View>(R.id.line3).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.line3).visibility = View.GONE
        }
    }


    /**
     * Wraps each image URL as a thumbnail with its button hidden, then opens the photo list route
     * with the list and the starting index.
     */
    private fun checkPhoto(images: List<UploadFeedBean>, position: Int) {
        var media = ArrayList<ImgWatchWrap>()
        images.forEach {
            var imgWrap = ImgWatchWrap()
            imgWrap.thumbnail = it.url
            imgWrap.needShowButton = false
            media.add(imgWrap)
        }

        var imgdetail = ARouter.getInstance().build("/ImgList/photoList")
                .withParcelableArrayList("img_lists", media)
                .withInt("position", position)
        PRouter.openUrl(this, imgdetail)
    }

    /**
     * Switches the helper to the keyboard and shows the send bar. It dereferences mHelper with !!,
     * so initPanelSwitchHelper must have run first.
     */
    private fun scrollView(selectedItemRect: Rect?, panelHeight: Int) {
        mHelper!!.toKeyboardState(true)
        findViewById<ConstraintLayout>(R.id.sendlayout)
                .visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flMore -> {
                // The popup is created on first use and then reused; each tap on the more button
                // toggles it.
                if (momentPopupWindow == null) {
                    momentPopupWindow = MomentPopupWindow(this)
                }
                with(momentPopupWindow!!) {
                    if (isShowing) {
                        dismiss()
                    } else {
                        showPopupWindow(findViewById<FrameLayout>(R.id.flMore))
                    }
                    // The listener is set again on every tap of the more button, and each time it
                    // replaces the earlier one.
                    setOnPraiseOrCommentClickListener {
                        // Confirm, delete the moment, then return 20002 so the caller refreshes.
                        CommonTipDialog.TipBuild().isNeedCancelBtn(true)
                            .setTittle(AppCache.getContext().getString(com.kd.base.R.string.dynamic_delete_title))
                            .setContent(AppCache.getContext().getString(com.kd.base.R.string.dynamic_delete_content))
                            .setPositiveText(AppCache.getContext().getString(com.kd.base.R.string.btn_ok))
                            .setCancelText(AppCache.getContext().getString(com.kd.base.R.string.cancel))
                            .setListener(object : BaseDialogFragment.BaseDialogListener() {
                                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                    // When deletion succeeds, the result is set and the screen
                                    // closes.
                                    momentDetailVm.deleteFeed(feedId, LifeCircleCallBack(lifecycle) {
                                        setResult(20002, intent)
                                        finish()
                                    })
                                }
                            })
                            .build().show(supportFragmentManager)
                    }
                }
            }

            R.id.tvLike -> {
                // Taps before the detail has loaded do nothing.
                if (!::model.isInitialized) return
                // An already-liked moment only shows a toast; there is no way to unlike it here.
                if (model.isIsLike) {
                    val toast = getString(R.string.dynamic_like_hint)
                    toastCenter(AppCache.getContext(), toast)
                    return
                }
                // When the call succeeds, the moment is marked as liked, the count string goes
                // from "12" to "13", and the header and divider are shown. The returned LikeModel
                // is appended, or starts a new list if the grid was empty.
                momentDetailVm.like(feedId, model.createFeedUid.toString(), LifeCircleCallBack<LikeModel>(lifecycle) {
                    setResult(20002, intent)
                    model.isIsLike = true
                    model.likeCount = (Integer.parseInt(model.likeCount) + 1).toString()
                    findViewById<TextView>(R.id.tvLike)
                            .text = (model.likeCount.toString())
                    findViewById<TextView>(R.id.tvLike)
                            .isSelected = (model.isIsLike)
                    findViewById<TextView>(R.id.like_tv).visibility = View.VISIBLE
                    findViewById<View>(R.id.line3).visibility = View.VISIBLE
                    val likeAdapter = findViewById<RecyclerView>(R.id.like_recyclerView)
                        .adapter as LikeListAdapter
                    if (likeAdapter.data.isEmpty()) {
                        val list: ArrayList<LikeModel> = arrayListOf(it)
                        likeAdapter.setNewData(list)
                    } else {
                        likeAdapter.addData(it)
                    }
                })
            }

            R.id.tvComment -> {
                // The comment count always targets the moment itself: the reply parent is cleared
                // and replyTo goes back to uid.
                commentId = ""
                replyTo = uid
                findViewById<EditText>(R.id.inputEt).hint = getString(R.string.dynamic_comment_hint1) + ":"
                scrollView(null, PanelUtil.getKeyBoardHeight(this))
            }

            R.id.send -> {
                if (!::model.isInitialized) return
                // The text is trimmed, so input made only of spaces counts as empty and is not
                // sent.
                var content = findViewById<EditText>(R.id.inputEt).text.toString().trim()
                if (content.isEmpty()) {
                    val toast = getString(R.string.dynamic_send_hint)
                    toastCenter(AppCache.getContext(), toast)
                    return
                }
                // commentId is empty for a top-level comment. uid is the signed-in user from
                // UserInfoManager, while replyTo is the person being answered.
                val map = LinkedHashMap<String, Any>()
                map["commentId"] = commentId
                map["content"] = content
                map["feedId"] = model.feedId
                map["replyTo"] = replyTo
                map["uid"] = UserInfoManager.getUserId()
                momentDetailVm.sendComment(map)
                // The input is cleared and the result set without waiting for sendCommentLiveData.
                // Clearing the box also runs the watcher, which resets tempContent to an empty
                // string.
                findViewById<EditText>(R.id.inputEt).setText("")
                setResult(20002, intent)
                SoftInputUtil.hideSoftInputView(this)
            }
        }
    }

    /**
     * The panel helper handles back first. The activity's own back handling runs only when the
     * helper returns false or has not been built.
     */
    override fun onBackPressed() {
        mHelper?.let {
            if (it.hookSystemBackByPanelSwitcher()) {
                return
            }
        }
        super.onBackPressed()

    }

    /**
     * The toolbar stays on with an empty title.
     */
    override fun getToolBarTitle() = ""

    override fun isToolBarEnable() = true


}
