// Stand-in for SVGAPlayer com.opensource.svgaplayer.SVGAParser (not served on Maven Central).
package com.opensource.svgaplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.util.zip.Inflater
import java.util.zip.ZipInputStream

/**
 * Downloads and decodes SVGA files: 2.x (zlib-deflated protobuf) and 1.x (zip holding
 * movie.binary or movie.spec plus the images). Bitmap sprites are kept; vector shapes are not.
 */
class SVGAParser(context: Context) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Loads on a background thread; the callback runs on the main thread. */
    fun parse(url: URL, callback: ParseCompletion) {
        // Each call starts a new thread and downloads the file again with no cache, unlike
        // SVGAParser, which uses a thread pool and keeps downloaded movies in a cache directory.
        Thread {
            val entity = try {
                decode(url.openStream().use { it.readBytes() })
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            mainHandler.post {
                if (entity != null) callback.onComplete(entity) else callback.onError()
            }
        }.start()
    }

    private fun decode(bytes: ByteArray): SVGAVideoEntity {
        val isZip = bytes.size > 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte() &&
            bytes[2].toInt() == 3 && bytes[3].toInt() == 4
        if (!isZip) {
            return decodeMovie(inflate(bytes), emptyMap())
        }
        val entries = HashMap<String, ByteArray>()
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                if (!entry.isDirectory) {
                    entries[entry.name.substringAfterLast('/')] = zip.readBytes()
                }
            }
        }
        entries["movie.binary"]?.let { return decodeMovie(it, entries) }
        entries["movie.spec"]?.let { return decodeSpec(JSONObject(String(it, Charsets.UTF_8)), entries) }
        throw IOException("No movie in SVGA zip")
    }

    private fun inflate(bytes: ByteArray): ByteArray {
        val inflater = Inflater()
        inflater.setInput(bytes)
        val out = ByteArrayOutputStream(bytes.size * 2)
        val buffer = ByteArray(8192)
        while (!inflater.finished()) {
            val count = inflater.inflate(buffer)
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw IOException("Truncated SVGA data")
            }
            out.write(buffer, 0, count)
        }
        inflater.end()
        return out.toByteArray()
    }

    /** An image value is PNG data, or (in 1.x zips) the name of the zip entry holding it. */
    private fun decodeImage(value: ByteArray, entries: Map<String, ByteArray>): Bitmap? {
        BitmapFactory.decodeByteArray(value, 0, value.size)?.let { return it }
        val name = String(value, Charsets.UTF_8)
        val data = entries["$name.png"] ?: entries[name] ?: return null
        return BitmapFactory.decodeByteArray(data, 0, data.size)
    }

    // ---- protobuf (MovieEntity) ----

    private fun decodeMovie(data: ByteArray, entries: Map<String, ByteArray>): SVGAVideoEntity {
        var width = 0f
        var height = 0f
        var fps = 0
        var frames = 0
        val images = HashMap<String, Bitmap>()
        val sprites = ArrayList<SVGAVideoEntity.Sprite>()
        val movie = ProtoReader(data, 0, data.size)
        while (movie.hasMore()) {
            val tag = movie.readVarint().toInt()
            // Only params, images and sprites are read, and audio entries fall to skip, so no
            // sound plays, unlike SVGAPlayer, which loads a movie's audio and plays it with the
            // frames.
            when (tag ushr 3) {
                2 -> {
                    val params = movie.readMessage()
                    while (params.hasMore()) {
                        val t = params.readVarint().toInt()
                        when (t ushr 3) {
                            1 -> width = params.readFloat()
                            2 -> height = params.readFloat()
                            3 -> fps = params.readVarint().toInt()
                            4 -> frames = params.readVarint().toInt()
                            else -> params.skip(t and 7)
                        }
                    }
                }
                3 -> {
                    val entry = movie.readMessage()
                    var key = ""
                    var value = ByteArray(0)
                    while (entry.hasMore()) {
                        val t = entry.readVarint().toInt()
                        when (t ushr 3) {
                            1 -> key = String(entry.readBytes(), Charsets.UTF_8)
                            2 -> value = entry.readBytes()
                            else -> entry.skip(t and 7)
                        }
                    }
                    decodeImage(value, entries)?.let { images[key] = it }
                }
                4 -> decodeSprite(movie.readMessage())?.let { sprites.add(it) }
                else -> movie.skip(tag and 7)
            }
        }
        return SVGAVideoEntity(width, height, fps, frames, images, sprites)
    }

    private fun decodeSprite(reader: ProtoReader): SVGAVideoEntity.Sprite? {
        var imageKey = ""
        val frames = ArrayList<SVGAVideoEntity.Frame>()
        while (reader.hasMore()) {
            val tag = reader.readVarint().toInt()
            when (tag ushr 3) {
                1 -> imageKey = String(reader.readBytes(), Charsets.UTF_8)
                2 -> frames.add(decodeFrame(reader.readMessage()))
                else -> reader.skip(tag and 7)
            }
        }
        return if (isBitmapSprite(imageKey)) SVGAVideoEntity.Sprite(imageKey, frames) else null
    }

    private fun decodeFrame(reader: ProtoReader): SVGAVideoEntity.Frame {
        var alpha = 0f
        val layout = RectF()
        val transform = Matrix()
        while (reader.hasMore()) {
            val tag = reader.readVarint().toInt()
            // Only alpha, layout and transform are read, and a frame's clip path and shapes are
            // skipped, so a clipped sprite draws unclipped, unlike SVGAPlayer, which applies both.
            when (tag ushr 3) {
                1 -> alpha = reader.readFloat()
                2 -> {
                    val r = reader.readMessage()
                    val v = FloatArray(4)
                    while (r.hasMore()) {
                        val t = r.readVarint().toInt()
                        val field = t ushr 3
                        if (field in 1..4 && (t and 7) == 5) v[field - 1] = r.readFloat() else r.skip(t and 7)
                    }
                    layout.set(v[0], v[1], v[0] + v[2], v[1] + v[3])
                }
                3 -> {
                    val r = reader.readMessage()
                    val v = FloatArray(6)
                    while (r.hasMore()) {
                        val t = r.readVarint().toInt()
                        val field = t ushr 3
                        if (field in 1..6 && (t and 7) == 5) v[field - 1] = r.readFloat() else r.skip(t and 7)
                    }
                    setAffine(transform, v[0], v[1], v[2], v[3], v[4], v[5])
                }
                else -> reader.skip(tag and 7)
            }
        }
        return SVGAVideoEntity.Frame(alpha, layout, transform)
    }

    // ---- JSON (1.x movie.spec) ----

    private fun decodeSpec(spec: JSONObject, entries: Map<String, ByteArray>): SVGAVideoEntity {
        val movie = spec.getJSONObject("movie")
        val viewBox = movie.getJSONObject("viewBox")
        val images = HashMap<String, Bitmap>()
        spec.optJSONObject("images")?.let { map ->
            for (key in map.keys()) {
                decodeImage(map.getString(key).toByteArray(Charsets.UTF_8), entries)?.let { images[key] = it }
            }
        }
        val sprites = ArrayList<SVGAVideoEntity.Sprite>()
        val spriteArray = spec.optJSONArray("sprites")
        for (i in 0 until (spriteArray?.length() ?: 0)) {
            val sprite = spriteArray!!.getJSONObject(i)
            val imageKey = sprite.optString("imageKey")
            if (!isBitmapSprite(imageKey)) continue
            val frames = ArrayList<SVGAVideoEntity.Frame>()
            val frameArray = sprite.optJSONArray("frames")
            for (j in 0 until (frameArray?.length() ?: 0)) {
                val frame = frameArray!!.getJSONObject(j)
                val layout = RectF()
                frame.optJSONObject("layout")?.let {
                    val x = it.optDouble("x", 0.0).toFloat()
                    val y = it.optDouble("y", 0.0).toFloat()
                    layout.set(x, y, x + it.optDouble("width", 0.0).toFloat(), y + it.optDouble("height", 0.0).toFloat())
                }
                val transform = Matrix()
                frame.optJSONObject("transform")?.let {
                    setAffine(
                        transform,
                        it.optDouble("a", 1.0).toFloat(), it.optDouble("b", 0.0).toFloat(),
                        it.optDouble("c", 0.0).toFloat(), it.optDouble("d", 1.0).toFloat(),
                        it.optDouble("tx", 0.0).toFloat(), it.optDouble("ty", 0.0).toFloat()
                    )
                }
                frames.add(SVGAVideoEntity.Frame(frame.optDouble("alpha", 0.0).toFloat(), layout, transform))
            }
            sprites.add(SVGAVideoEntity.Sprite(imageKey, frames))
        }
        return SVGAVideoEntity(
            viewBox.optDouble("width", 0.0).toFloat(),
            viewBox.optDouble("height", 0.0).toFloat(),
            movie.optInt("fps", 20),
            movie.optInt("frames", 0),
            images,
            sprites
        )
    }

    /** Matte (mask) and vector sprites are not drawn by this stand-in. */
    private fun isBitmapSprite(imageKey: String) =
        imageKey.isNotEmpty() && !imageKey.endsWith(".matte") && !imageKey.endsWith(".vector")

    /** The affine transform x' = a x + c y + tx, y' = b x + d y + ty. */
    private fun setAffine(matrix: Matrix, a: Float, b: Float, c: Float, d: Float, tx: Float, ty: Float) {
        matrix.setValues(floatArrayOf(a, c, tx, b, d, ty, 0f, 0f, 1f))
    }

    /** Reads protobuf wire format: varints, fixed32 floats and length-delimited fields. */
    private class ProtoReader(private val data: ByteArray, private var pos: Int, private val end: Int) {

        fun hasMore() = pos < end

        fun readVarint(): Long {
            var result = 0L
            var shift = 0
            while (true) {
                if (pos >= end) throw IOException("Truncated varint")
                val b = data[pos++].toInt()
                result = result or ((b and 0x7f).toLong() shl shift)
                if (b and 0x80 == 0) return result
                shift += 7
            }
        }

        fun readFloat(): Float {
            if (pos + 4 > end) throw IOException("Truncated float")
            val bits = (data[pos].toInt() and 0xff) or
                ((data[pos + 1].toInt() and 0xff) shl 8) or
                ((data[pos + 2].toInt() and 0xff) shl 16) or
                ((data[pos + 3].toInt() and 0xff) shl 24)
            pos += 4
            return java.lang.Float.intBitsToFloat(bits)
        }

        private fun readLength(): Int {
            val length = readVarint().toInt()
            if (length < 0 || pos + length > end) throw IOException("Bad length")
            return length
        }

        fun readBytes(): ByteArray {
            val length = readLength()
            val bytes = data.copyOfRange(pos, pos + length)
            pos += length
            return bytes
        }

        fun readMessage(): ProtoReader {
            val length = readLength()
            val reader = ProtoReader(data, pos, pos + length)
            pos += length
            return reader
        }

        fun skip(wireType: Int) {
            when (wireType) {
                0 -> readVarint()
                1 -> pos += 8
                2 -> {
                    val length = readLength()
                    pos += length
                }
                5 -> pos += 4
                else -> throw IOException("Unsupported wire type $wireType")
            }
        }
    }
}
