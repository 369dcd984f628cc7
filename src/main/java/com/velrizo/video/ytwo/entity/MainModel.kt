/*
 * Supplies fixed icon pairs for two main-screen tabs, and each getter builds a fresh list of three
 * MainModel entries.
 */
package com.velrizo.video.ytwo.entity

import com.velrizo.video.ytwo.R

/**
 * Holds two drawable resource ids; in both lists the resource whose name ends in s is passed as
 * icon and the plain one as iconSelected.
 */
class MainModel(val icon: Int, val iconSelected: Int) {
    companion object {
        @JvmStatic
        fun getModel1(): ArrayList<MainModel> {
            return arrayListOf(
                MainModel(R.mipmap.ic_main_tab1_item1s, R.mipmap.ic_main_tab1_item1),
                MainModel(R.mipmap.ic_main_tab1_item2s, R.mipmap.ic_main_tab1_item2),
                MainModel(R.mipmap.ic_main_tab1_item3s, R.mipmap.ic_main_tab1_item3),
            )
        }

        @JvmStatic
        fun getModel2(): ArrayList<MainModel> {
            return arrayListOf(
                MainModel(R.mipmap.ic_main_tab2_item1s, R.mipmap.ic_main_tab2_item1),
                MainModel(R.mipmap.ic_main_tab2_item2s, R.mipmap.ic_main_tab2_item2),
                MainModel(R.mipmap.ic_main_tab2_item3s, R.mipmap.ic_main_tab2_item3),
            )
        }
    }
}
