/*
 * Builds the home screen: a vertical list of color groups from groups.json, each with a horizontal
 * row of palette previews. On IO, initData parses the groups and loads each group's palettes
 * through PaletteDao by groupId. It then derives one preview (first color, title) per palette into
 * homeList and hands the list to the adapter on Main. The outer adapter binds each group to a
 * title and a nested ColorChildAdapter over homeList. Tapping a group or a preview opens
 * HomeColorListActivity, and a preview also passes its position.
 */
package com.jaltarix.fragment

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltarix.R
import com.jaltarix.activity.HomeColorListActivity
import com.jaltarix.activity.SearchActivity
import com.jaltarix.base.BaseFragment
import com.jaltarix.entity.ColorGroupModel
import com.jaltarix.util.AssetReader
import com.jaltarix.util.PaletteDao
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

class HomeFragment : BaseFragment() {

    /**
     * Coroutines launched here start on the main dispatcher unless told otherwise; the scope is
     * cancelled in onDestroy.
     */
    private val scope = MainScope()
    /**
     * Assigned in initRecyclerView, which initViews calls before initData so that the load
     * coroutine finds it set.
     */
    private lateinit var listAdapter: BaseQuickAdapter<ColorGroupModel, BaseViewHolder>

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initViews() {

        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.top_bar)

        topBar.setTitle("颜色搭配")
        // The search button gets the id top_bar_right_image and opens SearchActivity with no
        // extras.
        topBar.addRightImageButton(R.mipmap.ic_search, R.id.top_bar_right_image).setOnClickListener {
            requireActivity().startActivity<SearchActivity>()
        }

        initRecyclerView()
        initData()
    }

    private fun initRecyclerView() {

        // convert runs on every bind, including for recycled rows, so each bind builds a fresh
        // nested adapter for that row's group.
        listAdapter = object : BaseQuickAdapter<ColorGroupModel, BaseViewHolder>(R.layout.item_home_color) {
            override fun convert(holder: BaseViewHolder, item: ColorGroupModel) {

                holder.setText(R.id.tv_title, item.name)

                holder.getView<RecyclerView>(R.id.recycler_view).apply {
                    // homeList is filled in initData before the list reaches the adapter, so it is
                    // already populated when rows bind.
                    val adapter = ColorChildAdapter(
                        item,
                        R.layout.item_home_color_child, item.homeList
                    )
                    // The extras combine the outer group's groupId and name with the tapped
                    // preview's index; for example, tapping the third preview sends position 2.
                    // Because initData adds one preview per palette in order, this index matches
                    // paletteModelList.
                    adapter.setOnItemClickListener { adapter, view, position ->
                        requireActivity().startActivity<HomeColorListActivity>(
                            "id" to item.groupId,
                            "name" to item.name,
                            "position" to position
                        )
                    }
                    setAdapter(adapter)
                }.apply {
                    // The previews scroll horizontally, in normal (not reversed) order.
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }.setHasFixedSize(true)

            }
        }

        // Tapping a group row opens the same activity as a preview tap, but without the "position"
        // extra.
        listAdapter.setOnItemClickListener { _, _, position ->
            val data = listAdapter.getItem(position)

            requireActivity().startActivity<HomeColorListActivity>(
                "id" to data.groupId,
                "name" to data.name
            )
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .apply {
                adapter = listAdapter
            }
        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .apply {
                layoutManager = LinearLayoutManager(context)
            }

        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .setHasFixedSize(true)

    }

    private fun initData() {

        // The asset read, the parse and each PaletteDao query all run on the IO dispatcher.
        scope.launch(Dispatchers.IO) {

            val json = AssetReader.readColorAsset(
                "groups.json", context
            )
            val list = GsonUtils.fromJson<ArrayList<ColorGroupModel>>(
                json, HomeGroupListToken().type
            )

            list.forEach {
                // This issues one DAO query per group, in list order.
                it.paletteModelList = PaletteDao.queryByGroup(it.groupId)

                // One preview entry per palette, sampled from its first color
                val childList = ArrayList<ColorGroupModel>()

                it.paletteModelList.forEach { item ->

                    val child = ColorGroupModel().apply {

                        // sampleColor is the first color; a palette with none keeps the model
                        // default, which ColorChildAdapter then parses.
                        if (!TextUtils.isEmpty(item.colors)) {
                            val colors = item.colors

                            // Only the first comma-separated token is kept, and it is not trimmed;
                            // for example, "#FF0000,#00FF00" gives "#FF0000".
                            if (colors.contains(",")) {
                                sampleColor = colors.split(",")[0]
                            } else {
                                sampleColor = colors
                            }
                        }

                        // The preview's name shown under the swatch is the palette title.
                        name = item.title
                    }

                    childList.add(child)
                }

                // Each pass replaces the group's homeList with previews built from its freshly
                // queried palettes.
                it.homeList = childList

            }

            // The filled list is handed over on the main thread; cancelling the scope in onDestroy
            // skips this step.
            withContext(Dispatchers.Main) {
                listAdapter.setNewData(list)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

}
