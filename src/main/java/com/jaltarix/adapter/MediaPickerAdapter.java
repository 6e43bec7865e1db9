/*
 * Binds media items into thumbnail rows with checkboxes and tracks which of them the user has
 * picked, up to maxCount. Binding in convert reads the shared selectedItems list to draw each checkbox,
 * and the click handler onItemClick edits that same list and then redraws the affected rows, so the two stay
 * in step. Callers read the picks through getSelectedItems and hear about a full selection through
 * OnLimitListener.
 */
package com.jaltarix.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.R;
import com.jaltarix.entity.MediaModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    private final int maxCount;
    /**
     * Membership tests go through contains and remove, so they follow MediaModel's equals.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    private OnLimitListener onLimitListener;

    public MediaPickerAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    /**
     * Starts from a copy of the given picks; the passed list itself is not kept, and a null list
     * makes addAll throw.
     */
    public MediaPickerAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selectedItems) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 imageView = helper.getView(R.id.qiv2_item);
        // Flag 1 rows show the audio icon instead of loading a thumbnail from the path; any other
        // flag loads the path.
        if (item.getFlag() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_audio);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.Glide.with(getContext()).load(item.getPath()).into(imageView);
        }
        CheckBox checkBox = helper.getView(R.id.cb_item);
        checkBox.clearFocus();
        // Set on every bind so a reused row never keeps another item's check.
        checkBox.setChecked(selectedItems.contains(item));
        TextView textView = helper.getView(R.id.tv_item);
        // Only flag 0 hides the duration text; flag 1 and any other value show it.
        if (item.getFlag() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(item.getDuration());
        }
    }

    /**
     * Returns the live list, so a caller's changes also change which rows show as checked after
     * the next bind.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public void setOnLimitListener(OnLimitListener listener) {
        this.onLimitListener = listener;
    }

    // Toggles the clicked item; with a single slot the old choice is replaced,
    // otherwise a full selection only notifies the limit listener.
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel mediaModel = getItem(position);
        if (selectedItems.contains(mediaModel)) {
            selectedItems.remove(mediaModel);
        } else {
            // Example with maxCount 1: picks are [A] and B is tapped; A's row index comes from
            // getItemPosition(A), the list is cleared and that row redrawn, then B is added and its row redrawn.
            // With maxCount 3 and three picks, tapping a new item only fires the listener and
            // changes nothing.
            if (maxCount == 1 && selectedItems.size() == maxCount) {
                MediaModel selectedMediaModel = selectedItems.get(0);
                int selectedMediaModelIndex = getItemPosition(selectedMediaModel);
                selectedItems.clear();
                notifyItemChanged(selectedMediaModelIndex);
            } else if (selectedItems.size() == maxCount) {
                if (onLimitListener != null) {
                    onLimitListener.onLimitReached();
                }
                return;
            }
            selectedItems.add(mediaModel);
        }
        notifyItemChanged(position);
    }

    public interface OnLimitListener {
        void onLimitReached();
    }
}
