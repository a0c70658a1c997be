/*
 * Adapter that shows an int array of drawable resource ids as fixed-size square pictures; a
 * recycled view only gets a new image.
 */
package com.valneren.bibliareinavalera.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.lucasr.twowayview.TwoWayView;

/**
 * One square picture per drawable, for the background strip (a TwoWayView).
 */
public class ImageChooserAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawables;

    public ImageChooserAdapter(Context context, int[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed resource id, not a drawable.
        return drawables[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, which holds because the array is final.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 64 dp in pixels; at density 2.0 that is 128 px per side.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            // TwoWayView casts its children's layout params to its own type.
            imageView.setLayoutParams(new TwoWayView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // This runs for new and recycled views alike, so a reused view never keeps the previous
        // picture.
        imageView.setImageResource(drawables[position]);
        return imageView;
    }
}
