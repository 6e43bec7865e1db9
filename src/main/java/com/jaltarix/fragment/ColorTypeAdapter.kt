/*
 * Binds each ColorTypeModel grid cell: the swatch background comes from sampleColor, and the label
 * joins itemId and nameCN.
 */
package com.jaltarix.fragment

import android.graphics.Color
import com.jaltarix.R
import com.jaltarix.entity.ColorTypeModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ColorTypeAdapter(layoutRes: Int) :
    BaseQuickAdapter<ColorTypeModel, BaseViewHolder>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: ColorTypeModel) {


        holder.setBackgroundColor(
            R.id.iv_image,
            Color.parseColor(item.sampleColor)
        )

        // The label is the id, a dot, then the name; for example, itemId 3 gives "3." followed by
        // nameCN.
        holder.setText(R.id.tv_color_name, item.itemId.toString() + "." + item.nameCN)
    }
}
