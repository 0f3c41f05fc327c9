/*
 * Wraps the root view of the base_empty_item layout as a ViewBinding; both inflate overloads end
 * in bind, which rejects a null view and keeps it as the root.
 */
package com.angcyo.dsladapter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.angcyo.dsladapter.R;

public final class BaseEmptyItemBinding implements ViewBinding {
  private final View rootView;

  private BaseEmptyItemBinding(View rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static BaseEmptyItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BaseEmptyItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the parent's layout params still apply, then adds the view
    // only when asked; with a null parent, attachToParent must be false or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.base_empty_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BaseEmptyItemBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BaseEmptyItemBinding(rootView);
  }
}
