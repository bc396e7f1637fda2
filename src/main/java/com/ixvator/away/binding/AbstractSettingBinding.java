/*
 * Holds the views of one row for a supported app (icon, on/off switch, hint and name) along with
 * the AppInfo model and the SupportedAppsAdapter that handles its clicks. Subclasses implement
 * setModel and setHandler to store them and schedule a rebind.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvator.away.AppInfo;
import com.ixvator.away.SupportedAppsAdapter;

public abstract class AbstractSettingBinding extends ViewDataBinding {
  public final ImageView iconView;

  public final Switch toggle;

  public final TextView hintText;

  public final TextView nameText;

  protected AppInfo settingModel;

  /**
   * Read when a click arrives rather than while binding, so replacing it needs no redraw of the
   * row.
   */
  protected SupportedAppsAdapter settingHandler;

  protected AbstractSettingBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView iconView, Switch toggle, TextView hintText,
      TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.toggle = toggle;
    this.hintText = hintText;
    this.nameText = nameText;
  }

  public abstract void setModel(AppInfo model);

  public abstract void setHandler(SupportedAppsAdapter handler);
}
