/*
 * Builds a fixed two-entry list of messaging packages, each an AppInfo whose enabled flag is read
 * from preferences, and shows it in a vertical RecyclerView through SupportedAppsAdapter.
 */
package com.ixvator.away;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.ixvator.away.binding.AbstractListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps Away can answer in, each with a switch that turns its replies on or off.
 */
public class SupportedApps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the night style reaches the views built from
        // it.
        if (HomeActivity.darkTheme) setTheme(R.style.ActionBarStyleNight);
        super.onCreate(savedInstanceState);
        AbstractListBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_supported_apps);
        getSupportActionBar().setTitle(R.string.str_supported_apps);

        // The add order is the on-screen row order; ContactsTest expects WhatsApp in row 0 and
        // WhatsApp Business in row 1.
        List<AppInfo> apps = new ArrayList<>();
        apps.add(createApp("com.whatsapp", getString(R.string.str_whatsapp)));
        apps.add(createApp("com.whatsapp.w4b", getString(R.string.str_whatsapp_business)));

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(new SupportedAppsAdapter(this, apps));
    }

    /**
     * The package name is both the row's identity and the key whose stored flag sets the switch's
     * starting state. The tests write that flag with putBoolean under the package name.
     */
    private AppInfo createApp(String packageName, String name) {
        AppInfo app = new AppInfo(this);
        app.setPackageName(packageName);
        app.setLabel(name);
        app.setEnabled(PreferenceHelper.isPackageEnabled(this, packageName));
        return app;
    }
}
