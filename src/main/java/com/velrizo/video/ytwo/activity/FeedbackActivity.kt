/*
 * Feedback form screen: back closes it, and submit rejects the input only when both fields are
 * blank, otherwise showing a success toast and closing. Banner ads are shown as well.
 */
package com.velrizo.video.ytwo.activity

import android.widget.Toast
import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.ad.AdActivity
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈
 */
class FeedbackActivity : AdActivity() {

    override fun init() {
        topBar.setTitle("意见反馈")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        showSecondPageAd_TwoBanner(bannerView, bannerView2)

        //提交
        submit.setOnClickListener {
            val wechat = etContent1.text.toString()
            val message = etContent.text.toString()
            //参数验证
            if (wechat.trim { it <= ' ' }.isEmpty() && message.trim { it <= ' ' }.isEmpty()) {
                Toast.makeText(mActivity, "未输入内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_feedback
    }

}
