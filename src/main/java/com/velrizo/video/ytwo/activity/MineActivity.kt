/*
 * "Mine" screen: back closes it, one row opens FeedbackActivity, and the privacy row asks
 * PrivacyActivity to show the policy.
 */
package com.velrizo.video.ytwo.activity

import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.base.BaseActivity
import kotlinx.android.synthetic.main.activity_mine.*
import org.jetbrains.anko.startActivity

/**
 * 我的
 */
class MineActivity : BaseActivity() {

    override fun init() {
        topBar.setTitle("我的")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        feedback.setOnClickListener {
            startActivity<FeedbackActivity>()
        }

        layoutPrivacy.setOnClickListener {
            PrivacyActivity.showRule(this, PrivacyActivity.ShowPolicy)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_mine
    }

}
