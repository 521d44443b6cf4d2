/*
 * Shows a four-column grid of gifts and the user's coin balance, and sends the chosen gift to the
 * peer. initViewData reads the peer id, sets up the list, asks for the balance and wires the click
 * handlers. The base RecyclerFragment loads the gifts through fetcherFuc. Tapping a gift only
 * stores it in selectGiftModel. Tapping "presented" sends it via giftVm.giveGift, and
 * giveGiftLiveData then updates the balance and reports the gift to sendGiftSuccLinsnter. Tapping
 * the coin views opens a payment web page.
 */
package com.tortenex.module_chat.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.FragmentVmFac
import com.kd.base.adapterBaseQuickAdapter.GiftAdapter
import com.kd.base.config.WebUrlConfig
import com.kd.base.fragment.RecyclerFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.model.message.GiftModel
import com.kd.base.weigdt.GridSpacingItemDecoration
import com.kd.base.weigdt.NoSnapItemAnimator
import com.tortenex.module_chat.R
import com.tortenex.module_chat.vm.GiftVm
import com.quararen.prouter.PRouter
import com.quararen.refresh.SmartRecyclerView
import com.quararen.ut.helper.ActivityManager
import com.scwang.smartrefresh.layout.util.DensityUtil

class GiftFragment : RecyclerFragment<GiftModel>(), View.OnClickListener {

    /**
     * Stays empty until initViewData reads "peer"; it is sent as sourceId when a gift is given.
     */
    var peerId: String = ""

    /**
     * Null until the user taps a gift, in which case the send request carries a null giftId.
     */
    private var selectGiftModel: GiftModel? = null

    /**
     * Receives the selected gift, with its count set to 1, after each successful send.
     */
    var sendGiftSuccLinsnter: ((GiftModel) -> Unit)? = null

    /**
     * The ViewModel is scoped to this fragment, and the factory receives its arguments; activity!!
     * throws if this is first accessed while detached.
     */
    private val giftVm by createViewModelLazy(
        GiftVm::class,
        { viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) }
    )


    companion object {
        fun newInstance(peerId: String): GiftFragment {
            val fragment = GiftFragment()
            val bundle = Bundle()
            bundle.putString("peer", peerId)
            fragment.arguments = bundle
            return fragment


        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gift
    }

    /**
     * The page number is ignored and the whole gift list is fetched.
     */
    override val fetcherFuc: (page: Int) -> Unit = {
        giftVm.getGiftList()
    }

    override fun initViewData() {
        super.initViewData()
        arguments?.let {
            peerId = it.getString("peer")!!
        }

        initRecycleView()
        giftVm.getBalance()

        view!!.run {
            findViewById<ImageView>(R.id.gold_ic).setOnClickListener(this@GiftFragment)
            findViewById<TextView>(R.id.residue_gold).setOnClickListener(this@GiftFragment)
            findViewById<TextView>(R.id.gold_des).setOnClickListener(this@GiftFragment)
            findViewById<TextView>(R.id.presented).setOnClickListener(this@GiftFragment)
        }


    }

    private fun initRecycleView() {

        // Refresh is turned off here and load-more in the list observer, so the list loads once.
        mSmartRecycler.smartRefreshLayout.setEnableRefresh(false)

        mSmartRecycler.recyclerView.itemAnimator = NoSnapItemAnimator()

        // The span of 4 matches GridLayoutManager's span count of 4 below.
        mSmartRecycler.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                DensityUtil.dp2px(10f),
                false
            )
        )
        adapter.setMLinsnter { _, _, model ->
            this.selectGiftModel = model
        }
        adapter.initAnimation(requireContext())
    }

    override fun observeLiveData() {

        giftVm.giftListLiveData.observe(this, Observer {
            // Only the first group's detailList is shown; an empty result shows no gifts.
            // Load-more is turned off because one fetch returns the whole list.
            mSmartRecycler.onFetchDataFinish(it.firstOrNull()?.detailList, true)
            adapter.setEnableLoadMore(false)
        })

        giftVm.balanceLiveData.observe(this, Observer {
            // The balance shows amount as text, while a gift send emits the new text directly.
            view!!.findViewById<TextView>(R.id.residue_gold).text = it.amount.toString()
        })

        giftVm.giveGiftLiveData.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.residue_gold).text = it
            selectGiftModel?.run {
                // A count of 1 matches the count sent in the request.
                setCount(1)
                sendGiftSuccLinsnter?.invoke(selectGiftModel!!)
            }


        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.gold_des,
            R.id.residue_gold,
            R.id.gold_ic -> {
                // Opens the coin payment page with the current user's id, routed to "/web/web"
                // from the current activity.
                val model = WebTransportModel()
                model.url = WebUrlConfig.USER_COIN_PAY
                model.uid = UserInfoManager.getUserId()
                PRouter.openUrl(
                    ActivityManager.get().currentActivity(),
                    ARouter.getInstance()
                        .build("/web/web")
                        .withSerializable(
                            "/web/web_url_model",
                            model
                        )
                )
            }

            R.id.presented -> {

                // The request carries the gift id, the peer as sourceId and a fixed count of 1.
                val data = mutableMapOf<String, Any?>()

                data["giftId"] = selectGiftModel?.id
                data["sourceId"] = peerId
                data["count"] = 1

                giftVm.giveGift(data)

            }
        }
    }

    /**
     * Resolved on first use, so it must not be read before the view exists, or view!! throws.
     */
    override val mSmartRecycler: SmartRecyclerView by lazy {
        view!!.findViewById<SmartRecyclerView>(R.id.recyclerView)
    }

    override val adapter: GiftAdapter by lazy {
        GiftAdapter()
    }

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        GridLayoutManager(context, 4)
    }
}
