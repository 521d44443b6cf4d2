package com.kd.base.voice

import android.media.MediaRecorder
import com.quararen.ut.constans.FileConstants
import java.io.File

/**
 * Records a voice message into the audio cache folder. After stopRecording, filePath is the file
 * and timeInterval its length in whole seconds.
 */
class RecorderHelper {

    private var recorder: MediaRecorder? = null
    private var startTime = 0L

    var isRecording = false
        private set
    var filePath: String = ""
        private set
    var timeInterval: Long = 0
        private set

    fun startRecording() {
        if (isRecording) return
        val dir = File(FileConstants.CACHE_AUDIO_DIR)
        if (!dir.exists()) dir.mkdirs()
        filePath = File(dir, "${System.currentTimeMillis()}.m4a").absolutePath
        timeInterval = 0
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(filePath)
                prepare()
                start()
            }
            startTime = System.currentTimeMillis()
            isRecording = true
        } catch (e: Exception) {
            e.printStackTrace()
            recorder?.release()
            recorder = null
        }
    }

    fun stopRecording() {
        if (!isRecording) return
        isRecording = false
        timeInterval = (System.currentTimeMillis() - startTime) / 1000
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // stop throws when nothing was captured yet; the clip is then empty.
            e.printStackTrace()
            timeInterval = 0
        }
        recorder?.release()
        recorder = null
    }
}
