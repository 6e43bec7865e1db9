/*
 * Builds the color category screen. Four entry rows and their matching text labels each open
 * ChinaTraditionalColorActivity with only a "title" extra, and a five-column grid lists categories
 * read from category.json. initViews wires the clicks, then calls initRecyclerView before
 * initData, because the load coroutine writes into the lateinit listAdapter. The asset is read and
 * parsed on IO, and the list is handed to the adapter on Main. Tapping a grid cell opens
 * ColorTypeActivity with that category's id and name.
 */
package com.jaltarix.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltarix.R
import com.jaltarix.activity.ChinaTraditionalColorActivity
import com.jaltarix.activity.ColorTypeActivity
import com.jaltarix.base.BaseFragment
import com.jaltarix.entity.ColorTypeModel
import com.jaltarix.util.AssetReader
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class ColorTypeFragment : BaseFragment() {

    /**
     * Like HomeFragment, this scope is cancelled in onDestroy, so a load still running then stops.
     */
    private val scope = MainScope()
    /**
     * Assigned only in initRecyclerView, and read by the grid click handler and by initData's
     * coroutine; reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var listAdapter: BaseQuickAdapter<ColorTypeModel, BaseViewHolder>


    /**
     * initViews looks up top_bar, the four root rows, the four tv labels and recycler_view in this
     * layout, so each of them must be present in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_color_type
    }

    /**
     * Every lookup here goes through requireView, so this must run only once the fragment's view
     * exists.
     */
    override fun initViews() {
        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.top_bar)
        topBar.setTitle("颜色类别")


        // Each root row and its matching tv label further down start the same activity with the
        // same title string; keep the two lists in step when adding or renaming an entry.
        requireView().findViewById<View>(R.id.rootChinaTraditionalColor)
            .setOnClickListener {
                requireActivity().startActivity<ChinaTraditionalColorActivity>(
                    "title" to "中国传统色彩"
                )
            }

        requireView().findViewById<View>(R.id.rootChinaPaintingColor)
            .setOnClickListener {
                requireActivity().startActivity<ChinaTraditionalColorActivity>(
                    "title" to "中国国画色彩"
                )
            }

        requireView().findViewById<View>(R.id.rootColorRepresentative)
            .setOnClickListener {
                requireActivity().startActivity<ChinaTraditionalColorActivity>(
                    "title" to "颜色代表大全"
                )
            }

        requireView().findViewById<View>(R.id.rootColorChineseEnglishName)
            .setOnClickListener {
                requireActivity().startActivity<ChinaTraditionalColorActivity>(
                    "title" to "颜色中英名称"
                )
            }

        requireView().findViewById<TextView>(R.id.tvChinaTraditionalColor)
            .setOnClickListener {
                requireActivity().startActivity<ChinaTraditionalColorActivity>(
                    "title" to "中国传统色彩"
                )
            }

        requireView().findViewById<TextView>(R.id.tvChinaPaintingColor)
            .setOnClickListener {
                requireActivity().startActivity<ChinaTraditionalColorActivity>(
                    "title" to "中国国画色彩"
                )
            }

        requireView().findViewById<TextView>(R.id.tvColorRepresentative)
            .setOnClickListener {
                requireActivity().startActivity<ChinaTraditionalColorActivity>(
                    "title" to "颜色代表大全"
                )
            }

        requireView().findViewById<TextView>(R.id.tvColorChineseEnglishName)
            .setOnClickListener {
                requireActivity().startActivity<ChinaTraditionalColorActivity>(
                    "title" to "颜色中英名称"
                )
            }

        // The adapter must be created before initData, since initData's coroutine calls setNewData
        // on it.
        initRecyclerView()
        initData()
    }


    private fun initRecyclerView() {
        listAdapter = ColorTypeAdapter(R.layout.item_color_type)

        // position indexes the list last passed to setNewData, so getItem returns the category
        // shown in the tapped cell.
        listAdapter.setOnItemClickListener { _, _, position ->
            val data = listAdapter.getItem(position)

            // The target activity receives the category's itemId under "id" and its nameCN under
            // "name".
            requireActivity().startActivity<ColorTypeActivity>(
                "id" to data.itemId,
                "name" to data.nameCN
            )
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .apply {
                adapter = listAdapter
            }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .apply {
                // The grid has five columns; for example, 12 categories fill rows of 5, 5 and 2.
                layoutManager = GridLayoutManager(context, 5)
            }

        // This tells RecyclerView that changes in adapter content do not change its own size, so
        // it can skip re-measuring itself when data arrives.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .setHasFixedSize(true)

    }

    private fun initData() {
        // The asset read and the Gson parse run on the IO dispatcher to keep them off the main
        // thread.
        scope.launch(Dispatchers.IO) {

            val json = AssetReader.readColorAsset(
                "category.json", context
            )
            // The token carries the full generic type, so Gson builds ColorTypeModel objects
            // instead of a list of maps, which type erasure would otherwise produce.
            val list = GsonUtils.fromJson<ArrayList<ColorTypeModel>>(
                json, ColorTypeListToken().type
            )

            // Adapter updates must happen on the main thread; if the scope was cancelled in
            // onDestroy, this step never runs.
            withContext(Dispatchers.Main) {

                // setNewData replaces the whole list rather than appending to it.
                listAdapter.setNewData(list)

            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

}
