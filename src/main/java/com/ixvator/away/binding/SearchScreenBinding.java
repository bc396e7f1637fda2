/*
 * Binds a CustomReplyListViewModel to a screen with an on/off switch bar and status text, a search
 * view that trades places with an empty panel, a frame container whose visibility and opacity
 * follow the model, and an add button. The model is the only observed source (local field 0); its
 * property ids 0, 2, 5 and 6 set dirty bits 1, 2, 4 and 8. executeBindings takes and clears the
 * flags under the lock, computes values per mask and writes only the matching views. Taps on the
 * switch bar and add button reach handleClick with ids 1 and 2 and act on the model read at that
 * moment.
 */
package com.ixvator.away.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvator.away.CustomReplyListViewModel;
import com.ixvator.away.R;
import com.ixvator.away.generated.callback.GeneratedClickListener;

/**
 * Binding for the reply list screen. Dirty bits: 1 means the model was replaced, 2 empty state, 4
 * enabled, 8 fragment, and 16 means attach listeners. Bits 32 and above are only branch markers
 * inside executeBindings().
 */
public class SearchScreenBinding extends SearchToolbarBinding implements GeneratedClickListener.ClickCallback {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Filled once by the static block below; these id-only views take slots 8 to 11, after the
     * bound views at 0 to 7.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private final View.OnClickListener fabClickListener;
    private final CoordinatorLayout rootCoordinator;
    private final View.OnClickListener toggleClickListener;
    private final LinearLayout emptyPanel;
    /**
     * All bits set until the constructor's invalidateAll replaces the value with 16.
     */
    private long dirtyFlags = -1L;

    // Views with an id but no binding expression, mapped to their index in the bindings array
    static {
        viewsWithIds.put(R.id.toolbar, 8);
        viewsWithIds.put(R.id.nestedScrollView, 9);
        viewsWithIds.put(R.id.constraintLayout, 10);
        viewsWithIds.put(R.id.imageView9, 11);
    }

    public SearchScreenBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 slots, 0 to 11, matching the highest index 11 in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }

    private SearchScreenBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local observed field, the view model at slot 0. The casts must follow the base
        // constructor's parameter order, e.g. slot 10 is scrollContent and slot 2 is switchBar.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[10], (ConstraintLayout) bindings[2], (FloatingActionButton) bindings[7], (ImageView) bindings[11], (NestedScrollView) bindings[9], (FrameLayout) bindings[6], (SearchView) bindings[1], (Switch) bindings[4], (TextView) bindings[3], (Toolbar) bindings[8]);
        this.switchBar.setTag(null);
        this.addButton.setTag(null);
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.emptyPanel = (LinearLayout) bindings[5];
        this.emptyPanel.setTag(null);
        this.frameContainer.setTag(null);
        this.searchView.setTag(null);
        this.toggle.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // Ids must match the handleClick cases: 1 calls toggleEnabled and 2 calls openCreateReply.
        this.fabClickListener = new GeneratedClickListener(this, 2);
        this.toggleClickListener = new GeneratedClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 16 is the full-rebind bit. Every mask in executeBindings() includes it: 19, 21 and 25 are each 16
            // plus their own bit plus 1. So the first pass sets every view.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setViewModel(CustomReplyListViewModel ViewModel) {
        // Slot 0 registration sends the model's property changes to onViewModelChanged; a new
        // model replaces the earlier registration.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 1 is in masks 19, 21 and 25 but not 16, so a new model refreshes every
            // model-driven view without reattaching the click listeners, which read viewModel at
            // tap time anyway.
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((CustomReplyListViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onViewModelChanged(CustomReplyListViewModel ViewModel, int fieldId) {
        // fieldId 0 means all properties changed and refreshes all three groups; the other known
        // ids refresh one group each, e.g. 5 sets bit 4 so only the switch bar, toggle, status
        // text and frame alpha are redrawn. Unknown ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 2) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId == 5) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        } else if (fieldId != 6) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once so every value in this pass comes from the same model.
        CustomReplyListViewModel ViewModel = this.viewModel;
        String statusText = null;
        // f becomes the frame container's alpha.
        float f = 0.0f;
        int switchColor = 0;
        boolean Enabled = false;
        int panelVisibility;
        int searchVisibility;
        int frameVisibility;
        // 31 covers every bit; otherwise all values stay at their defaults and no view is written.
        if ((31 & j) != 0) {
            // GONE is the default, replaced by VISIBLE only when the model reports the fragment as
            // shown.
            frameVisibility = View.GONE;
            if ((19 & j) != 0) {
                // A null model counts as not empty, so the search view shows and the empty panel
                // hides.
                boolean Empty = ViewModel != null ? ViewModel.isEmptyShown() : false;
                j = Empty ? j | 64 | 256 : j | 32 | 128;
                // The empty panel and the search view are always opposite.
                panelVisibility = Empty ? View.VISIBLE : View.GONE;
                searchVisibility = Empty ? View.GONE : View.VISIBLE;
            } else {
                panelVisibility = 0;
                searchVisibility = 0;
            }
            if ((25 & j) != 0) {
                boolean Fragment = ViewModel != null ? ViewModel.isFragmentShown() : false;
                j = Fragment ? j | 65536 : j | 32768;
                if (Fragment) {
                    frameVisibility = View.VISIBLE;
                }
            } else {
                // Never written to a view, because the same mask guards setVisibility below.
                frameVisibility = 0;
            }
            if ((21 & j) != 0) {
                // With no model the switch counts as off: colorPrimaryDark background, str_off
                // text, unchecked toggle and frame alpha 0.5.
                Enabled = ViewModel != null ? ViewModel.isEnabled() : false;
                j = Enabled ? j | 1024 | 4096 | 16384 : j | 512 | 2048 | 8192;
                switchColor = Enabled ? getColorFromResource(this.switchBar, R.color.colorAccent) : getColorFromResource(this.switchBar, R.color.colorPrimaryDark);
                statusText = Enabled ? this.statusText.getResources().getString(R.string.str_on) : this.statusText.getResources().getString(R.string.str_off);
                // Off dims the frame container to half opacity; on gives full opacity.
                if (Enabled) {
                    f = 1.0f;
                } else {
                    f = 0.5f;
                }
            }
        } else {
            panelVisibility = 0;
            searchVisibility = 0;
            frameVisibility = 0;
        }
        if ((21 & j) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.switchBar, android.databinding.adapters.Converters.convertColorToDrawable(switchColor));
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggle, Enabled);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, statusText);
            // setAlpha exists from API 11, so older builds keep the frame at full opacity.
            if (getBuildSdkInt() >= 11) {
                this.frameContainer.setAlpha(f);
            }
        }
        // Only a full pass (bit 16) attaches the two click listeners.
        if ((16 & j) != 0) {
            this.switchBar.setOnClickListener(this.toggleClickListener);
            this.addButton.setOnClickListener(this.fabClickListener);
        }
        if ((19 & j) != 0) {
            this.emptyPanel.setVisibility(panelVisibility);
            this.searchView.setVisibility(searchVisibility);
        }
        if ((25 & j) != 0) {
            this.frameContainer.setVisibility(frameVisibility);
        }
    }

    @Override
    public final void handleClick(int id, View view) {
        // Each case reads viewModel at tap time; with no model the tap is dropped.
        boolean postGuard = true;
        switch (id) {
            case 1:
                CustomReplyListViewModel ViewModel = this.viewModel;
                if (ViewModel == null) {
                    postGuard = false;
                }
                if (postGuard) {
                    ViewModel.toggleEnabled();
                    return;
                }
                return;
            case 2:
                CustomReplyListViewModel ViewModel2 = this.viewModel;
                if (ViewModel2 == null) {
                    postGuard = false;
                }
                if (postGuard) {
                    // The tapped view itself is passed on to openCreateReply.
                    ViewModel2.openCreateReply(view);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
