/*
 * Plays the clip at path1 in a looping video view, lets the user pick a playback speed from a
 * five-item wheel, and on confirm writes a re-timed copy through EpEditor. A main-thread handler
 * polls the player to keep the play icon and the time label in step. The position it stores in
 * msec is what onResume seeks back to after onPause has paused playback.
 */
package com.velrizo.video.ytwo.activity

import VideoHandle.EpEditor
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.velrizo.video.ytwo.App
import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.base.BaseVideoActivity
import com.velrizo.video.ytwo.util.FileUtils
import com.velrizo.video.ytwo.util.MediaUtils
import kotlinx.android.synthetic.main.activity_variable_speed.*

/**
 * 视频变速
 */
class VariableSpeedActivity : BaseVideoActivity() {
    // Rate handed to EpEditor.changePTS; it stays 1f until the wheel selects another item, and at
    // 1f the confirm button refuses to save.
    private var speed = 1f
    var totalTime = "00:00"
    var msec = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_variable_speed

    }

    override fun init() {
        // When loadPath1 reports failure, setup stops here and no view gets a listener.
        if (!loadPath1()) return

        qib_cancel.setOnClickListener { finish() }
        qib_sure.setOnClickListener {
            if (speed == 1f) {
                Toast.makeText(this, "没有变速，无需保存！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            save()
        }
        initVideo()
        initSpeed()
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    // Refreshes the play button and the time label every 50 ms while the video plays
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Re-posted after each refresh, so the loop lives only while the video plays; once a
        // message finds it paused, the loop ends until start() is called again.
        val runnable = Runnable {
            start()
        }

        fun start() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                qib_media_controller.setImageResource(R.mipmap.ic_video_pause)
                msec = video_view.currentPosition
                tv_time.text = MediaUtils.updateTime2(msec) + "/" + totalTime
                postDelayed(runnable, 50)
            } else {
                qib_media_controller.setImageResource(R.mipmap.ic_video_play)
            }
        }
    }

    private fun initVideo() {
        var isPrepared = false

        video_view.setVideoPath(path1)
        video_view.setOnPreparedListener { mediaPlayer: MediaPlayer ->
            if (!isPrepared) {
                totalTime = MediaUtils.updateTime2(mediaPlayer.duration.toLong())
                tv_time.text = "00:00/$totalTime"
                isPrepared = true
                video_view.start()
                handler.start()
            }
        }

        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
        }

        qib_media_controller.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                // Polling has to be restarted here because the handler loop stops as soon as it
                // sees playback paused.
                handler.start()
            }
        }
    }

    private fun initSpeed() {
        wheel_view_speed.setItems(arrayListOf("1/4", "1/2", "1", "2", "4"))
        wheel_view_speed.selectIndex(2)
        // Index 2 ("1") falls to the else branch; for example, index 0 gives 1 / 4f = 0.25 and
        // index 4 gives 4f.
        wheel_view_speed.setOnWheelItemSelectedListener { index: Int ->
            when(index) {
                0 -> speed = 1 / 4f
                1 -> speed = 1 / 2f
                3 -> speed = 2f
                4 -> speed = 4f
                else -> speed = 1f
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // msec comes from the last poll, so the restored position can trail real playback by up to
        // one 50 ms tick.
        if (!video_view.isPlaying) video_view.seekTo(msec)
    }
    
    override fun onPause() {
        super.onPause()
        // Pausing goes through the play/pause button's listener, the same path a user tap takes.
        if (video_view.isPlaying) qib_media_controller.performClick()
    }

    override fun doSave() {
        showLoading("正在处理变速...")
        val videoPath = App.getContext().videoPath
        val fileName = FileUtils.getRandomFileName()
        // The output keeps the source file's extension, e.g. ".mp4"; a name without one gets ".mp4".
        val suffix = "." + path1.substringAfterLast('/').substringAfterLast('.', "mp4")
        val output = "${videoPath}/video_$fileName$suffix"
        val onEditorListener = onEditorListenerShowVideo(output)
        // PTS.ALL applies the speed to all streams, and the listener built for output receives the
        // result.
        EpEditor.changePTS(path1, output, speed, EpEditor.PTS.ALL, onEditorListener)
    }
}
