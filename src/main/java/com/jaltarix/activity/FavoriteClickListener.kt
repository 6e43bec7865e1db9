/*
 * Flips a palette's favorite flag on tap, then updates the toast, the row's icon and the stored
 * flag, all from the new model value.
 */
package com.jaltarix.activity

import android.view.View
import com.jaltarix.R
import com.jaltarix.entity.PaletteModel
import com.jaltarix.util.PaletteDao
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 收藏切换监听器
 */
internal class FavoriteClickListener(
    private val model: PaletteModel, private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any nonzero value becomes 0, so after one tap the flag is always 0 or 1.
        model.isFavorite = if (model.isFavorite == 0) 1 else 0
        ToastUtils.showShort(if (model.isFavorite == 1) "收藏成功" else "取消收藏")
        holder.setImageResource(
            R.id.iv_collection,
            if (model.isFavorite == 1) R.mipmap.ic_collection_1 else R.mipmap.ic_collection_0
        )
        PaletteDao.setFavorite(model.isFavorite, model.paletteId)
    }
}
