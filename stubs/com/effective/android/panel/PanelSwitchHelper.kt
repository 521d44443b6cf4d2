// Stand-in for PanelSwitchHelper com.effective.android.panel.PanelSwitchHelper (not served on Maven Central).
package com.effective.android.panel

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListenerBuilder
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.utils.DisplayUtil
import com.effective.android.panel.utils.PanelUtil
import com.effective.android.panel.view.PanelSwitchLayout
import com.effective.android.panel.view.content.ContentContainer
import com.effective.android.panel.view.panel.PanelView

/**
 * Switches the bottom of a screen between nothing, the soft keyboard and one of its PanelViews.
 * A click on a panel's trigger view opens that panel (or the keyboard if it is already open); a
 * click on the input field brings the keyboard back.
 */
class PanelSwitchHelper internal constructor(builder: Builder) {

    private val window: Window = builder.window
    private val root: View = builder.rootProvider()
    private val context: Context = root.context
    private val panelChangeListeners = builder.panelChangeListeners.toList()
    private val keyboardStateListeners = builder.keyboardStateListeners.toList()
    private val editFocusChangeListeners = builder.editFocusChangeListeners.toList()
    private val panelHeightMeasurers = builder.panelHeightMeasurers.toList()

    private val switchLayout: PanelSwitchLayout? = findViews(root, PanelSwitchLayout::class.java).firstOrNull()
    private val panels: List<PanelView> = findViews(root, PanelView::class.java)
    private val editText: EditText?
    private val panelSizes = HashMap<PanelView, Pair<Int, Int>>()

    private var state = STATE_NONE
    private var currentPanel: PanelView? = null
    private var keyboardVisible = false

    /** True while neither keyboard nor panel is shown. */
    val isResetState: Boolean
        get() = state == STATE_NONE

    init {
        val content = findViews(root, ContentContainer::class.java).firstOrNull()
        val declared = content?.let { root.findViewById<View>(it.editViewId) as? EditText }
        editText = declared ?: findViews(content ?: root, EditText::class.java).firstOrNull()

        switchLayout?.scrollOutside = builder.contentScrollOutsideEnable
        switchLayout?.scrollMeasurers = builder.contentScrollMeasurers.toList()
        for (panel in panels) {
            panel.visibility = View.GONE
            root.findViewById<View>(panel.getBindingTriggerViewId())?.setOnClickListener { togglePanel(panel) }
        }
        editText?.setOnFocusChangeListener { view, hasFocus ->
            editFocusChangeListeners.forEach { it.focusChange?.invoke(view, hasFocus) }
        }
        editText?.setOnClickListener {
            if (state != STATE_KEYBOARD) {
                toKeyboardState(false)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener { checkKeyboard() }
    }

    /** Shows the keyboard for the input field and closes any panel. */
    fun toKeyboardState(async: Boolean) {
        val show = Runnable {
            hidePanels()
            editText?.let {
                it.requestFocus()
                inputMethodManager().showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
            }
            if (state != STATE_KEYBOARD) {
                state = STATE_KEYBOARD
                panelChangeListeners.forEach { it.onKeyboard() }
            }
        }
        if (async) root.post(show) else show.run()
    }

    /** Hides keyboard and panel. */
    fun resetState() {
        hideKeyboard()
        hidePanels()
        editText?.clearFocus()
        if (state != STATE_NONE) {
            state = STATE_NONE
            panelChangeListeners.forEach { it.onNone() }
        }
    }

    /** Back closes an open keyboard or panel; true when it did. */
    fun hookSystemBackByPanelSwitcher(): Boolean {
        if (state == STATE_NONE) {
            return false
        }
        resetState()
        return true
    }

    /** true: an open panel pushes the content up; false: the content shrinks above it. */
    fun setContentScrollOutsideEnable(enable: Boolean) {
        switchLayout?.scrollOutside = enable
    }

    private fun togglePanel(panel: PanelView) {
        if (state == STATE_PANEL && currentPanel === panel) {
            toKeyboardState(false)
        } else {
            showPanel(panel)
        }
    }

    private fun showPanel(panel: PanelView) {
        hideKeyboard()
        panels.forEach { it.visibility = if (it === panel) View.VISIBLE else View.GONE }
        val width = if (root.width > 0) root.width else context.resources.displayMetrics.widthPixels
        val height = panelHeight(panel)
        switchLayout?.panelHeight = height
        if (switchLayout == null) {
            (panel.parent as? ViewGroup)?.let { container ->
                container.layoutParams?.let {
                    it.height = height
                    container.layoutParams = it
                }
            }
        }
        state = STATE_PANEL
        currentPanel = panel
        panelChangeListeners.forEach { it.onPanel(panel) }
        val old = panelSizes[panel] ?: Pair(0, 0)
        if (old.first != width || old.second != height) {
            panelSizes[panel] = Pair(width, height)
            val portrait = context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            panelChangeListeners.forEach {
                it.onPanelSizeChange(panel, portrait, old.first, old.second, width, height)
            }
        }
    }

    private fun panelHeight(panel: PanelView): Int {
        val measurer = panelHeightMeasurers.firstOrNull {
            it.triggerId?.invoke() == panel.getBindingTriggerViewId()
        }
        val keyboardHeight = PanelUtil.getKeyBoardHeight(context)
        if (measurer == null) {
            return keyboardHeight
        }
        val sync = measurer.syncKeyboard?.invoke() ?: true
        if (sync && PanelUtil.hasKeyBoardHeight(context)) {
            return keyboardHeight
        }
        return measurer.defaultHeight?.invoke() ?: keyboardHeight
    }

    private fun hidePanels() {
        panels.forEach { it.visibility = View.GONE }
        currentPanel = null
        switchLayout?.panelHeight = 0
    }

    private fun hideKeyboard() {
        val token = editText?.windowToken ?: root.windowToken ?: return
        inputMethodManager().hideSoftInputFromWindow(token, 0)
    }

    private fun inputMethodManager() =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** Follows the real keyboard: the window's visible frame shrinks by its height. */
    private fun checkKeyboard() {
        val decor = window.decorView
        val screenHeight = decor.rootView.height
        if (screenHeight == 0) {
            return
        }
        val frame = Rect()
        decor.getWindowVisibleDisplayFrame(frame)
        val diff = screenHeight - frame.bottom
        val visible = diff > DisplayUtil.dip2px(context, 100f)
        if (visible) {
            PanelUtil.saveKeyBoardHeight(context, diff)
        }
        if (visible == keyboardVisible) {
            return
        }
        keyboardVisible = visible
        keyboardStateListeners.forEach { it.keyboardChange?.invoke(visible, if (visible) diff else 0) }
        if (visible && state != STATE_KEYBOARD) {
            hidePanels()
            state = STATE_KEYBOARD
            panelChangeListeners.forEach { it.onKeyboard() }
        } else if (!visible && state == STATE_KEYBOARD) {
            state = STATE_NONE
            panelChangeListeners.forEach { it.onNone() }
        }
    }

    /**
     * This stub's Builder takes only listeners, height measurers, scroll measurers and the
     * scroll-outside switch. The real library's Builder also offers view-click listeners
     * (addViewClickListener) and a logTrack switch, which have no counterpart here.
     */
    class Builder private constructor(
        internal val window: Window,
        internal val rootProvider: () -> View
    ) {
        constructor(activity: FragmentActivity) : this(activity.window, { activity.window.decorView })
        constructor(fragment: Fragment) : this(fragment.requireActivity().window, { fragment.requireView() })

        internal val panelChangeListeners = mutableListOf<OnPanelChangeListener>()
        internal val keyboardStateListeners = mutableListOf<OnKeyboardStateListenerBuilder>()
        internal val editFocusChangeListeners = mutableListOf<OnEditFocusChangeListenerBuilder>()
        internal val panelHeightMeasurers = mutableListOf<PanelHeightMeasurerBuilder>()
        internal val contentScrollMeasurers = mutableListOf<ContentScrollMeasurer>()
        internal var contentScrollOutsideEnable = true

        fun addKeyboardStateListener(function: OnKeyboardStateListenerBuilder.() -> Unit): Builder {
            keyboardStateListeners.add(OnKeyboardStateListenerBuilder().apply(function))
            return this
        }

        fun addEditTextFocusChangeListener(function: OnEditFocusChangeListenerBuilder.() -> Unit): Builder {
            editFocusChangeListeners.add(OnEditFocusChangeListenerBuilder().apply(function))
            return this
        }

        fun addPanelChangeListener(listener: OnPanelChangeListener): Builder {
            panelChangeListeners.add(listener)
            return this
        }

        fun addPanelHeightMeasurer(function: PanelHeightMeasurerBuilder.() -> Unit): Builder {
            panelHeightMeasurers.add(PanelHeightMeasurerBuilder().apply(function))
            return this
        }

        fun addContentScrollMeasurer(measurer: ContentScrollMeasurer): Builder {
            contentScrollMeasurers.add(measurer)
            return this
        }

        fun contentScrollOutsideEnable(enable: Boolean): Builder {
            contentScrollOutsideEnable = enable
            return this
        }

        /** Binds to the views of the activity or fragment, which must already exist. */
        fun build(): PanelSwitchHelper = PanelSwitchHelper(this)
    }

    private companion object {
        const val STATE_NONE = -1
        const val STATE_KEYBOARD = 0
        const val STATE_PANEL = 1

        fun <T : View> findViews(view: View, type: Class<T>): List<T> {
            val found = ArrayList<T>()
            if (type.isInstance(view)) {
                found.add(type.cast(view)!!)
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    found.addAll(findViews(view.getChildAt(i), type))
                }
            }
            return found
        }
    }
}
