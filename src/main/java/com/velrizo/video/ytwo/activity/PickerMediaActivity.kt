/*
 * Lets the user pick pictures, videos or audio from local storage, depending on the type in the
 * PickerMediaParameter passed in the intent, within the parameter's min and max counts. Init reads
 * the parameters and any previously picked items, builds a four-column grid, then requests
 * MANAGE_EXTERNAL_STORAGE. Only a full grant triggers loadData, which picks the loader matching
 * the type; every loader feeds the adapter and then refreshes the empty view. Without the
 * permission, a button leads to the system settings, and turnSystemPermissionBack reloads if
 * access was granted there. The confirm button checks the selection count and returns the checked
 * models as the result.
 */
package com.velrizo.video.ytwo.activity

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.ad.AdActivity
import com.velrizo.video.ytwo.adapter.PickerMediaAdapter
import com.velrizo.video.ytwo.entity.MediaModel
import com.velrizo.video.ytwo.entity.PickerMediaParameter
import com.velrizo.video.ytwo.util.MediaUtils
import kotlinx.android.synthetic.main.activity_picker_media.*
import java.io.Serializable

/**
 * 选择音频/图片/视频
 */
class PickerMediaActivity : AdActivity() {

    private lateinit var adapter: PickerMediaAdapter
    /**
     * Filled from pickerMediaParameter.type in init and reused in the title bar, the empty and
     * permission messages, and the min/max tips.
     */
    private lateinit var title:String
    /**
     * 选择媒体的规则
     */
    private lateinit var pickerMediaParameter: PickerMediaParameter

    override fun getContentViewId(): Int = R.layout.activity_picker_media

    override fun init() {

        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener { nextStep() }

        //展示广告
        showSecondPage_SmallBanner(bannerView)

        // Without a "PickerMediaOptions" extra, a default PickerMediaParameter is used, so the
        // rest of the screen never sees null.
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions") ?: PickerMediaParameter()
        // This type mapping must stay in step with loadData: 1 means pictures, 2 means videos, and
        // any other value means audio.
        title = when(pickerMediaParameter.type){
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        topBar.setTitle("选择$title")
        val oldPickers = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // Previously picked items go to the adapter only when the list is non-empty, so an absent
        // or empty extra starts with nothing checked.
        adapter = if (oldPickers.isNullOrEmpty()){
            PickerMediaAdapter(arrayListOf(), pickerMediaParameter.max)
        } else PickerMediaAdapter(arrayListOf(), pickerMediaParameter.max, oldPickers)
        adapter.setListener(object :PickerMediaAdapter.Listener{
            override fun maxPickerPrompt() {
                // Pictures use the counter "张" and the other types use "个"; for example, with max
                // 9 and type 1 the tip reads 最多9张图片.
                showNormalTip(topBar,"最多${pickerMediaParameter.max}${if (pickerMediaParameter.type==1)"张" else "个"}$title")
            }
        })

        recycler_picker_media.layoutManager = GridLayoutManager(this, 4)
        recycler_picker_media.adapter = adapter

        //去除刷新动画
        val defaultItemAnimator = recycler_picker_media.itemAnimator as SimpleItemAnimator
        defaultItemAnimator.supportsChangeAnimations = false

        // A partial grant is treated the same as a denial and shows the permission prompt instead
        // of loading.
        XXPermissions.with(this)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object :OnPermissionCallback{
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all)loadData()
                    else noPermission()
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    noPermission()
                }
            })
    }

    private fun noPermission(){
        empty_picker_media.show(false,"未授予访问存储权限，无法访问本地${title}！","","去授权"
        ) {
            //申请权限
            XXPermissions.startPermissionActivity(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
    }

    /**
     * This pairs with the button in noPermission: after returning from system settings, the screen
     * reloads only if the permission is now held.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            empty_picker_media.show(true,"正在加载...",null,null,null)
            loadData()
        }
    }

    /**
     * 跟进条件 检索数据
     */
    private fun loadData(){
        when(pickerMediaParameter.type){
            1 -> loadPic()
            2 -> loadVideo()
            else -> loadAudio()
        }
    }

    /**
     * 加载图片
     */
    private fun loadPic() {
        MediaUtils.loadPictures(this,object : MediaUtils.LoadMediaCallback{
            override fun callback(medias: ArrayList<MediaModel>) {
                adapter.setNewInstance(medias)
                isEmpty()
            }
        })
    }

    private fun loadVideo() {
        MediaUtils.loadVideos(this,object : MediaUtils.LoadMediaCallback{
            override fun callback(medias: ArrayList<MediaModel>) {
                adapter.setNewInstance(medias)
                isEmpty()
            }
        })
    }

    private fun loadAudio() {
        MediaUtils.loadAudios(this,object : MediaUtils.LoadMediaCallback{
            override fun callback(medias: ArrayList<MediaModel>) {
                adapter.setNewInstance(medias)
                isEmpty()
            }
        })
    }

    /**
     * The recycler is made visible only here, when items exist; with no items the message names
     * the current media type, such as 暂无视频.
     */
    private fun isEmpty(){
        if (adapter.itemCount > 0){
            empty_picker_media.hide()
            recycler_picker_media.visibility = View.VISIBLE
        }else{
            empty_picker_media.show(false,"暂无$title",null,null,null)
        }
    }

    /**
     * 下一步
     */
    private fun nextStep(){
        // The empty check runs before the min check, so nothing selected always gives 请选择 even
        // when min is zero or negative.
        if (adapter.checkModels.isEmpty()){
            showNormalTip(topBar,"请选择$title")
            return
        }
        val size = adapter.checkModels.size
        // For example, with min 3, type 2 and two videos checked, the tip is 最少3个视频 and the screen
        // stays open.
        if (size < pickerMediaParameter.min){
            showNormalTip(topBar,"最少${pickerMediaParameter.min}${if (pickerMediaParameter.type==1)"张" else "个"}$title")
            return
        }
        val data = Intent()
        // The picked models go back under the same "PickerMediaOptions" key that carried the input
        // parameters, and are cast to Serializable, so checkModels must be Serializable at
        // runtime.
        data.putExtra("PickerMediaOptions", adapter.checkModels as Serializable)
        // Callers tell a confirmed pick apart by result code 1000.
        setResult(1000,data)
        finish()
    }
}
