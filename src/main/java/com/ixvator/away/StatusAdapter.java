/*
 * Shows status media files as a three-column grid of square thumbnails. Tapping one zooms a shared
 * ViewPager from that thumbnail's bounds to fill the container view. A pager adapter over the same
 * item list supplies the pages. While expanded, the toolbar shows the item's index and age and
 * offers share, save and delete, all acting on currentPosition. The thumbnail tap and the page
 * listener keep currentPosition up to date. The toolbar's navigation click, or deleting the last
 * item, runs the reverse animation using thumbBounds, scaleRatio and sourceView from the last
 * showExpandedView.
 */
package com.ixvator.away;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder>
        implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    String logTag = "StatusAdapter";

    /**
     * Edge length in pixels of each square thumbnail, a third of the screen width; for example,
     * 1080 px wide gives 360 px through integer division.
     */
    int thumbSize;
    Context context;

    ArrayList<StatusItem> items;

    /**
     * Index of the item shown in the pager; the toolbar menu actions operate on this item.
     */
    int currentPosition = 0;

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        bindStatusHolder(holder, position);
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStatusHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(StatusViewHolder holder) {
        releaseViewHolder(holder);
    }

    // Hold a reference to the current animator,
    // so that it can be canceled mid-way.
    Animator runningAnimator;
    // The system "short" animation time duration, in milliseconds. This
    // duration is ideal for subtle animations or animations that occur
    // very frequently.
    private int animDuration;
    // The scale of the expanded view when it covers the thumbnail bounds.
    private float scaleRatio;
    // The original thumbnail bounds scaled to fit to the bounds of the
    // container view.
    private Rect thumbBounds;

    FirebaseAnalytics analytics;

    /**
     * The tapped thumbnail. It is faded to invisible while expanded and faded back in when the
     * collapse animation ends.
     */
    private View sourceView;

    ViewPager viewPager;
    Toolbar toolbar;
    View containerView;

    PageChangeListener pageListener;
    PreviewPagerAdapter pagerAdapter;

    public StatusAdapter(Context context, ViewPager viewPager, View container, Toolbar toolbar) {
        this.context = context;
        items = new ArrayList<>();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        thumbSize = metrics.widthPixels;
        thumbSize = thumbSize / 3;

        animDuration = context.getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        this.viewPager = viewPager;
        this.containerView = container;
        this.toolbar = toolbar;

        // A null toolbar is only logged. The listeners are attached only when the toolbar or pager
        // is non-null.
        if (this.toolbar != null) {
            this.toolbar.setOnMenuItemClickListener(StatusAdapter.this);
            this.toolbar.setNavigationOnClickListener(StatusAdapter.this);
        } else Crashlytics.log("Toolbar is null in StatusAdapter");

        pageListener = new PageChangeListener();

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);

        }

        pagerAdapter = new PreviewPagerAdapter(context);

        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Keeps the given list itself, which the pager adapter also reads through the outer field.
     * Setting the adapter on the pager again makes it rebuild its pages for the new contents.
     */
    public void setItems(ArrayList items) {
        this.items = items;

        if (viewPager != null) viewPager.setAdapter(pagerAdapter);

        notifyDataSetChanged();
    }

    public StatusViewHolder createStatusHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_status_thumb, parent, false);
        StatusViewHolder holder = new StatusViewHolder(v);
        return holder;
    }

    public void bindStatusHolder(StatusViewHolder holder, int position) {
        StatusItem item = items.get(position);

        // Disk caching is off, so each bind decodes from the file again; a 20% thumbnail request
        // shows first and cross-fades to the full load.
        GlideHelper.with(context)
                .load(item.getPath())
                .thumbnail(0.2f)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .placeholder(R.color.light_white)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(holder.thumbView);

        // Type 0 is an image, type 1 a video
        if (item.getType() == 0) holder.playIcon.setVisibility(View.GONE);
        else if (item.getType() == 1) holder.playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the Glide request for the thumbnail so a recycled view stops loading and drops the
     * old image.
     */
    public void releaseViewHolder(StatusViewHolder holder) {
        super.onViewRecycled(holder);
        GlideHelper.with(context).clear(holder.thumbView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // If currentPosition is past the end, for example after deletions, no action runs.
        if (currentPosition < items.size()) {
            String path = items.get(currentPosition).getPath();
            switch (item.getItemId()) {
                case R.id.forward:

                    // Shares the file through a FileProvider content URI with a read grant,
                    // limited to one fixed package. Video type is used for type 1 and JPEG
                    // otherwise. Nothing happens if no activity can handle the intent.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.setType(items.get(currentPosition).getType() == 1 ? "video/*" : "image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.ixvator.away.fileprovider", new File(path)));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(shareIntent);
                    }

                    break;
                case R.id.download:
                    // Saving runs in SaveStatusTask with the file path, and an analytics event is
                    // logged.
                    new SaveStatusTask(context).execute(path);
                    analytics.logEvent("save_status", null);
                    break;

                case R.id.delete:
                    try {
                        // The file is deleted first; if that fails, the thrown exception leads to
                        // the error toast and the list stays unchanged. On success the item is
                        // removed, and both the grid and the pager are notified.
                        if (!new File(items.get(currentPosition).getPath()).delete()) throw new IOException("not deleted");
                        items.remove(currentPosition);
                        notifyItemRemoved(currentPosition);

                        pagerAdapter.notifyDataSetChanged();

                        // Collapses the preview once nothing is left to page through.
                        if (items.size() == 0) hideExpandedView();

                        Toast.makeText(context, R.string.str_status_deleted, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.str_something_wrong, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Registered as the toolbar's navigation click, so the back arrow collapses the preview.
        hideExpandedView();
    }

    /**
     * Forces each thumbnail to a thumbSize square; a tap expands the preview at the holder's
     * adapter position.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbView;
        ImageView playIcon;

        public StatusViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.imageView);
            playIcon = itemView.findViewById(R.id.imageView2);

            thumbView.setOnClickListener(StatusViewHolder.this);
            thumbView.getLayoutParams().width = thumbSize;
            thumbView.getLayoutParams().height = thumbSize;
        }

        @Override
        public void onClick(View v) {
            showExpandedView(thumbView, getAdapterPosition());
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * ViewPager does not call onPageSelected for the page shown first. The first scroll
         * callback at position 0 stands in for it once, then this flag turns false.
         */
        boolean initialPage = true;

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            if (initialPage && i == 0) {
                onPageSelected(0);
                initialPage = !initialPage;
            }
        }

        @Override
        public void onPageSelected(int i) {
            if (toolbar != null) {
                // currentPosition and the title change only when a toolbar exists.
                currentPosition = i;
                // The title uses a 1-based index, so page 0 shows as 1.
                toolbar.setTitle(String.format(context.getString(R.string.str_status_count), i+1));

                if (i < items.size()) {
                    StatusItem item = items.get(i);

                    long time = item.getTimestamp();

                    // Age thresholds are under 60 s, 1 h, 1 day, 30 days and 365 days. Months
                    // count as 30 days and years as 365. Example: 40 days gives "1 months ago".
                    // From the 30-day bound on, 1000L keeps the math in long, since
                    // 1000*60*60*24*30 = 2,592,000,000 exceeds the int range.
                    long delta = System.currentTimeMillis() - time;

                    String timeSpan;

                    if (delta < 1000 * 60) {
                        timeSpan = (delta/1000) + " seconds ago";
                    }

                    else if (delta < 1000 * 60 * 60) {
                        long mins = delta/(1000*60);
                        timeSpan = mins + " minutes ago";
                    }

                    else if (delta < 1000 * 60 * 60 * 24) {
                        long hours = delta/(1000*60*60);
                        timeSpan = hours + " hours ago";
                    }

                    else if (delta < 1000L * 60 * 60 * 24 * 30) {
                        long days = delta/(1000L*60*60*24);
                        timeSpan = days + " days ago";
                    }

                    else if (delta < 1000L * 60 * 60 * 24 * 365) {
                        long months = delta/(1000L*60*60*24*30);
                        timeSpan = months + " months ago";
                    }

                    else {
                        long years = delta/(1000L*60*60*24*365);
                        timeSpan = years + " years ago";
                    }

                    toolbar.setSubtitle(timeSpan);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    public void showExpandedView(final View thumbView, int currentPosition) {
        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        // Kept so hideExpandedView can fade this thumbnail back in.
        sourceView = thumbView;
        this.currentPosition = currentPosition;
        // Jumps the pager to the tapped item without a page animation before the zoom starts.
        viewPager.setCurrentItem(currentPosition, false);

        // Calculate the starting and ending bounds for the zoomed-in image.
        // This step involves lots of math. Yay, math.
        thumbBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        thumbView.getGlobalVisibleRect(thumbBounds);
        containerView.getGlobalVisibleRect(finalBounds, globalOffset);
        thumbBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        if ((float) finalBounds.width() / finalBounds.height()
                < (float) thumbBounds.width() / thumbBounds.height()) {
            // Extend start bounds horizontally
            scaleRatio = (float) thumbBounds.height() / finalBounds.height();
            float startWidth = scaleRatio * finalBounds.width();
            float deltaWidth = (startWidth - thumbBounds.width()) / 2;
            thumbBounds.left -= deltaWidth;
            thumbBounds.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            scaleRatio = (float) thumbBounds.width() / finalBounds.width();
            float startHeight = scaleRatio * finalBounds.height();
            float deltaHeight = (startHeight - thumbBounds.height()) / 2;
            thumbBounds.top -= deltaHeight;
            thumbBounds.bottom += deltaHeight;
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.setAlpha(0f);
        viewPager.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        viewPager.setPivotY(0f);
        viewPager.setPivotX(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(viewPager, View.X,
                        thumbBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(viewPager, View.Y,
                        thumbBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(viewPager, View.SCALE_X,
                        scaleRatio, 1f))
                .with(ObjectAnimator.ofFloat(viewPager, View.SCALE_Y,
                        scaleRatio, 1f));
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The black background appears only once the zoom finishes; hideExpandedView
                // resets it to transparent before shrinking.
                viewPager.setBackgroundColor(Color.BLACK);
                runningAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Stored so a new tap can cancel this set; both the end and cancel callbacks clear it
        // again.
        runningAnimator = set;
        set.start();

        toolbar.animate().alpha(1f).setDuration(300).withStartAction(new Runnable() {
            @Override
            public void run() {
                toolbar.setVisibility(View.VISIBLE);
            }
        });

        // setStatusBarColor needs API 21, hence the version check; the context must be an
        // AppCompatActivity for the cast.
        if (!HomeActivity.keepStatusBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatActivity) context).getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    /**
     * Animates the pager from its current values back to the thumbBounds and scaleRatio stored by
     * the last showExpandedView. This relies on that call having happened first, and it is not
     * stored in runningAnimator.
     */
    public void hideExpandedView() {

        toolbar.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                toolbar.setVisibility(View.GONE);
            }
        });

        if (!HomeActivity.keepStatusBarColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppCompatActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }

        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(ObjectAnimator.ofFloat(viewPager, View.X, thumbBounds.left))
                .with(ObjectAnimator.ofFloat(viewPager, View.Y, thumbBounds.top))
                .with(ObjectAnimator.ofFloat(viewPager, View.SCALE_X, scaleRatio))
                .with(ObjectAnimator.ofFloat(viewPager, View.SCALE_Y, scaleRatio));
        mAnimationSet.setDuration(animDuration);
        mAnimationSet.setInterpolator(new DecelerateInterpolator());
        mAnimationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After shrinking, the source thumbnail fades back in and the pager is hidden.
                sourceView.animate().alpha(1f).setDuration(300);
                viewPager.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Made transparent before shrinking so only the page content, not a black box, returns
        // onto the thumbnail.
        viewPager.setBackgroundColor(Color.TRANSPARENT);

        mAnimationSet.start();
    }

    /**
     * Opens the video in whatever app plays it; without one nothing happens.
     */
    public static void playVideo(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is fixed to video/mp4, and the URI uses the same FileProvider authority as
        // the share action.
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.ixvator.away.fileprovider", new File(path)), "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Pages read StatusAdapter's items field, so grid and pager show the same list.
     */
    private class PreviewPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;

        public PreviewPagerAdapter(Context context) {
            this.context = context;
            // This assigns StatusAdapter's items, not a field of this class. Because it runs
            // inside StatusAdapter's constructor, the list is empty until setItems.
            items = new ArrayList<>();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == (View) o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            int type = items.get(position).getType();
            final String path = items.get(position).getPath();

            View itemView = inflater.inflate(R.layout.layout_image, container, false);
            ImageView imageView = itemView.findViewById(R.id.expandImageView);
            ImageView playView = itemView.findViewById(R.id.playIcon);

            View root = itemView.findViewById(R.id.root);

            // Images skip both memory and disk cache. Videos use Glide's default caching, and
            // tapping their page opens an external player.
            if (type == 0) {
                GlideHelper.with(itemView)
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .into(imageView);

                // INVISIBLE rather than GONE keeps the play icon's layout space.
                playView.setVisibility(View.INVISIBLE);
            }

            else if (type == 1) {
                GlideHelper.with(itemView).load(path).into(imageView);
                playView.setVisibility(View.VISIBLE);

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(context, path);
                    }
                });
            }

            // The pager requires the page to be added here. The returned view is the key that
            // isViewFromObject matches.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, so pages stay correct
            // after a deletion shifts positions.
            return POSITION_NONE;
        }
    }
}
