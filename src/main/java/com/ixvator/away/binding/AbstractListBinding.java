/*
 * Exposes the single RecyclerView of a list layout; with no bound variables, callers configure the
 * public field directly.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractListBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  protected AbstractListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
