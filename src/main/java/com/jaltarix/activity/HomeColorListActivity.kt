/*
 * Shows the palettes of one group in a vertical list, read from PaletteDao. Each row holds a
 * five-column grid of color swatches and a favorite toggle. The launching intent supplies the
 * group id, a title and a row index to scroll to, and a missing id closes the screen. Loading runs
 * on the IO dispatcher inside a MainScope that onDestroy cancels.
 */
package com.jaltarix.activity

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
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

class HomeColorListActivity : BaseActivity() {

    private val scope = MainScope()

    /**
     * -1 marks a missing group id, and initViews finishes the screen on it.
     */
    private var id = -1
    /**
     * Row to scroll to once the data is shown; it defaults to the first row.
     */
    private var position = 0

    private lateinit var listAdapter: BaseQuickAdapter<PaletteModel, BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.activity_home_color_list

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            addLeftBackImageButton()
                .setOnClickListener {
                    this@HomeColorListActivity.finish()
                }
        }.also {
            id = intent.getIntExtra("id", -1)
            position=intent.getIntExtra("position",0)
            val name = intent.getStringExtra("name") ?: ""

            it.setTitle(name)
        }

        // Returning here leaves listAdapter uninitialized, so initAdapter and initData must stay
        // below this check.
        if (id == -1) {
            ToastUtils.showShort("数据错误")
            finish()
            return
        }

        // The adapter is created before the load starts, so setNewData in the coroutine finds
        // listAdapter set.
        initAdapter()
        initData()

        setupAdContainer(findViewById<FrameLayout>(ViewIds.frameLayout))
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


                    // Example: "#FF0000,#00FF00" gives two entries, "#FF0000" gives one, and an
                    // empty colors string gives none.
                    val list = arrayListOf<String>()
                    if (TextUtils.isEmpty(item.colors)) {
                    } else if (item.colors.contains(",")) {
                        item.colors.split(",").forEach {
                            list.add(it)
                        }
                    } else {
                        list.add(item.colors)
                    }

                    // A new child adapter and copy listener are built on every bind, so a recycled
                    // row shows only its current item's colors.
                    getView<RecyclerView>(R.id.recycler_view).also { recyclerView ->
                        val childAdapter =
                            HomeColorChildAdapter(list, R.layout.item_home_color_child_list, list)
                                .also {
                                    it.setOnItemClickListener(HomeColorCopyListener(it))
                                }

                        recyclerView.adapter = childAdapter
                        recyclerView.layoutManager = GridLayoutManager(context, 5)
                        recyclerView.setHasFixedSize(true)
                    }

                    // The listener holds this item and holder, so a tap toggles the palette bound
                    // to the row at bind time.
                    getView<View>(R.id.iv_collection).setOnClickListener(
                        HomeColorFavoriteClickListener(item, this)
                    )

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
            // The query runs off the main thread, and its result touches the views only after the
            // switch back to Main.
            val main = PaletteDao.queryByGroup(id)

            withContext(Dispatchers.Main) {
                listAdapter.setNewData(main)

                // Posted 100 ms later, so the scroll to the intent's row is requested after the
                // new items have been handed to the adapter.
                findViewById<RecyclerView>(ViewIds.recyclerView).postDelayed(
                    {
                        findViewById<RecyclerView>(ViewIds.recyclerView).scrollToPosition(position)
                    }, 100
                )
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope keeps a load that is still running from reaching its Main block
        // after the activity is destroyed.
        scope.cancel()
    }

}
