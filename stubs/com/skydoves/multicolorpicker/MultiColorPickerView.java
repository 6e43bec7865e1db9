/*
 * Stand-in for multicolorpicker's MultiColorPickerView (not served): a palette drawable filling
 * the view, selectors added with addSelector(drawable, listener) that the finger drags over it, and the colour of the palette's pixel under the selected one handed to
 * its listener and to the flag view.
 */
package com.skydoves.multicolorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.skydoves.multicolorpicker.listeners.ColorListener;

import java.util.ArrayList;
import java.util.List;

public class MultiColorPickerView extends FrameLayout {

    private final ImageView palette;
    private final List<ImageView> selectors = new ArrayList<>();
    private final List<ColorListener> listeners = new ArrayList<>();
    private final List<ImageView> unplaced = new ArrayList<>();
    private ImageView selected;
    private FlagView flagView;
    private float selectedAlpha = 1f;

    public MultiColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        palette = new ImageView(context);
        palette.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(palette, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPaletteDrawable(Drawable drawable) {
        palette.setImageDrawable(drawable);
        for (ImageView selector : selectors) {
            notifyColor(selector);
        }
    }

    /** Adds a selector drawn with the given drawable, at the centre, and selects it. */
    public void addSelector(Drawable selectorDrawable, ColorListener listener) {
        ImageView selector = new ImageView(getContext());
        selector.setImageDrawable(selectorDrawable);
        addView(selector, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        selectors.add(selector);
        listeners.add(listener);
        select(selector);
        unplaced.add(selector);
    }

    /** A selector not placed yet goes to the centre once the view has its size. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (ImageView selector : unplaced) {
            moveTo(selector, getWidth() / 2f, getHeight() / 2f);
            notifyColor(selector);
        }
        unplaced.clear();
    }

    public void setFlagView(FlagView flagView) {
        if (this.flagView != null) {
            removeView(this.flagView);
        }
        this.flagView = flagView;
        addView(flagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The alpha of the selectors that are not selected. */
    public void setSelectedAlpha(float alpha) {
        selectedAlpha = alpha;
        select(selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selected == null || palette.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            select(nearestSelector(event.getX(), event.getY()));
        }
        moveTo(selected, event.getX(), event.getY());
        notifyColor(selected);
        return true;
    }

    private void select(ImageView selector) {
        selected = selector;
        for (ImageView view : selectors) {
            view.setAlpha(view == selector ? 1f : selectedAlpha);
        }
    }

    private ImageView nearestSelector(float x, float y) {
        ImageView nearest = selected;
        double best = Double.MAX_VALUE;
        for (ImageView selector : selectors) {
            double distance = Math.hypot(centerX(selector) - x, centerY(selector) - y);
            if (distance < best) {
                best = distance;
                nearest = selector;
            }
        }
        return nearest;
    }

    private void moveTo(ImageView selector, float x, float y) {
        float clampedX = Math.max(0, Math.min(x, getWidth() - 1));
        float clampedY = Math.max(0, Math.min(y, getHeight() - 1));
        selector.setX(clampedX - selector.getWidth() / 2f);
        selector.setY(clampedY - selector.getHeight() / 2f);
        if (flagView != null) {
            flagView.setX(clampedX - flagView.getWidth() / 2f);
            flagView.setY(Math.max(0, clampedY - selector.getHeight() / 2f - flagView.getHeight()));
        }
    }

    private float centerX(View view) {
        return view.getX() + view.getWidth() / 2f;
    }

    private float centerY(View view) {
        return view.getY() + view.getHeight() / 2f;
    }

    private void notifyColor(ImageView selector) {
        Drawable drawable = palette.getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        ColorEnvelope envelope = new ColorEnvelope(pixelAt(drawable, (int) centerX(selector), (int) centerY(selector)));
        listeners.get(selectors.indexOf(selector)).onColorSelected(envelope);
        if (flagView != null && selector == selected) {
            flagView.setVisibility(VISIBLE);
            flagView.onRefresh(envelope);
        }
    }

    /** The palette is stretched over the whole view, so view (x, y) maps to the same fraction of it. */
    private int pixelAt(Drawable drawable, int x, int y) {
        x = Math.max(0, Math.min(x, getWidth() - 1));
        y = Math.max(0, Math.min(y, getHeight() - 1));
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap.getPixel(x * bitmap.getWidth() / getWidth(), y * bitmap.getHeight() / getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
