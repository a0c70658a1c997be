/*
 * A ViewHolder that switches its item background between the view's original background and a
 * selection colour. It registers with a MultiSelector when constructed, and the selector then
 * calls setActivated on it during refreshAllHolders.
 */
package com.valneren.bibliareinavalera.multiselector;

import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valneren.bibliareinavalera.R;

/**
 * A holder whose item background swaps between its own background and a selection drawable.
 */
public class SwappingHolder extends RecyclerView.ViewHolder {
    private final Drawable defaultModeBackgroundDrawable;
    private Drawable selectionModeBackgroundDrawable;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        // Captured before any swap, so this is the layout's own background, which may be null.
        defaultModeBackgroundDrawable = itemView.getBackground();
        // The default selection colour is highlight_color; setSelectionModeBackgroundDrawable can
        // replace it.
        setSelectionModeBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.highlight_color)));
        multiSelector.bindHolder(this);
    }

    public void setSelectionModeBackgroundDrawable(Drawable selectionModeBackgroundDrawable) {
        this.selectionModeBackgroundDrawable = selectionModeBackgroundDrawable;
    }

    public void setActivated(boolean activated) {
        Drawable background = activated ? selectionModeBackgroundDrawable : defaultModeBackgroundDrawable;
        // The item gets a copy: View.setBackgroundColor recolours a ColorDrawable background in
        // place, which would otherwise change the kept drawable.
        if (background != null && background.getConstantState() != null) {
            // The colour filter is read first and set on the copy so that the copy looks like the
            // kept drawable. A null background, or a drawable without a constant state, skips this
            // and is set as it is.
            ColorFilter filter = background.getColorFilter();
            background = background.getConstantState().newDrawable().mutate();
            background.setColorFilter(filter);
        }
        // The activated state also lets state-list drawables and text colours react.
        itemView.setActivated(activated);
        itemView.setBackground(background);
    }
}
