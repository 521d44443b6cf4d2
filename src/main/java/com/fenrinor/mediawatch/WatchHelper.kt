/*
 * Holds the source for the display page in one process-wide slot and starts that page. imgWatch
 * stores the source before it starts the activity, so the page can read the source. onWatchFinish
 * clears it, and after that the adapter sets no placeholder.
 */
package com.fenrinor.mediawatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.fenrinor.mediawatch.img.ComImgListActivity

object WatchHelper {


    var mSource: Source? = null
        private set


    /**
     * Keeps [source] for the display page and starts the page given by [dispaly].
     */
    fun imgWatch(context: Context, source: Source, dispaly: DisplayActivity = DisplayActivity.Common) {
        mSource = source
        val intent = Intent(context, dispaly.clazz)
        // Starting an activity from a context that is not an Activity needs the new-task flag.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    fun onWatchFinish() {
        mSource = null
    }

    class Source {
        var imgs: List<WatchAble> = ArrayList<WatchAble>()
        var position = 0
        var placeImg = -1
        var orientation = RecyclerView.VERTICAL// the paging direction: RecyclerView.VERTICAL or RecyclerView.HORIZONTAL

    }

    enum class DisplayActivity constructor(val clazz: Class<*>) {
        Common(ComImgListActivity::class.java),
    }

}
