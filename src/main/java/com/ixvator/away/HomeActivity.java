package com.ixvator.away;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The start screen: Home, Contacts and Status pages under tabs, the app's menu, and the status
 * preview that the status list expands into.
 */
public class HomeActivity extends AppCompatActivity {
    public static boolean darkTheme, isPremium, keepStatusBarColor;
    public static Toolbar toolbar;

    BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        darkTheme = PreferenceHelper.getBoolean(this, "dark_mode");
        // The night theme must be set before the content is inflated.
        if (darkTheme) setTheme(R.style.AwayNight);
        super.onCreate(savedInstanceState);

        // the saved language is applied first, so the obsolete screen shows in it too
        if (PreferenceHelper.contains(this, "app_language"))
            LocaleHelper.setLanguage(this, PreferenceHelper.getString(this, "app_language", null), false);

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        if (remoteConfig.getLong("minimum_version_code") > getVersionCode()) {
            startActivity(new Intent(this, ObsoleteActivity.class));
            finish();
            return;
        }

        billingManager = new BillingManager(this);

        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The status list expands its items into this preview; it finds the views in this
        // activity's intent, so they are put there before the pages create their views.
        Toolbar statusToolbar = findViewById(R.id.statusToolbar);
        statusToolbar.inflateMenu(R.menu.status_preview_menu);
        getIntent().putExtra(StatusListFragment.EXTRA_PARCELABLE_DATA,
                new ViewPagerBundle(findViewById(R.id.statusPager), findViewById(R.id.statusContainer), statusToolbar));

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagesAdapter());
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    private long getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.directMessage:
                startActivity(new Intent(this, DirectMessage.class));
                return true;
            case R.id.savedStatuses:
                startActivity(new Intent(this, SavedStatusActivity.class));
                return true;
            case R.id.autoTurnOn:
                startActivity(new Intent(this, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_SCREEN, SettingsActivity.SCREEN_AUTO_TURN_ON));
                return true;
            case R.id.smartReply:
                startActivity(new Intent(this, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_SCREEN, SettingsActivity.SCREEN_SMART_REPLY));
                return true;
            case R.id.howToUse:
                startActivity(new Intent(this, Guide.class));
                return true;
            case R.id.whatsNew:
                startActivity(new Intent(this, WhatsNew.class).setAction("WhatsNew"));
                return true;
            case R.id.notWorking:
                startActivity(new Intent(this, WhatsNew.class).setAction("NotWorking"));
                return true;
            case R.id.contactUs:
                startActivity(new Intent(this, ContactUsActivity.class));
                return true;
            case R.id.premium:
                if (isPremium) billingManager.showAlreadyPremiumDialog();
                else billingManager.showUpgradeDialog();
                return true;
            case R.id.language:
                showLanguageDialog();
                return true;
            case R.id.darkMode:
                PreferenceHelper.putBoolean(this, "dark_mode", !darkTheme);
                recreate();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLanguageDialog() {
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        new AlertDialog.Builder(this, darkTheme ? R.style.AlertDialogDark : R.style.AlertDialog)
                .setTitle(R.string.str_language)
                .setItems(R.array.language_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocaleHelper.setLanguage(HomeActivity.this, codes[which], true);
                    }
                })
                .show();
    }

    /**
     * PermissionHelper asks through this activity, so the answer is handed on to the pages that
     * asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new ContactFragment();
                default:
                    return new StatusFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.str_tab_home : position == 1 ? R.string.str_tab_contacts : R.string.str_tab_status);
        }
    }
}
