/*
 * Holds one app's display label, package name and two flags, enabled and selected, as a plain
 * mutable model. The static loadAppIcon shows the installed app's icon for a package name, using
 * the image view's own context.
 */
package com.ixvator.away;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

public class AppInfo {

    /**
     * The constructor stores this context, but no method shown reads it.
     */
    Context context;

    private String label, packageName;
    private boolean enabled, selected;

    public AppInfo(Context context) {
        this.context = context;
    }

    public static void loadAppIcon(ImageView icon, String packageName) {
        try {
            icon.setImageDrawable(icon.getContext().getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not installed, getApplicationIcon throws, and a bundled generic
            // icon is shown so the view is not left blank.
            icon.setImageResource(R.drawable.ic_android_icon);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
