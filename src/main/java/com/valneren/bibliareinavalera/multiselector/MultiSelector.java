/*
 * Tracks which list positions are selected for RecyclerView items and repaints the holders that
 * registered with it. Holders call bindHolder from their constructor, and tapSelection flips one
 * position's membership. refreshAllHolders then pushes the current selection onto every holder
 * still bound to a position. The selection is kept when setSelectable(false) is called.
 */
package com.valneren.bibliareinavalera.multiselector;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Selection by adapter position; the id arguments are ignored. Holders register themselves and
 * are kept weakly.
 */
public class MultiSelector {
    /**
     * The TreeSet keeps positions sorted and unique, so adding a position twice has no effect.
     */
    private final Set<Integer> selectedPositions = new TreeSet<>();
    /**
     * Weak keys let recycled or discarded holders be collected without being unregistered.
     */
    private final Set<SwappingHolder> holders = Collections.newSetFromMap(new WeakHashMap<SwappingHolder, Boolean>());
    private boolean selectable;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelected(int position, long id, boolean selected) {
        if (selected) {
            selectedPositions.add(position);
        } else {
            selectedPositions.remove(position);
        }
    }

    public boolean isSelected(int position, long id) {
        return selectedPositions.contains(position);
    }

    /**
     * Toggles the holder's position when selectable. Returns whether it did.
     */
    public boolean tapSelection(SwappingHolder holder) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is not bound to an item, and in that case nothing changes.
        if (!selectable || position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Only the set changes here; refreshAllHolders has to run before the backgrounds follow.
        setSelected(position, holder.getItemId(), !isSelected(position, holder.getItemId()));
        return true;
    }

    /**
     * The selected positions, ascending.
     */
    public List<Integer> getSelectedPositions() {
        // Returns a copy, so callers may change it without touching the selection.
        return new ArrayList<>(selectedPositions);
    }

    public void refreshAllHolders() {
        for (SwappingHolder holder : holders) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Holders not bound to a position are skipped.
                holder.setActivated(isSelected(position, holder.getItemId()));
            }
        }
    }

    void bindHolder(SwappingHolder holder) {
        holders.add(holder);
    }
}
