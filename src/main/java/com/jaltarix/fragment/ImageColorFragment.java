/*
 * Lets the user pick one picture and then sample colors from it. Tapping the placeholder image or
 * the replace label launches the media picker through pickerLauncher; a picked result swaps the
 * placeholder for a MultiColorPickerView, resets the shown value to white and loads the picture as
 * a Bitmap with Glide for the picker's palette. The color listener writes the chosen value's hex
 * text and swatch color. Views are reached through getCachedView, emptied in onDestroyView.
 */
package com.jaltarix.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.jaltarix.R;
import com.jaltarix.ViewIds;
import com.jaltarix.common.CommonFragment;
import com.jaltarix.entity.MediaModel;
import com.jaltarix.entity.PickerMediaParameter;
import com.jaltarix.entity.PickerMediaResult;
import com.jaltarix.view.CustomFlag;
import com.jaltarix.view.PickerMediaContract;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.skydoves.multicolorpicker.ColorEnvelope;
import com.skydoves.multicolorpicker.MultiColorPickerView;
import com.skydoves.multicolorpicker.listeners.ColorListener;

import java.util.HashMap;

public final class ImageColorFragment extends CommonFragment {

    /**
     * Stays null until onFirstVisible registers it, which is why both click handlers check it
     * first.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;
    private HashMap viewCache;

    /**
     * Static accessor that returns the fragment's launcher, used by the click handlers below.
     */
    public static final ActivityResultLauncher access$getPickerLauncher$p(
            ImageColorFragment imageColorFragment) {
        return imageColorFragment.pickerLauncher;
    }

    /**
     * Closes BaseFragment's alert dialog through dismissAlertDialog, which does nothing when none
     * is held.
     */
    public static final void access$hideAlertDialog(
            ImageColorFragment imageColorFragment) {
        imageColorFragment.dismissAlertDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image_color;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onFirstVisible() {
        ((ImageView) getCachedView(ViewIds.iv_image)).setOnClickListener(new View.OnClickListener() {
            @Override 
            public final void onClick(View view) {
                ActivityResultLauncher pickerLauncher = access$getPickerLauncher$p(
                            ImageColorFragment.this);
                if (pickerLauncher != null) {
                    // Both entry points send the same request, a picture with max(1) and
                    // requestCode(1), so one result handler serves both.
                    pickerLauncher.launch(new PickerMediaParameter().picture().max(1).requestCode(1));
                }
            }
        });
        ((TextView) getCachedView(ViewIds.iv_replace)).setOnClickListener(new View.OnClickListener() {
            @Override 
            public final void onClick(View view) {
                ActivityResultLauncher pickerLauncher = access$getPickerLauncher$p(
                            ImageColorFragment.this);
                if (pickerLauncher != null) {
                    pickerLauncher.launch(new PickerMediaParameter().picture().max(1).requestCode(1));
                }
            }
        });
        pickerLauncher = registerForActivityResult(new PickerMediaContract(),
                new ActivityResultCallback<PickerMediaResult>() {
                    @Override
                    public final void onActivityResult(PickerMediaResult it) {
                        // A result where isPicker is false leaves the screen unchanged.
                        if (it.isPicker()) {
                            TextView textView = (TextView) getCachedView(ViewIds.iv_replace);
                            // The label becomes "更换图片" ("change picture") once an image is in
                            // place.
                            textView.setText("更换图片");
                            ImageView imageView = (ImageView) getCachedView(ViewIds.iv_image);
                            imageView.setVisibility(View.GONE);
                            MultiColorPickerView multiColorPickerView = (MultiColorPickerView) getCachedView(
                                                    ViewIds.multiColorPickerView);
                            multiColorPickerView.setVisibility(View.VISIBLE);
                            TextView textView2 = (TextView) getCachedView(ViewIds.tv_color_value);
                            // Text and swatch both start at white.
                            textView2.setText("#FFFFFF");
                            ((ImageView) getCachedView(ViewIds.iv_color)).setBackgroundColor(Color.WHITE);
                            RequestBuilder<Bitmap> requestBuilder = Glide.with(ImageColorFragment.this).asBitmap();
                            // Only the first result entry is used, in line with max(1); the list
                            // must hold at least one MediaModel when isPicker is true.
                            Object obj = it.getResultData().get(0);
                            requestBuilder.load(((MediaModel) obj).getPath());
                            // the picked image becomes the picker's palette once loaded
                            requestBuilder.into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // Given the bitmap, it first closes the alert dialog, then
                                    // wraps the bitmap as a Drawable for setPaletteDrawable.
                                    ImageColorFragment.access$hideAlertDialog(ImageColorFragment.this);
                                    MultiColorPickerView multiColorPickerView2 = (MultiColorPickerView) getCachedView(
                                                            ViewIds.multiColorPickerView);
                                    Drawable drawable = ConvertUtils.bitmap2Drawable(bitmap);
                                    multiColorPickerView2.setPaletteDrawable(drawable);
                                }
                            });
                        }
                    }
                });
        ((MultiColorPickerView) getCachedView(ViewIds.multiColorPickerView)).addSelector(ResourceUtils.getDrawable(R.drawable.wheel),
                new ColorListener() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onColorSelected(ColorEnvelope envelope) {
                        // A colour of 0 is skipped, so text and swatch keep the last color.
                        if (envelope.getColor() != 0) {
                            TextView textView = (TextView) getCachedView(ViewIds.tv_color_value);
                            // getHtmlCode() supplies the digits after "#", while getColor() is the
                            // int applied to the swatch.
                            textView.setText("#" + envelope.getHtmlCode());
                            ((ImageView) getCachedView(ViewIds.iv_color)).setBackgroundColor(envelope.getColor());
                        }
                    }
                });
        ((MultiColorPickerView) getCachedView(ViewIds.multiColorPickerView)).setFlagView(
            new CustomFlag(this.activity, R.layout.layout_flag));
        ((MultiColorPickerView) getCachedView(ViewIds.multiColorPickerView)).setSelectedAlpha(0.6f);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing stops views of a destroyed hierarchy from being handed out for the next one.
        clearViewCache();
    }

    // looks each view up once and caches it by id
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            // Before the view exists or after it is gone this returns null without caching; a null
            // from findViewById is stored but still reads as a miss next time.
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            View findViewById = view2.findViewById(i);
            this.viewCache.put(i, findViewById);
            return findViewById;
        } else {
            return view;
        }
    }
}
