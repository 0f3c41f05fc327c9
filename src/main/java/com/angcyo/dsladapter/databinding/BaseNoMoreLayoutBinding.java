/*
 * Wraps the base_no_more_layout layout as a ViewBinding with a FrameLayout root; inflate inflates,
 * optionally attaches to the parent, then delegates to bind, which checks for null and casts.
 */
package com.angcyo.dsladapter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.angcyo.dsladapter.R;

public final class BaseNoMoreLayoutBinding implements ViewBinding {
  private final FrameLayout rootView;

  private BaseNoMoreLayoutBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static BaseNoMoreLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static BaseNoMoreLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and calling addView afterwards keeps the parent's layout
    // params even when the view is not attached.
    View root = inflater.inflate(R.layout.base_no_more_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BaseNoMoreLayoutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of any other type fails here with ClassCastException, and a null view fails earlier
    // with a NullPointerException naming rootView.
    return new BaseNoMoreLayoutBinding((FrameLayout) rootView);
  }
}
