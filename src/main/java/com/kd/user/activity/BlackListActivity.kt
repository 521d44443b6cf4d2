/*
 * Shows the user's blacklist as a paged list and lets each entry be removed after a confirmation.
 * The base RecyclerActivity calls fetcherFuc, which sends either 0 or the stored lastId cursor to
 * getData. getData asks BlackListVm for a page and hands the result to the SmartRecyclerView,
 * updating lastId from that page. Tapping a row's tv_relieve child opens a confirmation dialog. A
 * confirmed removal calls the view model and then restarts the list's refresh.
 */
package com.kd.user.activity

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.RecyclerActivity
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.model.mine.BlackListBean
import com.kd.user.R
import com.kd.user.adapter.BlackListAdapter
import com.kd.user.vm.BlackListVm
import com.quararen.refresh.SmartRecyclerView

class BlackListActivity: RecyclerActivity<BlackListBean>() {
    /**
     * Cursor for the next page. It starts at 0 and is overwritten only when a non-empty page
     * arrives.
     */
    private var lastId = 0

    /**
     * The view model is scoped to this activity's ViewModelStore. The factory receives the
     * application, the launching intent's extras and this activity.
     */
    private val blackListVm:BlackListVm by ViewModelLazy(
        BlackListVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) }
    )

    override val adapter: BaseQuickAdapter<BlackListBean, *> by lazy {
        BlackListAdapter()
    }

    /**
     * Only zero versus non-zero matters here. For example, fetcherFuc(0) requests getData(0),
     * while fetcherFuc(2) requests getData(lastId), not index 2.
     */
    override val fetcherFuc: Function1<Int, Unit> = {
        if (it==0){
            getData(0)
        }else{
            getData(lastId)
        }

    }

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(this)
    }


    override fun observeLiveData() {
    }

    override fun isToolBarEnable(): Boolean = true

    override fun getToolBarTitle(): String {
        return getString(R.string.mine_blacklist_set)
    }

    /**
     * The view is looked up on first use, so it must not be touched before the layout from
     * getLayoutId is set. Earlier, findViewById would return null and the non-null property type
     * would throw.
     */
    override val mSmartRecycler: SmartRecyclerView by lazy {
        findViewById<SmartRecyclerView>(R.id.rv_blacklist)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersionBar(true, true, false, false)
        super.onCreate(savedInstanceState)
    }

    override fun initViewData() {
        adapter.setOnItemChildClickListener { adapter, view, position->
            when(view?.id){
                R.id.tv_relieve ->{//解除黑名单
                    val item = adapter?.data?.get(position)
                    // Only the clicked row's uid, turned into a string, is passed on. Nothing is
                    // removed at this point.
                    removeBlackUser((item as BlackListBean).uid.toString())
                }
            }
        }
        super.initViewData()
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_blacklist
    }


    private fun getData(startIndex:Int){
        blackListVm.getBlackList(
            startIndex,
            LifeCircleCallBack(lifecycle,{list->
                if (list.isNotEmpty()) {
                    // The cursor comes from the first element, so a page [a, b] sets lastId to
                    // a.lastSequence.
                    lastId = list[0].lastSequence
                    mSmartRecycler.onFetchDataFinish(list, true)
                } else {
                    // An empty page leaves lastId unchanged and passes an extra true flag to the
                    // list.
                    mSmartRecycler.onFetchDataFinish(list, true, true)
                }

            },{

            })
        )

    }

    /**
     * The removal request for this uid is sent only from the dialog's positive-click callback.
     */
    private fun removeBlackUser(uid:String){
        CommonTipDialog.TipBuild().isNeedCancelBtn(true)
            .setTittle(resources.getString(R.string.mine_is_remove))
            .setContent(resources.getString(R.string.mine_is_remove_content))
            .setPositiveText(resources.getString(R.string.btn_ok))
            .setCancelText(resources.getString(R.string.cancel))
            .setListener(object : BaseDialogFragment.BaseDialogListener() {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    blackListVm.removeBlackList(
                        uid,
                        LifeCircleCallBack(
                            lifecycle,
                            {
                                // After a removal the list reloads from index 0 rather than
                                // dropping the row locally, and the next non-empty page resets
                                // lastId. It goes through the list's refresh, so the answer
                                // replaces the rows instead of being added as a next page.
                                mSmartRecycler.startRefresh()
                            },
                            {

                            }
                        )
                    )

                }
            }).build().show(supportFragmentManager)
    }



}
