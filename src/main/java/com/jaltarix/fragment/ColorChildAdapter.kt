/*
 * Binds each ColorGroupModel preview entry to a row that shows sampleColor as text, shows name,
 * and paints iv_image with sampleColor parsed as a color.
 */
package com.jaltarix.fragment

import android.graphics.Color
import android.widget.ImageView
import com.jaltarix.R
import com.jaltarix.entity.ColorGroupModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ColorChildAdapter(
    model: ColorGroupModel, layoutId: Int,
    list: MutableList<ColorGroupModel>?
)
    : BaseQuickAdapter<ColorGroupModel, BaseViewHolder>(layoutId, list) {
    override fun convert(holder: BaseViewHolder, item: ColorGroupModel) {
        holder.setText(R.id.tv_color_value, item.sampleColor)
        holder.setText(R.id.tv_color_name, item.name)

        // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named color, and
        // throws IllegalArgumentException otherwise, so every sampleColor reaching this row must
        // be in such a form.
        holder.getView<ImageView>(R.id.iv_image).setBackgroundColor(
            Color.parseColor(item.sampleColor)
        )
    }
}
