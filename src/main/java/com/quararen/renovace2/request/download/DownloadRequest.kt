/*
 * Streams one HTTP GET into a local file as an RxJava Observable whose work runs on the io
 * scheduler. The emitter's cancellable and the loop's isDisposed check tie the download to the
 * subscription. Disposing stops both the network call and the writing. Progress pairs come out of
 * the read loop. The final pair and completion follow only after the stream ends and the byte
 * count agrees with the declared length. Every instance shares the one OkHttpClient in the
 * companion.
 */
package com.quararen.renovace2.request.download

import android.util.Pair
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads url into filePath on the io scheduler. Emits (bytes written, total bytes) pairs; the
 * last one, with written == total, comes once the file is complete, then the stream completes.
 */
class DownloadRequest(private val url: String, private val filePath: String) {

    fun download(): Observable<Pair<Long, Long>> = Observable.create<Pair<Long, Long>> { emitter ->
        val call = client.newCall(Request.Builder().url(url).build())
        // Disposing the subscription cancels the OkHttp call, which also unblocks an execute or
        // read that is waiting on the network.
        emitter.setCancellable { call.cancel() }
        call.execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code} for $url")
            }
            val body = response.body ?: throw IOException("empty body for $url")
            val total = body.contentLength()
            val file = File(filePath)
            file.parentFile?.mkdirs()
            var written = 0L
            var lastPercent = -1L
            body.byteStream().use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    while (!emitter.isDisposed) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        written += read
                        // Progress only while unfinished and the size is known, at most once per percent.
                        if (total > 0 && written < total && written * 100 / total != lastPercent) {
                            // The percent is an integer. For example, 4,096 of 100,000 bytes gives
                            // 409,600 / 100,000 = 4, and later chunks that still give 4 emit
                            // nothing.
                            lastPercent = written * 100 / total
                            emitter.onNext(Pair(written, total))
                        }
                    }
                }
            }
            // A disposed stream keeps whatever part of the file was written and emits nothing
            // more.
            if (emitter.isDisposed) return@create
            // contentLength is -1 when the size is unknown. In that case this check is skipped and
            // any amount read counts as complete.
            if (total > 0 && written != total) {
                throw IOException("incomplete download: $written of $total bytes")
            }
            // For an unknown size, the bytes written stand in as the total, so this last pair
            // always has written equal to total.
            emitter.onNext(Pair(written, if (total > 0) total else written))
            emitter.onComplete()
        }
    }.subscribeOn(Schedulers.io())

    private companion object {
        val client = OkHttpClient()
    }
}
