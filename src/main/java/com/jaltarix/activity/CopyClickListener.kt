package com.jaltarix.activity

import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.a.a.c.d_2
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 子项颜色复制监听器
 */
internal class CopyClickListener(private val colorAdapter: ColorChildAdapter) : d_2 {
    /**
     * Copies the color string at the tapped position from the child adapter.
     */
    override fun c(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ClipboardUtils.copyText(colorAdapter.w(position))
        ToastUtils.r("已复制到剪贴板")
    }
}
