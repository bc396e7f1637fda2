/*
 * Lists AppInfo entries through a data-binding row layout. Each row's binding gets its AppInfo as
 * model and this adapter as handler. toggleApp flips an app's enabled state, stores it in
 * preferences keyed by package name and sets the switch to match. The list passed in is used as
 * is, and no change notifications are sent.
 */
package com.ixvator.away;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Switch;

import com.ixvator.away.binding.AbstractSettingBinding;

import java.util.List;

public class SupportedAppsAdapter extends RecyclerView.Adapter<SupportedAppsAdapter.AppViewHolder> {

    Context context;
    List<AppInfo> apps;

    public void toggleApp(Switch toggle, AppInfo app) {

        String packageName = app.getPackageName();
        // The new state is the inverse of the model, not read from the switch. Example: enabled
        // false becomes true in the model, in preferences and on the switch.
        boolean status = !app.isEnabled();

        app.setEnabled(status);

        PreferenceHelper.putBoolean(context, packageName, status);

        toggle.setChecked(status);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindAppHolder(holder, position);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(parent, viewType);
    }

    public SupportedAppsAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public AppViewHolder createAppHolder(ViewGroup parent, int viewType) {

        AbstractSettingBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_supported_apps, parent, false);

        return new AppViewHolder(binding);
    }

    public void bindAppHolder(AppViewHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.binding.setModel(app);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        AbstractSettingBinding binding;

        public AppViewHolder(AbstractSettingBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setHandler(SupportedAppsAdapter.this);
            // Executing pending bindings right after setting the handler applies it at once rather
            // than on the next frame.
            binding.executePendingBindings();
        }
    }
}
