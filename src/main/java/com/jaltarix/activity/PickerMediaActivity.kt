/*
 * Lets the user pick pictures, videos or audio files from device storage and hands the picks back
 * to the caller. A PickerMediaParameter extra supplies type, min and max, and an optional
 * MediaModel list is given to the adapter as a preselection. Once storage permission is granted,
 * MediaQuery loads items of the chosen type into a four-column MediaPickerAdapter grid. The top
 * bar's confirm button checks the count before returning the selection with setResult. Views are
 * fetched through a per-activity cache keyed by id.
 */
package com.jaltarix.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.jaltarix.R
import com.jaltarix.ViewIds
import com.jaltarix.adapter.MediaPickerAdapter
import com.jaltarix.base.BaseActivity
import com.jaltarix.entity.MediaModel
import com.jaltarix.entity.PickerMediaParameter
import com.jaltarix.util.MediaQuery
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerMediaActivity : BaseActivity() {

    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var title: String
    private lateinit var adapter: MediaPickerAdapter

    override fun getLayoutId(): Int = R.layout.activity_picker_media

    /**
     * Parameter and title are set before the adapter listener and the permission request because
     * both callbacks read them.
     */
    override fun initViews() {
        (getCachedView(ViewIds.top_bar) as QMUITopBarLayout).addLeftBackImageButton()
            .setOnClickListener { finish() }
        (getCachedView(ViewIds.top_bar) as QMUITopBarLayout).addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener { confirmSelection() }

        // A missing extra falls back to a default-constructed parameter instead of failing.
        pickerMediaParameter = intent.getParcelableExtra(PickerMediaParameter.PICKER_MEDIA)
            ?: PickerMediaParameter()
        // Every type other than picture or video is treated as audio, matching loadByType.
        title = when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> "图片"
            PickerMediaParameter.TYPE_VIDEO -> "视频"
            else -> "音频"
        }
        (getCachedView(ViewIds.top_bar) as QMUITopBarLayout).setTitle("选择$title")

        val pickerMedia = intent.getParcelableArrayListExtra<MediaModel>(PickerMediaParameter.PICKER_MEDIA_DATA)
        // A null or empty preselection uses the constructor without the third argument.
        adapter = if (pickerMedia.isNullOrEmpty()) {
            MediaPickerAdapter(ArrayList(), pickerMediaParameter.max)
        } else {
            MediaPickerAdapter(ArrayList(), pickerMediaParameter.max, pickerMedia)
        }
        adapter.setOnLimitListener(object : MediaPickerAdapter.OnLimitListener {
            override fun onLimitReached() {
                // For a max of 9 pictures the notice reads 最多9张图片; other types use 个 as the
                // counter.
                val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                showDelayedNoticeDialog(
                    getCachedView(ViewIds.top_bar) as QMUITopBarLayout,
                    "最多${pickerMediaParameter.max}$unit$title"
                )
            }
        })

        (getCachedView(ViewIds.recycler_picker_media) as RecyclerView).layoutManager = GridLayoutManager(this, 4)
        (getCachedView(ViewIds.recycler_picker_media) as RecyclerView).adapter = adapter
        ((getCachedView(ViewIds.recycler_picker_media) as RecyclerView).itemAnimator as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)

        val permissions = XXPermissions.with(this)
        permissions.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // onGranted can report a partial grant, so allGranted being false also leads to the denied
        // view.
        permissions.request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) loadByType() else showPermissionDenied()
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                showPermissionDenied()
            }
        })

        setupAdContainer(getCachedView(ViewIds.ad_container) as FrameLayout)
    }

    /**
     * Runs the load again whenever permission is held at this point, which also covers returning
     * from the settings page opened by showPermissionDenied; the loading text shows until
     * updateEmptyState replaces it.
     */
    override fun onResumeLoad() {
        super.onResumeLoad()
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            (getCachedView(ViewIds.empty_view) as QMUIEmptyView).show(true, "正在加载...", null, null, null)
            loadByType()
        }
    }

    private fun loadByType() {
        when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> loadImages()
            PickerMediaParameter.TYPE_VIDEO -> loadVideos()
            else -> loadAudio()
        }
    }

    private fun loadImages() {
        MediaQuery.loadImages(this, object : MediaQuery.OnMediaLoadedListener {
            override fun onLoaded(data: ArrayList<MediaModel>) {
                // setNewData replaces the adapter's whole list with the query result.
                adapter.setNewData(data)
                updateEmptyState()
            }
        })
    }

    private fun loadVideos() {
        MediaQuery.loadVideos(this, object : MediaQuery.OnMediaLoadedListener {
            override fun onLoaded(data: ArrayList<MediaModel>) {
                adapter.setNewData(data)
                updateEmptyState()
            }
        })
    }

    private fun loadAudio() {
        MediaQuery.loadAudios(this, object : MediaQuery.OnMediaLoadedListener {
            override fun onLoaded(data: ArrayList<MediaModel>) {
                adapter.setNewData(data)
                updateEmptyState()
            }
        })
    }

    private fun updateEmptyState() {
        // The empty branch leaves the grid's visibility as it was.
        if (adapter.itemCount > 0) {
            (getCachedView(ViewIds.empty_view) as QMUIEmptyView).hide()
            (getCachedView(ViewIds.recycler_picker_media) as RecyclerView).visibility = View.VISIBLE
        } else {
            (getCachedView(ViewIds.empty_view) as QMUIEmptyView)
                .show(false, "暂无$title", null, null, null)
        }
    }

    private fun confirmSelection() {
        val selected = adapter.getSelectedItems()
        // The empty check runs first, so a min of 0 still rejects an empty selection with 请选择 plus
        // the title.
        if (selected.isEmpty()) {
            showDelayedNoticeDialog(getCachedView(ViewIds.top_bar) as QMUITopBarLayout, "请选择$title")
            return
        }
        // With a min of 3 for videos and 2 selected, the notice reads 最少3个视频.
        if (selected.size < pickerMediaParameter.min) {
            val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
            showDelayedNoticeDialog(
                getCachedView(ViewIds.top_bar) as QMUITopBarLayout,
                "最少${pickerMediaParameter.min}$unit$title"
            )
            return
        }
        val result = Intent()
        // The selection goes back under the same key used to receive the options, with a result
        // code the caller has to match.
        result.putExtra(PickerMediaParameter.PICKER_MEDIA, selected)
        setResult(PickerMediaParameter.RESULT_OK, result)
        finish()
    }

    private fun showPermissionDenied() {
        (getCachedView(ViewIds.empty_view) as QMUIEmptyView)
            .show(false, "未授予访问存储权限，无法访问本地$title！", "", "去授权",
                View.OnClickListener {
                    // Opens the permission settings page; the outcome is picked up by onResumeLoad
                    // rather than by a callback here.
                    XXPermissions.startPermissionActivity(this@PickerMediaActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                })
    }

    //region================ 控件缓存 ================
    private val viewCache = java.util.HashMap<Int, View?>()

    /**
     * Looks the id up once and keeps the view; a null lookup is stored too, but it is retried on
     * the next call because null counts as a miss.
     */
    fun <V : View?> getCachedView(resId: Int): V {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View?>(resId)
            viewCache[resId] = view
        }
        // The cast is unchecked, so a wrong view type fails with ClassCastException at the call
        // site's cast.
        @Suppress("UNCHECKED_CAST")
        return view as V
    }
    //endregion
}
