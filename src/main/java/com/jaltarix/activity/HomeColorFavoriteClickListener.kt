/*
 * Toggles a palette's favorite flag when its collection icon is tapped. It flips the in-memory
 * model, shows a toast, swaps the icon in the bound row, and then writes the new flag through
 * PaletteDao.
 */
package com.jaltarix.activity

import android.view.View
import com.jaltarix.R
import com.jaltarix.entity.PaletteModel
import com.jaltarix.util.PaletteDao
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class HomeColorFavoriteClickListener(
    private val model: PaletteModel,
    private val holder: BaseViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Any value other than 0 counts as set and becomes 0.
        model.isFavorite = if (model.isFavorite == 0) 1 else 0
        ToastUtils.showShort(if (model.isFavorite == 1) "收藏成功" else "取消收藏")

        holder.setImageResource(
            R.id.iv_collection,
            if (model.isFavorite == 1) R.mipmap.ic_collection_1 else R.mipmap.ic_collection_0
        )

        // The model is changed first, so a later rebind of this row, which reads item.isFavorite,
        // shows the new state; the write runs on the click thread.
        PaletteDao.setFavorite(model.isFavorite, model.paletteId)
    }
}
