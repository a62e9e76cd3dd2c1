package com.ve.demo.fragment

/**
 * Host activities of these fragments must implement this, since each fragment casts its context to
 * it in onAttach.
 */
interface IMenuClickListener {
    /**
     * 小标准功能点击
     * @param name : String
     */
    fun onSmallMenuClick(name: String)

    /**
     * more
     */
    fun onMoreClick()

    /**
     * 标准工具栏点击
     * @param name : String
     */
    fun onLiteMenuClick(name: String)
}
