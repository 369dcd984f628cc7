/*
 * Lets the user choose a time range of a video and turns that range into a GIF with an
 * ffmpeg-style command run through EpEditor. init stops early if loadPath1 fails, then wires the
 * cancel and save buttons, sets up looping playback and the range seek bar. The prepared callback
 * sizes the range bar in milliseconds once, and onRangeChanged stores start and end in seconds for
 * doSave. A main-thread handler polls the position every 50 ms while playing, updating the time
 * label and the play/pause icon; the play button and onPause both toggle playback through
 * qib_media_controller.
 */
package com.velrizo.video.ytwo.activity

import VideoHandle.EpEditor

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.velrizo.video.ytwo.App
import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.base.BaseVideoActivity
import com.velrizo.video.ytwo.util.FileUtils
import com.velrizo.video.ytwo.util.MediaUtils
import kotlinx.android.synthetic.main.activity_clipping_time.*

class ToGifActivity : BaseVideoActivity() {

    override fun init() {
        tv_title.text = "转GIF"

        // When loadPath1 returns false, none of the listeners or ads below are set up.
        if (!loadPath1()) {
            return
        }

        qib_cancel.setOnClickListener { finish() }
        qib_sure.setOnClickListener { save() }

        initVideo()

        initClippingTime()

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    var totalTime = "00:00"
    private fun initVideo() {
        video_view.setVideoPath(path1)

        // The flag keeps the range bar and labels from being reset if the prepared callback fires
        // again.
        var isPrepared = false
        video_view.setOnPreparedListener {
            if (!isPrepared) {
                isPrepared = true
                totalTime = MediaUtils.updateTime2(it.duration)
                tv_time.text = "00:00/$totalTime"
                tv_clipping_time.text = "调整后时长：$totalTime"
                // The range is in milliseconds, and the third value keeps the two thumbs at least
                // 1000 ms apart.
                sb_range_time.setRange(0.0f, it.duration.toFloat(), 1000.0f)
                sb_range_time.setProgress(0.0f, it.duration.toFloat())

                video_view.start()
                handler.start()
            }
        }

        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
        }

        // Starting also restarts the poll loop; pausing needs no call, since the next poll sees
        // isPlaying false, shows the play icon and stops.
        qib_media_controller.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                handler.start()
            }
        }
    }

    private var start: Float = 0f
    private var end: Float = 0f
    private fun initClippingTime() {
        sb_range_time.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                sb_range_time.leftSeekBar.setIndicatorText(MediaUtils.updateTime2(leftValue.toLong()))
                sb_range_time.rightSeekBar.setIndicatorText(MediaUtils.updateTime2(rightValue.toLong()))
                // Seconds feed the command directly; thumbs at 2500 and 7500 ms give start 2.5 and
                // end 7.5, so the GIF covers 5.0 seconds.
                start = leftValue / 1000
                end = rightValue / 1000

                tv_clipping_time.text =
                        MediaUtils.formatTimeUnit2("调整后时长：", rightValue.toLong(), leftValue.toLong())
            }
        })
    }

    // Last polled position in milliseconds, used by onResume to show the same frame again.
    var msec: Int = 0
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                qib_media_controller.setImageResource(R.mipmap.ic_video_pause)
                msec = video_view.currentPosition
                tv_time.text = "${MediaUtils.updateTime2(msec)}/$totalTime"
                postDelayed(runnable, 50)
            } else {
                qib_media_controller.setImageResource(R.mipmap.ic_video_play)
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
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
        }
    }

    override fun onPause() {
        super.onPause()
        if (video_view.isPlaying) {
            // Pausing through the button's own listener keeps the icon and the poll loop in step
            // with the player.
            qib_media_controller.performClick()
        }
    }

    override fun doSave() {
        showLoading("正在转GIF...")
        // A random name under the image directory keeps repeated conversions from overwriting each
        // other.
        val path = App.getContext().getImgPath() + "/img_" + FileUtils.getRandomFileName() + ".gif"
        // -ss before -i seeks the input to start, -t limits the output to the chosen length, -r 10
        // writes 10 frames per second and scale=320:-1 sets a width of 320 pixels with the height
        // following the aspect ratio.
        val cmd = "-ss $start -i $path1 -t ${end - start} -f gif -b 2000k -r 10 -vf scale=320:-1 $path"
        // The listener is given the output path so it can act on the GIF once the command
        // finishes.
        EpEditor.execCmd(cmd, 0L, onEditorListenerShowImg(path))
    }

    override fun getContentViewId(): Int = R.layout.activity_clipping_time
}
