/*
 * Plays a local video file in a loop, with a seek bar and elapsed and total time labels. show
 * starts the screen with the path as an intent extra; init checks the path, then on prepare sizes
 * the seek bar to the video and starts playback together with a main-thread polling loop. The
 * handler copies the playback position into the seek bar every 50 ms while the video plays and
 * ends the loop once it stops. isTrackingTouch is shared between the seek bar listener and the
 * handler so a drag in progress is not overwritten.
 */
package com.velrizo.video.ytwo.activity

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.SeekBar
import android.widget.Toast

import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.ad.AdActivity
import com.velrizo.video.ytwo.util.MediaUtils
import kotlinx.android.synthetic.main.activity_preview_video.*

import java.io.File

import org.jetbrains.anko.startActivity

class PreviewVideoActivity : AdActivity() {
    companion object {
        private val paramsPath = "paramsPath"
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<PreviewVideoActivity>(paramsPath to path)
        }
    }

    /**
     * Stays true for the whole drag; the video only seeks when the thumb is released.
     */
    var isTrackingTouch = false

    override fun init() {
        qib_back.setOnClickListener { finish() }

        val path = intent.getStringExtra(paramsPath)
        // A null or empty extra, or a path with no file on disk, shows a toast and closes the
        // screen before any listener is attached.
        if (path.isNullOrEmpty() ||  !File(path).exists()) {
            Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT)
                    .show()
            finish()
            return
        }

        video_view.setVideoPath(path)
        video_view.setOnPreparedListener {
            // Seek bar units are milliseconds, so currentPosition goes straight into progress and
            // progress straight into seekTo.
            sb_video_progress.max = it.duration
            tv_time_end.text =
                    MediaUtils.updateTime2(it.duration)
            video_view.start()
            handler.start()
        }

        // Loops playback by rewinding to zero on completion. Polling starts again as one loop: a
        // poll still pending is dropped, so replays never add a second loop.
        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
            handler.removeCallbacksAndMessages(null)
            handler.start()
        }

        sb_video_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_time_start.text =
                        MediaUtils.updateTime2(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isTrackingTouch = false
                video_view.seekTo(sb_video_progress.progress)
            }
        })

        showSecondPage_SmallBanner(bannerView)
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // When playback has stopped, no further poll is posted, so the loop ends until
            // handler.start is called again.
            if (video_view.isPlaying) {
                if (!isTrackingTouch) {
                    sb_video_progress.progress = video_view.currentPosition
                    tv_time_start.text = MediaUtils.updateTime2(sb_video_progress.progress)
                }

                // A 50 ms delay gives about twenty updates per second.
                postDelayed(runnable, 50)
            }
        }

        val runnable = object : Runnable {
            override fun run() {
                start()
            }
        }

        fun start() {
            sendEmptyMessage(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the frame at the last shown progress, since onPause only pauses playback.
        if (!video_view.isPlaying) {
            video_view.seekTo(sb_video_progress.progress)
        }
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun getContentViewId(): Int = R.layout.activity_preview_video
}
