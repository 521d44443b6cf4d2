package com.galmeto.emoji

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * The emoji table and the parser that shows shortcodes such as [微笑] as emoji. The text keeps the
 * shortcodes; only their display changes.
 */
class EmotionHelper private constructor() {

    /**
     * Kind (tab title) → shortcode → emoji, in tab and grid order. Filled by init().
     */
    val faceModelMap = LinkedHashMap<String, LinkedHashMap<String, String>>()

    fun init() {
        if (faceModelMap.isNotEmpty()) return
        faceModelMap["默认"] = linkedMapOf(
            "[微笑]" to "\uD83D\uDE42",
            "[撇嘴]" to "\uD83D\uDE15",
            "[色]" to "\uD83D\uDE0D",
            "[发呆]" to "\uD83D\uDE33",
            "[得意]" to "\uD83D\uDE0E",
            "[流泪]" to "\uD83D\uDE22",
            "[害羞]" to "\uD83D\uDE0A",
            "[闭嘴]" to "\uD83E\uDD10",
            "[睡]" to "\uD83D\uDE34",
            "[大哭]" to "\uD83D\uDE2D",
            "[尴尬]" to "\uD83D\uDE05",
            "[发怒]" to "\uD83D\uDE20",
            "[调皮]" to "\uD83D\uDE1C",
            "[呲牙]" to "\uD83D\uDE01",
            "[惊讶]" to "\uD83D\uDE2E",
            "[难过]" to "\uD83D\uDE41",
            "[偷笑]" to "\uD83E\uDD2D",
            "[再见]" to "\uD83D\uDC4B",
            "[爱心]" to "\u2764\uFE0F",
            "[强]" to "\uD83D\uDC4D",
            "[玫瑰]" to "\uD83C\uDF39"
        )
    }

    private fun emojiOf(code: String): String? {
        for (faces in faceModelMap.values) {
            faces[code]?.let { return it }
        }
        return null
    }

    companion object {

        private val sharedInstance = EmotionHelper()

        private val SHORTCODE = Regex("\\[[^\\[\\]]+]")

        @JvmStatic
        fun getInstance(): EmotionHelper = sharedInstance

        /**
         * Marks every known shortcode in text to be drawn as its emoji and returns the same text.
         */
        @JvmStatic
        fun parseEmojiText(context: Context?, text: SpannableStringBuilder): SpannableStringBuilder {
            applyEmojiSpans(text)
            return text
        }

        internal fun applyEmojiSpans(text: Spannable) {
            text.getSpans(0, text.length, EmojiSpan::class.java).forEach { text.removeSpan(it) }
            for (match in SHORTCODE.findAll(text)) {
                val emoji = sharedInstance.emojiOf(match.value) ?: continue
                text.setSpan(
                    EmojiSpan(emoji), match.range.first, match.range.last + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
