/*
 * Binds each color string to one grid cell, painting the swatch with the parsed color and showing
 * the same string as its label.
 */
package com.jaltarix.activity

import android.graphics.Color
import com.jaltarix.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 颜色子项适配器
 */
class ColorChildAdapter(list: ArrayList<String>, layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Color.parseColor throws IllegalArgumentException on any string it cannot parse.
        holder.setBackgroundColor(R.id.iv_image, Color.parseColor(item))
        holder.setText(R.id.tv_color_name, item)
    }
}
