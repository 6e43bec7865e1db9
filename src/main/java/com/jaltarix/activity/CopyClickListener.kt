/*
 * Copies a tapped color string to the clipboard and confirms it with a short toast.
 */
package com.jaltarix.activity

import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 子项颜色复制监听器
 */
internal class CopyClickListener(private val colorAdapter: ColorChildAdapter) : OnItemClickListener {
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes colorAdapter, not the baseAdapter argument, so this listener
        // belongs on that same adapter.
        ClipboardUtils.copyText(colorAdapter.getItem(position))
        ToastUtils.showShort("已复制到剪贴板")
    }
}
