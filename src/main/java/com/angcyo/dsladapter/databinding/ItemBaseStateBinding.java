/*
 * Wraps the item_base_state layout as a ViewBinding and exposes its FrameLayout root a second time
 * as itemWrapLayout, so callers can add item content into it; inflate optionally attaches to a
 * parent and then delegates to bind.
 */
package com.angcyo.dsladapter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.angcyo.dsladapter.R;

public final class ItemBaseStateBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * The same object as getRoot(), because bind takes the root itself as this field and does not
   * look up a child view.
   */
  public final FrameLayout itemWrapLayout;

  private ItemBaseStateBinding(FrameLayout rootView, FrameLayout itemWrapLayout) {
    this.rootView = rootView;
    this.itemWrapLayout = itemWrapLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemBaseStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemBaseStateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_base_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemBaseStateBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast twice to the same FrameLayout, so both fields point at one view; any other
    // view type throws ClassCastException.
    FrameLayout itemWrapLayout = (FrameLayout) rootView;

    return new ItemBaseStateBinding((FrameLayout) rootView, itemWrapLayout);
  }
}
