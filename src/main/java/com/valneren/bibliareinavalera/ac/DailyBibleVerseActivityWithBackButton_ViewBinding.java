/*
 * Finds the activity's verse TextView in its view tree and stores it on the activity, and unbind
 * clears it again; create the binding once the views exist and call unbind at most once.
 */
package com.valneren.bibliareinavalera.ac;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valneren.bibliareinavalera.R;

public class DailyBibleVerseActivityWithBackButton_ViewBinding implements Unbinder {
  private DailyBibleVerseActivityWithBackButton target;

  public DailyBibleVerseActivityWithBackButton_ViewBinding(DailyBibleVerseActivityWithBackButton target) {
    // The window's decor view is the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public DailyBibleVerseActivityWithBackButton_ViewBinding(DailyBibleVerseActivityWithBackButton target,
      View source) {
    this.target = target;

    target.verse = Utils.findRequiredViewAsType(source, R.id.verse, "field 'verse'", TextView.class);
  }

  @Override
  public void unbind() {
    DailyBibleVerseActivityWithBackButton target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verse = null;
  }
}
