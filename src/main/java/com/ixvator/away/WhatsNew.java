/*
 * Shows a short series of pages in a view pager, chosen by the intent's action. "WhatsNew" builds
 * feature cards, and "NotWorking" builds troubleshooting pages whose buttons open system settings
 * or the contact screen. Any other action, or none, leaves the pager empty. Tabs and arrow buttons
 * follow the pager, the arrows hide at the ends, and a custom transformer animates page changes.
 */
package com.ixvator.away;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class WhatsNew extends AppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    TabLayout tabLayout;
    PagesAdapter pagesAdapter;

    String titles[];
    String descriptions[];
    int icons[];

    Toolbar toolbar;

    ImageView leftArrow, rightArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView, so the inflated layout takes the night style.
        if (HomeActivity.darkTheme) {
            setTheme(R.style.AwayNight);
        }

        setContentView(R.layout.activity_whats_new);

        toolbar = findViewById(R.id.toolbar3);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        leftArrow = findViewById(R.id.left);
        rightArrow = findViewById(R.id.right);

        pagesAdapter = new PagesAdapter(getSupportFragmentManager());
        // Pages the system restored have lost their button actions, so they are dropped and the
        // pager takes the ones built below.
        for (Fragment restored : getSupportFragmentManager().getFragments())
            getSupportFragmentManager().beginTransaction().remove(restored).commitNow();

        // Pages are added before the adapter is attached; pages added later would need a
        // notifyDataSetChanged call on the adapter.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("WhatsNew")) {
                addWhatsNewPages();
            } else if (getIntent().getAction().equals("NotWorking")) {
                addNotWorkingPages();
            }
        }

        viewPager.setAdapter(pagesAdapter);

        /*Adds the custom transformation to the view*/
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        // Builds one tab per adapter page and keeps tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 0 hides the left arrow, position 1 shows both, and
                // position 2 hides the right arrow because it equals getCount() - 1.
                leftArrow.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                rightArrow.setVisibility(position != pagesAdapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    private void addWhatsNewPages() {
        // titles, descriptions and icons are parallel arrays read by the same index, so each must
        // have as many entries as titles.
        titles = new String[]{getString(R.string.str_whats_new_title_direct_message), getString(R.string.str_whats_new_title_support_groups)};
        descriptions = new String[]{
                getString(R.string.str_whats_new_desc_direct_message),
                getString(R.string.str_whats_new_desc_support_groups),
        };

        icons = new int[]{R.drawable.ic_direct, R.drawable.ic_group};

        for (int i = 0; i < titles.length; i++) {
            Fragment cardFragment = WhatsNewCardFragment.newInstance(titles[i], descriptions[i], icons[i]);
            pagesAdapter.addFragment(cardFragment);
        }
    }

    /**
     * Adds three pages, each a NotWorkingFragment whose button runs the listener given here:
     * notification listener settings, the general settings screen, and the contact screen.
     */
    private void addNotWorkingPages() {
        toolbar.setTitle(R.string.str_not_working);

        pagesAdapter.addFragment(
                NotWorkingFragment.newInstance(
                        getString(R.string.str_notification_access),
                        getString(R.string.str_notification_access_desc),
                        getString(R.string.str_notification_access),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                startActivity(intent);
                            }
                        }
                ));
        pagesAdapter.addFragment(
                NotWorkingFragment.newInstance(
                        getString(R.string.str_app_notification),
                        getString(R.string.str_app_notification_desc),
                        getString(R.string.str_settings),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.SETTINGS");
                                startActivity(intent);
                            }
                        }
                ));

        pagesAdapter.addFragment(
                NotWorkingFragment.newInstance(
                        getString(R.string.str_restart_phone),
                        getString(R.string.str_restart_desc),
                        getString(R.string.str_contact),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes this screen before opening ContactUsActivity, so going
                                // back from the contact screen skips these pages.
                                finish();
                                startActivity(new Intent(WhatsNew.this, ContactUsActivity.class));
                            }
                        }
                ));
    }

    @Override
    public void onClick(View view) {
        // Each arrow moves one page and ignores taps at its end of the pager.
        switch (view.getId()) {
            case R.id.left:
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.right:
                if (viewPager.getCurrentItem() != pagesAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * Holds the pages in the order they were added. The base adapter calls getItem only when its
     * fragment manager has no fragment stored for that position, so after the restore cleanup in
     * onCreate the objects in this list are the ones shown.
     */
    private class PagesAdapter extends android.support.v4.app.FragmentPagerAdapter {
        List<Fragment> fragments;

        public PagesAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /*
     * Transformer class shows changes the view when page is scrolled
     */
    private class ZoomPageTransformer implements ViewPager.PageTransformer {
        /**
         * position is the page's offset from the centre in page widths: 0 is the current page, -1
         * is one page to the left, and 1 is one page to the right; pages beyond 1 are left
         * untouched.
         */
        @Override
        public void transformPage(View view, float position) {

            // At or left of centre, the page turns about its bottom centre by 18.75 degrees per
            // page of offset, so at -1 the rotation is -18.75.
            if (position <= 0f) { // [-Infinity,0]
                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(view.getHeight());
                view.setRotation(-15f * position * -1.25f);
            }

            // Between the centre and one page right, the page fades and shrinks. At 0.5, alpha is
            // 0.5 and the scale is 0.5 * 0.25 + 0.75 = 0.875, while a translationX of minus half a
            // width cancels the pager's own shift. At 0 both branches run and leave the page
            // upright, opaque and full size.
            if (position >= 0f && position <= 1f) {
                view.setAlpha(1f - position);

                float scale = (1 - Math.abs(position)) * 0.25f + 0.75f;
                view.setScaleX(scale);
                view.setScaleY(scale);

                view.setTranslationX(-view.getWidth() * position);
            }
        }
    }
}
