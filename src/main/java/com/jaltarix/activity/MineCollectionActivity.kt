/*
 * Lists every palette marked as favorite, with the same row layout as the group list: each row has
 * a five-column swatch grid, and tapping a swatch copies its color. Tapping a row's favorite icon
 * clears the flag through PaletteDao and removes the row at once. Loading runs on the IO
 * dispatcher inside a MainScope that onDestroy cancels, and a query error counts as an empty
 * result.
 */
package com.jaltarix.activity

import android.text.TextUtils
import android.view.View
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
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineCollectionActivity : BaseActivity() {

    private lateinit var listAdapter: BaseQuickAdapter<PaletteModel, BaseViewHolder>

    private val scope = MainScope()

    override fun getLayoutId(): Int = R.layout.activity_mine_collection

    override fun initViews() {

        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            setTitle("我的收藏")
            addLeftBackImageButton().setOnClickListener { this@MineCollectionActivity.finish() }
        }

        // initData may start before initAdapter because its Main block is posted to the main
        // thread and cannot run until initViews returns, by which time listAdapter is set.
        initData()
        initAdapter()
    }

    private fun initAdapter() {

        listAdapter = object :
            BaseQuickAdapter<PaletteModel, BaseViewHolder>(R.layout.item_home_color_list, null) {
            override fun convert(holder: BaseViewHolder, item: PaletteModel) {
                holder.apply {

                    setText(R.id.tv_title, item.title)
                    setImageResource(
                        R.id.iv_collection,
                        if (item.isFavorite == 1) R.mipmap.ic_collection_1 else R.mipmap.ic_collection_0
                    )


                    val list = arrayListOf<String>()
                    if (TextUtils.isEmpty(item.colors)) {
                    } else if (item.colors.contains(",")) {
                        item.colors.split(",").forEach {
                            list.add(it)
                        }
                    } else {
                        list.add(item.colors)
                    }

                    getView<RecyclerView>(R.id.recycler_view).also { recyclerView ->
                        val childAdapter =
                            MineColorChildAdapter(list, R.layout.item_home_color_child_list, list)
                                .also {
                                    it.setOnItemClickListener(MineColorCopyListener(it))
                                }

                        recyclerView.adapter = childAdapter
                        recyclerView.layoutManager = GridLayoutManager(context, 5)
                        recyclerView.setHasFixedSize(true)
                    }

                    // Unlike the group list, the row is removed rather than toggled, so a favorite
                    // cannot be set again from this screen.
                    getView<View>(R.id.iv_collection).setOnClickListener {

                        PaletteDao.setFavorite(0, item.paletteId)
                        ToastUtils.showShort("取消收藏")
                        // adapterPosition is read at click time, so it reflects rows removed
                        // earlier in the list.
                        removeAt(adapterPosition)
                    }

                }
            }
        }

        findViewById<RecyclerView>(ViewIds.recyclerView).also {
            it.adapter = listAdapter
            it.layoutManager = LinearLayoutManager(context)
            it.setHasFixedSize(true)
        }
    }


    private fun initData() {
        scope.launch(Dispatchers.IO) {
            // Any exception from the query becomes an empty list, so the screen shows the
            // no-results toast instead of crashing.
            val main = try {
                PaletteDao.queryFavoriteColors()
            } catch (e: Exception) {
                e.printStackTrace()

                arrayListOf<PaletteModel>()
            }

            withContext(Dispatchers.Main) {
                // The tip dialog is dismissed whether or not results were found.
                dismissTipDialog()

                // With no favorites, the adapter keeps its null initial data and only a toast is
                // shown.
                if (main.size == 0) {
                    ToastUtils.showShort("无结果")
                } else {
                    listAdapter.setNewData(main)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope keeps a pending load from updating the adapter after the activity
        // is destroyed.
        scope.cancel()
    }

}
