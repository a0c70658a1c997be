/*
 * Uses the same pattern for the detail activity: binding sets its categories field to the ListView
 * found under the source view, and unbind nulls that field after clearing its own target.
 */
package com.valneren.bibliareinavalera.ac;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valneren.bibliareinavalera.R;

public class TopicalBibleVersesDetailActivity_ViewBinding implements Unbinder {
  private TopicalBibleVersesDetailActivity target;

  public TopicalBibleVersesDetailActivity_ViewBinding(TopicalBibleVersesDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicalBibleVersesDetailActivity_ViewBinding(TopicalBibleVersesDetailActivity target, View source) {
    this.target = target;

    target.categories = Utils.findRequiredViewAsType(source, R.id.categories, "field 'categories'", ListView.class);
  }

  @Override
  public void unbind() {
    TopicalBibleVersesDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field, so a later unbind call hits the state check above.
    this.target = null;

    target.categories = null;
  }
}
