/*
 * Holds the final view references of the list screen and the CustomReplyListViewModel it shows.
 * SearchScreenBinding passes the mapped views into the constructor in a fixed order and implements
 * setViewModel, the only way the model changes after construction.
 */
package com.ixvator.away.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvator.away.CustomReplyListViewModel;

public abstract class SearchToolbarBinding extends ViewDataBinding {
    public final ConstraintLayout scrollContent;
    public final ConstraintLayout switchBar;
    public final FloatingActionButton addButton;
    public final ImageView emptyIcon;
    public final NestedScrollView scrollContainer;
    public final FrameLayout frameContainer;
    public final SearchView searchView;
    public final Switch toggle;
    public final TextView statusText;
    public final Toolbar toolbar;
    /**
     * Null until setViewModel runs; SearchScreenBinding then treats the screen as not empty,
     * fragment hidden and disabled.
     */
    protected CustomReplyListViewModel viewModel;

    /**
     * Parameter order must match the casts in SearchScreenBinding's constructor; emptyIcon,
     * scrollContainer, scrollContent and toolbar get no binding expressions there, only ids.
     */
    protected SearchToolbarBinding(android.databinding.DataBindingComponent __bindingComponent, View __root, int __localFieldCount, ConstraintLayout scrollContent, ConstraintLayout switchBar, FloatingActionButton addButton, ImageView emptyIcon, NestedScrollView scrollContainer, FrameLayout frameContainer, SearchView searchView, Switch toggle, TextView statusText, Toolbar toolbar) {
        super(__bindingComponent, __root, __localFieldCount);
        this.scrollContent = scrollContent;
        this.switchBar = switchBar;
        this.addButton = addButton;
        this.emptyIcon = emptyIcon;
        this.scrollContainer = scrollContainer;
        this.frameContainer = frameContainer;
        this.searchView = searchView;
        this.toggle = toggle;
        this.statusText = statusText;
        this.toolbar = toolbar;
    }

    /**
     * SearchScreenBinding's version registers the model for change callbacks, sets dirty bit 1 and
     * requests a rebind.
     */
    public abstract void setViewModel(CustomReplyListViewModel viewModel);
}
