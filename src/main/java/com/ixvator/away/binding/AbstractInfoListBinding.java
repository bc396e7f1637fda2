/*
 * Holds four views of a list layout: an InfoTextView, a LinearLayout for content, a ProgressBar
 * and a RecyclerView. No variables are bound to them, so callers work with the public fields
 * directly.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixvator.away.InfoTextView;

public abstract class AbstractInfoListBinding extends ViewDataBinding {
  public final InfoTextView infoView;

  public final LinearLayout contentLayout;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  /**
   * The views arrive already located, so this constructor only stores them in final fields.
   */
  protected AbstractInfoListBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, InfoTextView infoView, LinearLayout contentLayout,
      ProgressBar progressBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoView = infoView;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }
}
