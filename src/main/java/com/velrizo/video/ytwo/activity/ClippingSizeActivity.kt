/*
 * Lets the user pick a rectangular region over a looping video preview and exports that region of
 * the video as a new file. Once loadPath1 succeeds, the video is prepared, and crop_view is
 * resized to the video's aspect ratio so the crop window can be mapped onto frame pixels. The
 * radio buttons lock or free the crop window's ratio. A main-looper handler polls playback every
 * 50 ms to refresh the time label and msec, which onResume seeks back to. doSave scales the crop
 * edges from view size to video size and passes them to EpEditor.
 */
package com.velrizo.video.ytwo.activity

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.edmodo.cropper.cropwindow.edge.Edge
import com.velrizo.video.ytwo.App
import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.base.BaseVideoActivity
import com.velrizo.video.ytwo.util.FileUtils
import com.velrizo.video.ytwo.util.MediaUtils
import kotlinx.android.synthetic.main.activity_clipping_size.*

class ClippingSizeActivity : BaseVideoActivity() {

    // Written only by the handler while the video plays, so after a pause it holds the last polled
    // position, at most about 50 ms old.
    private var  msec = 0 // 当前视频位置的时间
    private var  totalTime = "00:00" // 当前视频的总时间

    private var videoWidth = 0
    private var videoHeight = 0

    override fun getContentViewId(): Int = R.layout.activity_clipping_size

    override fun init() {
        if (loadPath1()) {
            qib_cancel.setOnClickListener { finish() }
            qib_sure.setOnClickListener { save() }

            // 视频初始化
            initVideo()

            // 尺寸初始化
            initClippingSize()

            // 广告初始化
            showSecondPageAd_TwoBanner(bannerView, bannerView2)
        }
    }

    private fun initVideo() {
        var isPrepared = false
        video_view.setVideoPath(path1)
        video_view.setOnPreparedListener { mp ->

            // 防止视频重复OnPrepared的处理
            if (!isPrepared) {
                isPrepared = true

                // 获得视频总时长
                totalTime = MediaUtils.updateTime2(mp.duration.toLong())
                tv_time.text = "00:00/$totalTime"

                video_view.start()
                handler.start()
                videoWidth = mp.videoWidth
                videoHeight = mp.videoHeight
                // 设置裁切区域与视频实际区域一致, 即是原画面
                val layoutParams = crop_view.layoutParams
                // Fits the video inside the current view box. For example, a 1920x1080 video
                // (ratio 1.78) in a 1080x1500 view (ratio 0.72) is width-bound, so the new size is
                // 1080x607. A taller video takes the view height instead.
                val ratio = videoWidth.toFloat() / videoHeight.toFloat()
                if (ratio > crop_view.width.toFloat() / crop_view.height) {
                    layoutParams.width = crop_view.width
                    layoutParams.height = (crop_view.width / ratio).toInt()
                } else {
                    layoutParams.width = (crop_view.height * ratio).toInt()
                    layoutParams.height = crop_view.height
                }
                crop_view.layoutParams = layoutParams
                // A blank bitmap of exactly the fitted size gives the cropper an image whose
                // bounds match the video area. No frame content is drawn into it.
                crop_view.setImageBitmap(Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888))
            }
        }
        // Restarts from the beginning so the preview loops.
        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
        }
        // handler.start() is needed only when resuming, because the polling loop stops by itself
        // once it sees the video paused and switches the icon to play.
        qib_media_controller.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                handler.start()
            }
        }
    }

    private fun initClippingSize() {
        // Options 2 to 5 lock the crop window to a width:height ratio, with 10:10 giving a square.
        // Option 1 lets it be resized freely.
        rg_clipping_size.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_clipping_size1 -> crop_view.setFixedAspectRatio(false)
                R.id.rb_clipping_size2 -> {
                    crop_view.setFixedAspectRatio(true)
                    crop_view.setAspectRatio(9, 16)
                }
                R.id.rb_clipping_size3 -> {
                    crop_view.setFixedAspectRatio(true)
                    crop_view.setAspectRatio(16, 9)
                }
                R.id.rb_clipping_size4 -> {
                    crop_view.setFixedAspectRatio(true)
                    crop_view.setAspectRatio(10, 10)
                }
                R.id.rb_clipping_size5 -> {
                    crop_view.setFixedAspectRatio(true)
                    crop_view.setAspectRatio(4, 3)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the last polled position, because the video was paused in onPause.
        if (!video_view.isPlaying) {
            // 就是在这里执行 VideoView 的seekTo()方法的
            video_view.seekTo(msec)
        }
    }

    override fun onPause() {
        super.onPause()
        if (video_view.isPlaying) {
            // Pauses through the same toggle the button uses, so the icon is updated by the
            // handler's next tick.
            qib_media_controller.performClick()
        }
    }

    override fun doSave() {
        showLoading("正在处理裁剪...")

        // Maps crop edges from crop_view size to video pixels by the width or height ratio. For
        // example, with a 1920-wide video, a 1080-wide view and the left edge at 270, 1920 * 270 /
        // 1080 = 480. Width and height are the scaled far edge minus the scaled near edge.
        val cropLeft = videoWidth * Edge.LEFT.coordinate / crop_view.width
        val cropTop = videoHeight * Edge.TOP.coordinate / crop_view.height
        val cropWidth = videoWidth * Edge.RIGHT.coordinate / crop_view.width - cropLeft
        val cropHeight = videoHeight * Edge.BOTTOM.coordinate / crop_view.height - cropTop

        val vpath = App.getContext().videoPath
        val randomFileName = FileUtils.getRandomFileName()
        // The output keeps the input's extension; a file name with no "." gets ".mp4".
        val suffix = "." + path1.substringAfterLast('/').substringAfterLast('.', "mp4") //输入视频文件的后缀名
        val outputPath = vpath + "/video_" + randomFileName + suffix

        //加载视频源
        val source = EpVideo(path1)
        //裁剪的宽度，裁剪的高度，x轴坐标，y轴坐标
        source.crop(cropWidth, cropHeight, cropLeft, cropTop)
        EpEditor.exec(source, EpEditor.OutputOption(outputPath), onEditorListenerShowVideo(outputPath))

    }

    // Drives the progress display on the main thread, so it may touch the views directly.
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {

        fun start() {
            sendEmptyMessage(0)
        }

        // While playing, it records the position, updates the label and reschedules itself through
        // runnable after 50 ms. Once paused, it shows the play icon and stops rescheduling.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                qib_media_controller.setImageResource(R.mipmap.ic_video_pause)
                msec = video_view.currentPosition
                tv_time.text = MediaUtils.updateTime2(msec.toLong()) + "/" + totalTime
                postDelayed(runnable, 50)
            } else {
                qib_media_controller.setImageResource(R.mipmap.ic_video_play)
            }
        }

        val runnable: Runnable = Runnable { start() }

    }

}
