/*
 * Binds an AppInfo and a SupportedAppsAdapter onto one settings row. setModel sets bit 0x1,
 * setHandler 0x2 and invalidateAll 0x4. executeBindings reads package name, label, enabled and
 * selected from the model, writes the icon, switch, hint and name, and attaches the two click
 * listeners on full refreshes. Clicks on the row and on the switch both come back through
 * handleClick, which passes the switch and the current model to the adapter's toggleApp.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvator.away.AppInfo;
import com.ixvator.away.SupportedAppsAdapter;
import com.ixvator.away.generated.callback.GeneratedClickListener;

public class SettingBindingImpl extends AbstractSettingBinding implements GeneratedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no id-mapped views, mapBindings fills the five slots from the layout's own views:
        // root, icon, name, switch and hint at slots 0 to 4.
        sViewsWithIds = null;
    }
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener toggleListener;
    /**
     * Source ids 1 (row) and 2 (switch) let handleClick tell the two listeners apart.
     */
    private final View.OnClickListener rootClickListener;

    private  long dirtyFlags = -1L;

    public SettingBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (Switch) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            );
        this.iconView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toggle.setTag(null);
        this.hintText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        rootClickListener = new GeneratedClickListener(this, 1);
        toggleListener = new GeneratedClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x4 hits both the 0x4 and 0x5 masks, so the first pass binds the model and
                // attaches both listeners.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(AppInfo Model) {
        this.settingModel = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setHandler(SupportedAppsAdapter Handler) {
        this.settingHandler = Handler;
        synchronized(this) {
            // No mask in executeBindings includes 0x2, so a new handler triggers a pass that
            // writes nothing; handleClick reads the handler at click time instead.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock so a setModel arriving during the pass sets
        // its bit for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String settingModelGetPackageName = null;
        boolean settingModelIsSelected = false;
        boolean settingModelIsEnabled = false;
        String settingModelGetLabel = null;
        AppInfo settingModel = this.settingModel;
        // Selected apps hide the hint; others show it.
        int settingModelIsSelectedViewGONEViewVISIBLE = 0;
        boolean settingModelIsEnabled_1 = false;

        // Model or full refresh; a null model leaves every read at its default, so the icon gets a
        // null package name, the switch is unchecked, the hint shows and the name is cleared.
        if ((dirtyFlags & 0x5L) != 0) {


                if (settingModel != null) {
                    // read model.selected
                    settingModelIsSelected = settingModel.isSelected();
                    // read model.packageName
                    settingModelGetPackageName = settingModel.getPackageName();
                    // read model.enabled
                    settingModelIsEnabled = settingModel.isEnabled();
                    // read model.label
                    settingModelGetLabel = settingModel.getLabel();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(settingModelIsSelected) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(settingModelIsEnabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read model.selected ? View.GONE : View.VISIBLE
                settingModelIsSelectedViewGONEViewVISIBLE = ((settingModelIsSelected) ? (View.GONE) : (View.VISIBLE));
                // read model.enabled
                settingModelIsEnabled_1 = settingModelIsEnabled;
        }
        // The listeners are fixed for the binding's lifetime, so they are attached only on full
        // refreshes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(rootClickListener);
            this.toggle.setOnClickListener(toggleListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            AppInfo.loadAppIcon(this.iconView, settingModelGetPackageName);
            // Example: a model with enabled true and selected false checks the switch and leaves
            // the hint VISIBLE.
            CompoundButtonBindingAdapter.setChecked(this.toggle, settingModelIsEnabled_1);
            this.hintText.setVisibility(settingModelIsSelectedViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.nameText, settingModelGetLabel);
        }
    }

    @Override
    public final void handleClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        SupportedAppsAdapter handler = this.settingHandler;
        boolean handlerJavaLangObjectNull = false;
        AppInfo settingModel = this.settingModel;

        // Both ids lead to the same toggleApp call with the switch view, so tapping the row or the
        // switch has the same effect; a null handler makes either click do nothing.
        switch(sourceId) {
            case 1: {





                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {




                    // settingModel may still be null if no model was set; it is passed on as it
                    // is.
                    handler.toggleApp(toggle, settingModel);
                }
                break;
            }
            case 2: {




                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.toggleApp(toggle, settingModel);
                }
                break;
            }
        }
    }
}
