/*
 * Searches stored palettes by keyword and lists each match with its title, a favorite toggle and a
 * five-column grid of copyable color swatches. The keyword comes from the keyboard's search
 * action. PaletteDao runs on the IO dispatcher inside a MainScope, and the results come back on
 * the main thread to replace the list. The scope is cancelled in onDestroy, and views come from
 * the same lazy id cache as the media picker.
 */
package com.jaltarix.activity

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltarix.R
import com.jaltarix.ViewIds
import com.jaltarix.base.BaseActivity
import com.jaltarix.entity.PaletteModel
import com.jaltarix.util.PaletteDao
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_search

    private lateinit var listAdapter: BaseQuickAdapter<PaletteModel, BaseViewHolder>
    /**
     * Runs on the main thread by default; it is cancelled in onDestroy so a search still pending
     * does not touch the list afterwards.
     */
    private val searchScope = MainScope()

    override fun initViews() {
        // The input bar's top margin is set from the status bar height so it sits below that offset
        // rather than the one fixed in the layout.
        val layoutParams = getCachedView<View>(ViewIds.view_input)!!.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = QMUIDisplayHelper.getStatusBarHeight(context)
        getCachedView<View>(ViewIds.view_input)!!.layoutParams = layoutParams

        (getCachedView(ViewIds.tv_cancel) as TextView).setOnClickListener { finish() }

        (getCachedView(ViewIds.et_input) as EditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = (getCachedView(ViewIds.et_input) as EditText).text.toString()
                // An empty keyword returns false, leaving the action unconsumed and the keyboard
                // open; a keyword of only spaces is not empty and is searched.
                if (TextUtils.isEmpty(keyword)) { ToastUtils.showShort("请输入关键字"); return@setOnEditorActionListener false }
                search(keyword)
                QMUIKeyboardHelper.hideKeyboard(getCachedView(ViewIds.et_input) as EditText)
                return@setOnEditorActionListener true
            }
            // Actions other than search are not consumed.
            false
        }

        setupList()
        setupAdContainer(getCachedView(ViewIds.ad_container) as FrameLayout)
    }

    private fun setupList() {
        // Created with no data, so the list stays blank until a search returns results.
        listAdapter = object : BaseQuickAdapter<PaletteModel, BaseViewHolder>(R.layout.item_home_color_list) {
            override fun convert(helper: BaseViewHolder, item: PaletteModel) {
                helper.setText(R.id.tv_title, item.title)
                helper.setImageResource(R.id.iv_collection,
                    if (item.isFavorite == 1) R.mipmap.ic_collection_1 else R.mipmap.ic_collection_0)
                val list = ArrayList<String>()
                // A comma-separated string such as #FF0000,#00FF00 yields two swatches; an empty
                // colors value yields an empty grid.
                if (!TextUtils.isEmpty(item.colors)) {
                    if (item.colors.contains(",")) item.colors.split(",").forEach { list.add(it) }
                    else list.add(item.colors)
                }
                val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
                // Each bind builds a fresh child adapter over that row's colors, so recycled rows
                // never show another palette's swatches.
                val colorChildAdapter = ColorChildAdapter(list, R.layout.item_home_color_child_list, list)
                colorChildAdapter.setOnItemClickListener(CopyClickListener(colorChildAdapter))
                recyclerView.adapter = colorChildAdapter
                recyclerView.layoutManager = GridLayoutManager(this@SearchActivity.context, 5)
                recyclerView.setHasFixedSize(true)
                // Set on every bind so a recycled row's icon toggles the palette now bound to it.
                helper.getView<View>(R.id.iv_collection)
                    .setOnClickListener(FavoriteClickListener(item, helper))
            }
        }
        (getCachedView(ViewIds.recycler_view) as RecyclerView).adapter = listAdapter
        (getCachedView(ViewIds.recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (getCachedView(ViewIds.recycler_view) as RecyclerView).setHasFixedSize(true)
    }

    private fun search(keyword: String) {
        showLoadingDialog("搜索中...")
        searchScope.launch(Dispatchers.IO) {
            var list = ArrayList<PaletteModel>()
            // A failing query is printed and leaves the list empty, so it shows the same 无结果 toast
            // as a search with no match.
            try { list = PaletteDao.searchPalettes(keyword) } catch (e: Exception) { e.printStackTrace() }
            withContext(Dispatchers.Main) {
                dismissTipDialog()
                // With no results the previous list stays on screen; otherwise setNewData replaces
                // it.
                if (list.size == 0) ToastUtils.showShort("无结果")
                else listAdapter.setNewData(list)
            }
        }
    }

    override fun onDestroy() { super.onDestroy(); searchScope.cancel() }

    //region================ 控件缓存 ================
    private val viewCache = java.util.HashMap<Int, View?>()

    /**
     * 按缓存惰性查找控件
     */
    fun <V : View?> getCachedView(resId: Int): V {
        // Same cache as the media picker: a null lookup is stored but retried, since null counts
        // as a miss.
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View?>(resId)
            viewCache[resId] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as V
    }
    //endregion
}
