/*
 * Exposes a LinearLayout container and the CustomReply being shown; subclasses fill their text
 * views from the reply in setItem, and getItem returns the last stored reply, which is null before
 * the first setItem.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvator.away.CustomReply;

public abstract class AbstractContainerBinding extends ViewDataBinding {
  public final LinearLayout container;

  protected CustomReply item;

  protected AbstractContainerBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setItem(CustomReply item);

  public CustomReply getItem() {
    return item;
  }
}
