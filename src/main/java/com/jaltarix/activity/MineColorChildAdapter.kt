/*
 * Binds each color string to one grid cell: it fills the swatch with that color and shows the
 * string as its label.
 */
package com.jaltarix.activity

import android.graphics.Color
import com.jaltarix.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MineColorChildAdapter(
    data: ArrayList<String>?,
    layoutResId: Int,
    items: List<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, items) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Color.parseColor throws on any string it cannot parse, such as an empty piece left by a
        // double comma.
        holder.setBackgroundColor(R.id.iv_image, Color.parseColor(item))
        holder.setText(R.id.tv_color_name, item)

    }
}
