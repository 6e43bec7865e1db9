/*
 * Copies the tapped color string to the clipboard and confirms with a short toast.
 */
package com.jaltarix.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

internal class HomeColorCopyListener(private val childAdapter: HomeColorChildAdapter) :
    OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Reads the item from the child adapter given at construction, which is the same adapter
        // that dispatches the click.
        ClipboardUtils.copyText(childAdapter.getItem(position) as CharSequence?)
        ToastUtils.showShort("已复制到剪贴板")
    }

}
