/*
 * Shows one kind of emoji from the shared EmotionHelper table as a seven-column grid. A tap writes
 * that emoji's shortcode into the attached EditText over its current selection, then reapplies
 * EmotionHelper's spans so the new shortcode is drawn as its emoji. The kind comes from the
 * arguments set by newInstance. Taps do nothing until setInputEt has supplied a field.
 */
package com.galmeto.emoji

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A grid of one kind's emoji; a tap puts the shortcode into the input field at its cursor.
 */
class EmotionPickerFragment : Fragment() {

    /**
     * Not kept in arguments or saved state, so a recreated fragment has null here until setInputEt
     * is called again.
     */
    private var inputEt: EditText? = null

    fun setInputEt(inputEt: EditText?) {
        this.inputEt = inputEt
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // An unknown or missing kind, or a table that init has not yet filled, gives an empty list
        // and so an empty grid.
        val faces = EmotionHelper.getInstance().faceModelMap[arguments?.getString(KEY_KIND)]
            ?.entries?.toList() ?: emptyList()
        return GridView(inflater.context).apply {
            numColumns = COLUMNS
            adapter = object : BaseAdapter() {
                override fun getCount() = faces.size
                override fun getItem(position: Int) = faces[position]
                override fun getItemId(position: Int) = position.toLong()
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    // A recycled TextView is reused as it is; only new cells get centering and the
                    // 26sp size.
                    val cell = convertView as? TextView ?: TextView(parent.context).apply {
                        gravity = Gravity.CENTER
                        textSize = 26f
                    }
                    cell.text = faces[position].value
                    return cell
                }
            }
            setOnItemClickListener { _, _, position, _ -> insert(faces[position].key) }
        }
    }

    private fun insert(code: String) {
        val et = inputEt ?: return
        val editable = et.text
        // A selection can run backwards or be -1, so min, max and the clamp build a valid range: a
        // selection from 5 to 2 replaces 2..5, and -1/-1 inserts at 0.
        val start = minOf(et.selectionStart, et.selectionEnd).coerceAtLeast(0)
        val end = maxOf(et.selectionStart, et.selectionEnd).coerceAtLeast(0)
        editable.replace(start, end, code)
        // The span pass removes every EmojiSpan and then marks each shortcode again, so shortcodes
        // shifted by the insert get new spans.
        EmotionHelper.applyEmojiSpans(editable)
    }

    companion object {
        private const val KEY_KIND = "kind"
        private const val COLUMNS = 7

        @JvmStatic
        fun newInstance(kind: String): EmotionPickerFragment = EmotionPickerFragment().apply {
            arguments = Bundle().apply { putString(KEY_KIND, kind) }
        }
    }
}
