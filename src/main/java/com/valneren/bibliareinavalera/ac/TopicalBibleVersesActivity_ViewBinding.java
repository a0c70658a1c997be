/*
 * Looks up the categories ListView in the activity's views and stores it on the activity, and
 * unbind drops that reference; each binding object can be unbound only once.
 */
package com.valneren.bibliareinavalera.ac;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valneren.bibliareinavalera.R;

public class TopicalBibleVersesActivity_ViewBinding implements Unbinder {
  private TopicalBibleVersesActivity target;

  public TopicalBibleVersesActivity_ViewBinding(TopicalBibleVersesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicalBibleVersesActivity_ViewBinding(TopicalBibleVersesActivity target, View source) {
    this.target = target;

    // Throws instead of returning null when no view has this id or the view is not a ListView.
    target.categories = Utils.findRequiredViewAsType(source, R.id.categories, "field 'categories'", ListView.class);
  }

  @Override
  public void unbind() {
    TopicalBibleVersesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categories = null;
  }
}
