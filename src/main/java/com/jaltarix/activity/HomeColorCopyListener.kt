package com.jaltarix.activity

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.e_2
import com.chad.library.a.a.a
import com.chad.library.a.a.c.d_2

/**
 * Copies the tapped swatch's colour text to the clipboard.
 */
internal class HomeColorCopyListener(private val childAdapter: HomeColorChildAdapter) :
    d_2 {

    override fun c(
        adapter: a<*, *>,
        view: View,
        position: Int
    ) {
        // Reads the item from the child adapter the listener was built with, not from the adapter
        // argument.
        e_2.a(childAdapter.w(position) as CharSequence?)
        ToastUtils.r("已复制到剪贴板")
    }

}
