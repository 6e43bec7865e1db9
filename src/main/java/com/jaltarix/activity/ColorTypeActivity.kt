/*
 * Shows one category's schemes from the bundled category_schemes.json, a JSON list of categories.
 * The "id" extra, -1 when absent, selects the first category whose itemId matches; "name" is only
 * the title. Its single colours make one row, then each two- and three-colour scheme adds its own
 * row, and each row holds a five-column grid of swatches.
 */
package com.jaltarix.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltarix.R
import com.jaltarix.base.BaseActivity
import com.jaltarix.entity.ColorTypeChildModel
import com.jaltarix.util.AssetReader
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * The colour schemes of one category ("id", "name"): its single colours, then its two- and
 * three-colour schemes, one row each; a tap on a swatch copies its colour.
 */
class ColorTypeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_color_list

    override fun initViews() {
        val name = intent.getStringExtra("name") ?: ""
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle(name)
            addLeftBackImageButton().setOnClickListener { finish() }
        }

        val id = intent.getIntExtra("id", -1)
        val schemes = GsonUtils.fromJson<List<ColorTypeChildModel>>(
            AssetReader.readColorAsset("category_schemes.json", this),
            object : TypeToken<List<ColorTypeChildModel>>() {}.type
        ).firstOrNull { it.itemId == id }
        // No matching category, including a missing id, gives an error toast and closes the
        // screen; the return stops the rest of setup.
        if (schemes == null) {
            ToastUtils.showShort("数据错误")
            finish()
            return
        }

        // Each row pairs a heading with its colours. For example, the single list, two double
        // schemes and one triple scheme give four rows, in that order.
        val rows = ArrayList<Pair<String, List<String>>>()
        rows.add("单色" to schemes.singleSchemes)
        schemes.doubleSchemes.forEach { rows.add("双色搭配" to it) }
        schemes.tripleSchemes.forEach { rows.add("三色搭配" to it) }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : BaseQuickAdapter<Pair<String, List<String>>, BaseViewHolder>(R.layout.item_color_scheme, rows) {
                override fun convert(holder: BaseViewHolder, item: Pair<String, List<String>>) {
                    holder.setText(R.id.tv_title, item.first)
                    // convert runs each time a row is bound, including recycled row views, so
                    // every binding builds a fresh copy of the colours and a fresh child adapter.
                    val colors = ArrayList(item.second)
                    val childAdapter = ColorChildAdapter(colors, R.layout.item_home_color_child_list, colors)
                    childAdapter.setOnItemClickListener(CopyClickListener(childAdapter))
                    holder.getView<RecyclerView>(R.id.recycler_view).apply {
                        adapter = childAdapter
                        layoutManager = GridLayoutManager(context, 5)
                    }
                }
            }
        }
    }
}
