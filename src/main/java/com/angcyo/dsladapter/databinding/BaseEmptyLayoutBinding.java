/*
 * Wraps the base_empty_layout layout as a ViewBinding whose root is a FrameLayout; the two inflate
 * overloads and bind all lead to one constructor that stores only that root.
 */
package com.angcyo.dsladapter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.angcyo.dsladapter.R;

public final class BaseEmptyLayoutBinding implements ViewBinding {
  private final FrameLayout rootView;

  private BaseEmptyLayoutBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static BaseEmptyLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BaseEmptyLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only to compute layout params; attaching is done separately, so passing
    // true with a null parent throws.
    View root = inflater.inflate(R.layout.base_empty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BaseEmptyLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a FrameLayout, so bind only
    // accepts this layout's root type.
    return new BaseEmptyLayoutBinding((FrameLayout) rootView);
  }
}
