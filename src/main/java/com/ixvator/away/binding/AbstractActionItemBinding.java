/*
 * Holds the views of a layout with a message, two buttons, an icon, a heading and a detail line,
 * together with the bound label item and button handler. Subclasses receive the views in their
 * constructor and implement setItem and setHandler to store the values and schedule a rebind.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvator.away.ButtonActions;
import com.ixvator.away.LabelHolder;

/**
 * Binding for the obsolete version screen with a message and two buttons.
 */
public abstract class AbstractActionItemBinding extends ViewDataBinding {
  public final TextView messageView;

  public final Button primaryButton;

  public final Button secondaryButton;

  public final ImageView iconView;

  public final TextView headingView;

  public final TextView detailView;

  /**
   * Set through setItem; its label is the text written into messageView.
   */
  protected LabelHolder item;

  /**
   * Set through setHandler; openStorePage receives clicks on the primary button and mailSupport
   * those on the secondary button.
   */
  protected ButtonActions handler;

  protected AbstractActionItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView messageView, Button primaryButton,
      Button secondaryButton, ImageView iconView, TextView headingView,
      TextView detailView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageView = messageView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.iconView = iconView;
    this.headingView = headingView;
    this.detailView = detailView;
  }

  public abstract void setItem(LabelHolder item);

  public abstract void setHandler(ButtonActions handler);
}
