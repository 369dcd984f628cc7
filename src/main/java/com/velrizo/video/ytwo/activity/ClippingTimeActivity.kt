/*
 * Lets the user trim a video to a time range and save the trimmed copy. Once the video is
 * prepared, its length sets up the range bar and the time labels, and playback and the
 * position-polling handler start. Dragging the range bar writes start and end in seconds, and
 * confirming checks them before calling save(). doSave clips from start for end − start seconds
 * into a new file. The handler keeps the current position in msec, and onResume seeks back to it.
 */
package com.velrizo.video.ytwo.activity

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.velrizo.video.ytwo.App
import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.base.BaseVideoActivity
import com.velrizo.video.ytwo.util.FileUtils
import com.velrizo.video.ytwo.util.MediaUtils
import kotlinx.android.synthetic.main.activity_clipping_time.*

/**
 * 视频裁剪：时间
 */
class ClippingTimeActivity : BaseVideoActivity() {

    // Last playback position in milliseconds, kept by the handler and used by onResume to seek
    // back.
    private var msec: Int = 0
    private var totalTime = "00:00" //视频总时长
    // start and end are in seconds, derived from the range bar's millisecond values, so a left
    // thumb at 1500 ms gives 1.5.
    private var start = 0f
    private var end = 0f

    override fun init() {
        tv_title.text = "时长裁剪"

        if (!loadPath1()) return

        qib_cancel.setOnClickListener {
            finish()
        }

        qib_sure.setOnClickListener {
            // Both values at 0 means no range has been set yet, so nothing is clipped.
            if (start == 0f && end == 0f) {
                Toast.makeText(this, "裁剪错误！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The range covers the whole video: for an 8000 ms video this is start 0.0 and end
            // 8.0.
            if ((start == 0f && end == video_view.duration / 1000f)) {
                Toast.makeText(this, "没有裁剪，无需保存！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            save()
        }

        initVideo()
        initClippingTime()

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun initVideo() {
        video_view.setVideoPath(path1)

        // Limits setup to the first prepared callback, so a later one does not reset the range or
        // restart the poll loop.
        var isPrepared = false
        video_view.setOnPreparedListener {
            if (!isPrepared) {
                isPrepared = true

                totalTime = MediaUtils.updateTime2(it.duration.toLong())
                tv_time.text = "00:00/$totalTime"
                tv_clipping_time.text = "调整后时长：$totalTime"
                // The range is in milliseconds, and the third argument is the bar's step or
                // minimum gap of 1000 ms between thumbs.
                sb_range_time.setRange(0f, it.duration.toFloat(), 1000f)
                sb_range_time.setProgress(0f, it.duration.toFloat())
                video_view.start()
                handler.start()
            }
        }

        // Playback loops: on completion it goes back to the start and plays again.
        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
        }

        qib_media_controller.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                // The poll loop stops once playback is paused, so resuming has to restart it.
                handler.start()
            }
        }
    }

    private fun initClippingTime() {
        sb_range_time.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                sb_range_time.leftSeekBar
                    .setIndicatorText(MediaUtils.updateTime2(leftValue.toLong()))
                sb_range_time.rightSeekBar
                    .setIndicatorText(MediaUtils.updateTime2(rightValue.toLong()))

                start = leftValue / 1000f
                end = rightValue / 1000f
                tv_clipping_time.text = MediaUtils.formatTimeUnit2(
                    "调整后时长：", rightValue.toLong(), leftValue.toLong()
                )
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }
        })
    }

    /**
     * handler初始化
     */
    private val handler = @SuppressLint("HandlerLeak")
    // Polls every 50 ms while the video plays, updating the time label and showing the pause icon.
    // When playback has stopped, it shows the play icon and does not reschedule, which ends the
    // loop.
    object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (video_view.isPlaying) {
                //获取到播放的时间
                qib_media_controller.setImageResource(R.mipmap.ic_video_pause)
                msec = video_view.currentPosition

                tv_time.text =
                    MediaUtils.updateTime2(msec.toLong()) + "/" + totalTime
                postDelayed(runnable, 50)
            } else
                qib_media_controller.setImageResource(R.mipmap.ic_video_play)
        }

        val runnable = Runnable {
            start()
        }

        fun start() {
            sendEmptyMessage(0)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_clipping_time
    }

    override fun onResume() {
        super.onResume()
        // Restores the last polled position after returning to the screen.
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
        }
    }

    override fun onPause() {
        super.onPause()
        if (video_view.isPlaying)
            // Pauses through the play/pause button, so the next handler tick switches the icon to
            // play.
            qib_media_controller.performClick()
    }

    override fun doSave() {
        showLoading("正在处理裁剪...")
        // The output keeps the source file's extension, taken from the last dot in its name, or
        // ".mp4" when the name has none.
        val outputPath = "${App.getContext().videoPath}/video_${FileUtils.getRandomFileName()}.${
            path1.substringAfterLast('/').substringAfterLast('.', "mp4")
        }"
        val epVideo = EpVideo(path1)
        // EpVideo.clip takes a start and a length in seconds, so a range of 2.0 to 7.5 becomes
        // clip(2.0, 5.5).
        epVideo.clip(start, end - start)
        EpEditor.exec(epVideo, EpEditor.OutputOption(outputPath),
            onEditorListenerShowVideo(outputPath))
    }

}
