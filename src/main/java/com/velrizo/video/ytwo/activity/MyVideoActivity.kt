/*
 * Lists the videos found under the app's video path in a two-column grid, and opens the preview
 * screen with an item's path when it is tapped. On init it asks for the storage permission group.
 * The list is loaded only when every permission in that group is granted; otherwise the empty view
 * shows a button that leads to the system permission page. When the user comes back from that
 * page, the list is reloaded if storage is now granted.
 */
package com.velrizo.video.ytwo.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.velrizo.video.ytwo.App
import com.velrizo.video.ytwo.R
import com.velrizo.video.ytwo.ad.AdActivity
import com.velrizo.video.ytwo.adapter.MyVideoAdapter
import com.velrizo.video.ytwo.entity.MediaModel
import com.velrizo.video.ytwo.util.MediaUtils
import kotlinx.android.synthetic.main.activity_my_video.*

/**
 * 我的视频 列表
 */
class MyVideoActivity : AdActivity() {

    private lateinit var adapter: MyVideoAdapter

    override fun getContentViewId(): Int = R.layout.activity_my_video

    override fun init() {
        topBar.setTitle("我的剪辑")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        // The adapter starts with an empty list and is filled only by loadMyVideo, so a tap can
        // only reach items that were loaded.
        adapter = MyVideoAdapter(arrayListOf())
        adapter.setOnItemClickListener { _, _, position ->
            PreviewVideoActivity.show(this@MyVideoActivity,adapter.getItem(position).path)
        }

        recycler_my_video.layoutManager = GridLayoutManager(this, 2)
        recycler_my_video.adapter = adapter

        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .request(object :OnPermissionCallback{
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // A partial grant (all == false) is handled the same way as a denial.
                    if (all)loadMyVideo()
                    else noPermission()
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    noPermission()
                }
            })

        //加载第二页广告
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }

    private fun noPermission(){
        empty_view.show(false,"未授予访问存储权限，无法查看我的视频",null,"去授权"
        ) {
            //申请权限
            XXPermissions.startPermissionActivity(this, Permission.Group.STORAGE)
        }
    }

    /**
     * 加载我的视频数据
     */
    private fun loadMyVideo(){
        MediaUtils.loadVideos(this, App.getContext().videoPath,object : MediaUtils.LoadMediaCallback{
            override fun callback(medias: ArrayList<MediaModel>) {
                // setNewInstance replaces the whole list before isEmpty reads itemCount, so the
                // empty view always matches the newly loaded result.
                adapter.setNewInstance(medias)
                isEmpty()
            }
        })
    }

    /**
     * 判断视频是否为空
     */
    private fun isEmpty(){
        if (adapter.itemCount > 0){
            empty_view.hide()
        }else{
            empty_view.show("还没有作品哦~","")
        }
    }

    // This runs on return from the system permission page, which noPermission's button opens, so
    // granting there shows a loading state and then the videos.
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, Permission.Group.STORAGE)){
            empty_view.show(true,"正在加载...",null,null,null)
            loadMyVideo()
        }
    }
}
