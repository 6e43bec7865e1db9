/*
 * Shows one named colour list from the bundled color_lists.json, a JSON object keyed by list
 * title. The "title" extra is both the top bar text and the key looked up, and a missing extra
 * becomes the empty key. Colours sit in a three-column grid, and a tap copies that colour's
 * sampleColor to the clipboard.
 */
package com.jaltarix.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltarix.R
import com.jaltarix.base.BaseActivity
import com.jaltarix.entity.ColorGroupModel
import com.jaltarix.fragment.ColorChildAdapter
import com.jaltarix.util.AssetReader
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * One of the four fixed colour lists, chosen by the "title" extra: each colour with its name; a
 * tap copies the colour.
 */
class ChinaTraditionalColorActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_color_list

    override fun initViews() {
        val title = intent.getStringExtra("title") ?: ""
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle(title)
            addLeftBackImageButton().setOnClickListener { finish() }
        }

        // The whole asset is parsed each time the screen opens; a missing file surfaces as
        // AssetReader's unchecked exception.
        val lists = GsonUtils.fromJson<Map<String, ArrayList<ColorGroupModel>>>(
            AssetReader.readColorAsset("color_lists.json", this),
            object : TypeToken<Map<String, ArrayList<ColorGroupModel>>>() {}.type
        )
        val colors = lists[title]
        // An unknown title shows an error toast and closes the screen; the return is needed
        // because finish does not stop this method.
        if (colors == null) {
            ToastUtils.showShort("数据错误")
            finish()
            return
        }

        val listAdapter = ColorChildAdapter(ColorGroupModel(), R.layout.item_home_color_child, colors)
        listAdapter.setOnItemClickListener { _, _, position ->
            ClipboardUtils.copyText(listAdapter.getItem(position).sampleColor)
            ToastUtils.showShort("已复制到剪贴板")
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = listAdapter
        }
    }
}
