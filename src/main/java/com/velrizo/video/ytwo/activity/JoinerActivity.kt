/*
 * Lets the user trim two videos and join them into one new mp4, with a preview player and a
 * millisecond range slider for each. The slider listeners turn each range into start and end
 * seconds. Saving runs a chain of calls: doSave reads both frame sizes and clips the first video,
 * doVideo2 clips the second, and joiner merges the two clips at the chosen size. Each step starts
 * the next from its success callback, and any failure deletes the temporary clips made so far. Two
 * main-thread handlers poll the players to keep the play/pause icons and the last positions
 * current.
 */
package com.velrizo.video.ytwo.activity

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.media.MediaMetadataRetriever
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
import kotlinx.android.synthetic.main.activity_joiner.*

class JoinerActivity : BaseVideoActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_joiner
    }

    override fun init() {
        // When loadPath reports failure, init returns before any listener, player or banner is set
        // up.
        if (!loadPath()) return

        qib_cancel.setOnClickListener { finish() }
        qib_sure.setOnClickListener { save() }

        initVideo()
        initClippingTime()

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun initVideo() {
        // Guards against the prepared callback firing again, so the slider range is not reset and
        // playback does not restart.
        var isPrepared = false
        video_view1.setVideoPath(path1)
        video_view1.setOnPreparedListener { mp ->
            if (!isPrepared) {
                isPrepared = true
                // Durations are in milliseconds, so a 65-second file gives a range of 0 to 65000
                // with the thumbs at least 1000 apart.
                sb_range_time1.setRange(0f, mp.duration.toFloat(), 1000f) //两个滑块最小间隔1秒
                sb_range_time1.setProgress(0f, mp.duration.toFloat())
                // Only the first video starts on its own; starting handler1 here begins the 50 ms
                // icon and position polling.
                video_view1.start()
                handler1.start()
            }
        }
        video_view1.setOnCompletionListener {
            video_view1.seekTo(0) //循环播放
            video_view1.start()
        }
        qib_media_controller1.setOnClickListener {
            if (video_view1.isPlaying) video_view1.pause()
            else {
                // Clicking the other video's button pauses it, so at most one preview plays at a
                // time.
                if (video_view2.isPlaying) qib_media_controller2.performClick()
                video_view1.start()
                handler1.start()
            }
        }

        var isPrepared2 = false
        video_view2.setVideoPath(path2)
        video_view2.setOnPreparedListener { mp ->
            if (!isPrepared2) {
                isPrepared2 = true
                // The second video is not started, so this seek only puts a visible frame in its
                // view.
                video_view2.seekTo(100) //跳到100ms以显示画面
                sb_range_time2.setRange(0f, mp.duration.toFloat(), 1000f) //两个滑块最小间隔1秒
                sb_range_time2.setProgress(0f, mp.duration.toFloat())
            }
        }
        video_view2.setOnCompletionListener {
            video_view2.seekTo(0) //循环播放
            video_view2.start()
        }
        qib_media_controller2.setOnClickListener {
            if (video_view2.isPlaying) video_view2.pause()
            else {
                if (video_view1.isPlaying) qib_media_controller1.performClick()
                video_view2.start()
                handler2.start()
            }
        }

        video_view1.requestFocus()
    }

    private fun initClippingTime() {
        sb_range_time1.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                sb_range_time1.leftSeekBar.setIndicatorText(MediaUtils.updateTime2(leftValue.toLong()))
                sb_range_time1.rightSeekBar.setIndicatorText(MediaUtils.updateTime2(rightValue.toLong()))
                // Slider values are milliseconds and the editor clip takes seconds: thumbs at 2500
                // and 8000 give start1 2.5 and end1 8.0.
                start1 = leftValue / 1000
                end1 = rightValue / 1000
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })

        sb_range_time2.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                sb_range_time2.leftSeekBar.setIndicatorText(MediaUtils.updateTime2(leftValue.toLong()))
                sb_range_time2.rightSeekBar.setIndicatorText(MediaUtils.updateTime2(rightValue.toLong()))
                start2 = leftValue / 1000
                end2 = rightValue / 1000
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })
    }

    // Last known playback position of the first video in milliseconds, updated by handler1 while
    // it plays.
    var msec1: Int = 100
    override fun onResume() {
        super.onResume()
        if (!video_view1.isPlaying) {
            // A stored position of 0 is replaced by 100 ms, matching the seek used to show a first
            // frame.
            if (msec1 == 0) msec1 = 100
            video_view1.seekTo(msec1)
        }
        if (!video_view2.isPlaying) {
            if (msec2 == 0) msec2 = 100
            video_view2.seekTo(msec2)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing goes through the button handlers, so the polling handler then sees a stopped
        // player and shows the play icon.
        if (video_view1.isPlaying) qib_media_controller1.performClick()
        if (video_view2.isPlaying) qib_media_controller2.performClick()
    }

    override fun doSave() {
        showLoading("正在处理拼接...")

        // getSize, the first clip and the chain after it start on this worker thread, so the
        // loading dialog can stay up meanwhile.
        Thread {
            try {
                getSize()
            } catch (e: RuntimeException) {
                runOnUiThread {
                    hideLoading()
                    showToast("处理失败，可能格式不支持或已处理过！")
                }
                return@Thread
            }

            // Each step writes to its own randomly named file under the app video folder, so the
            // two clips and the merged result do not overwrite each other.
            val outPath: String = App.getContext().videoPath + "/video_" + FileUtils.getRandomFileName() + ".mp4"

            val epVideo1 = EpVideo(path1)
            // clip takes a start and a length, so the end is turned into a duration: 2.5 to 8.0
            // seconds becomes clip(2.5, 5.5).
            epVideo1.clip(start1, end1 - start1)

            // EpEditor.exec, and the clip and merge after it, run off the UI thread. Their
            // callbacks hop back through runOnUiThread before touching views.
            EpEditor.exec(epVideo1, EpEditor.OutputOption(outPath), object : OnEditorListener {
                override fun onSuccess() {
                    // Clipping the second video starts only after the first clip is written, and
                    // its path is passed along for the merge and cleanup.
                    doVideo2(outPath)
                }

                override fun onFailure() {
                    runOnUiThread {
                        hideLoading()
                        // Only one temporary file exists at this point, so only it is removed.
                        MediaUtils.deleteVideo(this@JoinerActivity, outPath)
                        showToast("处理失败，可能格式不支持或已处理过！")
                    }
                }

                override fun onProgress(progress: Float) {
                    println("progress: $progress")
                }
            })
        }.start()
    }

    // Output size for the merge, set by getSize and read by joiner.
    private var w = 0
    private var h = 0
    fun getSize() {
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(path1)
        // getSize runs before any clipping. A file with no video width or height metadata throws
        // here, and doSave reports the failure.
        val w1 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
        val h1 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()

        mmr.setDataSource(path2)
        val w2 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
        val h2 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
        mmr.release()

        println("w1=" + w1 + ", h1=" + h1)
        println("w2=" + w2 + ", h2=" + h2)

        // Width and height both come from the taller video, with ties going to the second:
        // 1920x1080 and 1280x720 give 1920x1080.
        if (h1 > h2) { //取高度较大的视频尺寸
            w = w1
            h = h1
        } else {
            w = w2
            h = h2
        }
    }

    fun doVideo2(video1: String) {
        val outPath: String = App.getContext().videoPath + "/video_" + FileUtils.getRandomFileName() + ".mp4"

        val epVideo2 = EpVideo(path2)
        // Same seconds-to-length conversion as for the first video, using start2 and end2.
        epVideo2.clip(start2, end2 - start2)

        EpEditor.exec(epVideo2, EpEditor.OutputOption(outPath), object : OnEditorListener {
            override fun onSuccess() {
                // Both clips now exist, so the merge step gets both paths and becomes responsible
                // for deleting them.
                joiner(video1, outPath)
            }

            override fun onFailure() {
                runOnUiThread {
                    hideLoading()
                    deleteTempVideo(video1, outPath)
                    showToast("处理失败，可能格式不支持或已处理过！")
                }
            }

            override fun onProgress(progress: Float) {
                println("progress: $progress")
            }
        })
    }

    fun joiner(video1: String, video2: String) {
        val outPath: String = App.getContext().videoPath + "/video_" + FileUtils.getRandomFileName() + ".mp4"

        val list: MutableList<EpVideo> = ArrayList()
        list.add(EpVideo(video1))
        list.add(EpVideo(video2))

        val outputOption: EpEditor.OutputOption = EpEditor.OutputOption(outPath)
        // Both clips are merged at the size chosen by getSize, so that call must have run first.
        outputOption.setWidth(w)
        outputOption.setHeight(h)

        //合成
        EpEditor.merge(list, outputOption, object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    hideLoading()
                    // The merged file is complete, so both intermediate clips are removed before
                    // the new file is added to the media library.
                    deleteTempVideo(video1, video2)
                    MediaUtils.refreshSystemMedia(this@JoinerActivity, outPath)
                    showToast("保存成功~")
                    finish()
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    hideLoading()
                    deleteTempVideo(video1, video2)
                    showToast("处理失败，可能格式不支持或已处理过！")
                }
            }

            override fun onProgress(progress: Float) {
                println("progress: $progress")
            }
        })
    }

    // Each path is removed from the media library and then deleted from disk.
    fun deleteTempVideo(video1: String, video2: String) {
        MediaUtils.deleteVideo(mContext, video1)
        MediaUtils.deleteVideo(mContext, video2)
        FileUtils.delFile(video1)
        FileUtils.delFile(video2)
    }

    // Last known playback position of the second video in milliseconds, kept current by handler2
    // and used by onResume.
    var msec2: Int = 100
    private val handler2 = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view2.isPlaying) {
                qib_media_controller2.setImageResource(R.mipmap.ic_video_pause)
                msec2 = video_view2.currentPosition
                // Re-posting every 50 ms keeps polling only while the video plays; the first
                // message that finds it stopped sets the play icon and ends the loop.
                postDelayed(runnable, 50)
            } else qib_media_controller2.setImageResource(R.mipmap.ic_video_play)
        }

        val runnable = Runnable {
            start()
        }

        fun start() {
            sendEmptyMessage(0)
        }
    }

    private val handler1 = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view1.isPlaying) {
                qib_media_controller1.setImageResource(R.mipmap.ic_video_pause)
                msec1 = video_view1.currentPosition
                postDelayed(runnable, 50)
            } else qib_media_controller1.setImageResource(R.mipmap.ic_video_play)
        }

        val runnable = Runnable {
            start()
        }

        fun start() {
            sendEmptyMessage(0)
        }
    }

    // Trim bounds in seconds, set only by the slider listeners and 0 until the first range change.
    var start1: Float = 0f
    var end1: Float = 0f
    private var start2: Float = 0f
    private var end2: Float = 0f
}
