package com.ixvator.away.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvator.away.FeedbackReport;
import com.ixvator.away.InfoTextView;

/**
 * Base binding for the filter item layout. It holds the view references and the FeedbackReport
 * that click handlers forward to. Subclasses supply setActions and the rebinding logic.
 */
public abstract class FilterItemBinding extends ViewDataBinding {
    public final Button actionButton;
    public final CardView headerCard;
    public final CheckBox enabledCheckBox;
    public final CheckBox pinnedCheckBox;
    public final ConstraintLayout topLayout;
    public final ConstraintLayout bottomLayout;
    public final EditText inputField;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ImageView badgeIcon;
    public final LinearLayout contentLayout;
    public final LinearLayout footerLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final InfoTextView infoText;
    public final TextView countText;
    public final View divider;
    /**
     * Read on every click. While it is null, clicks do nothing.
     */
    protected FeedbackReport actions;

    /**
     * Views arrive already cast from the subclass's bindings array. The order of the arguments
     * must match the field order here, or views get swapped without any error.
     */
    protected FilterItemBinding(android.databinding.DataBindingComponent __bindingComponent, View __root, int __localFieldCount, Button actionButton, CardView headerCard, CheckBox enabledCheckBox, CheckBox pinnedCheckBox, ConstraintLayout topLayout, ConstraintLayout bottomLayout, EditText inputField, ImageView leftIcon, ImageView rightIcon, ImageView badgeIcon, LinearLayout contentLayout, LinearLayout footerLayout, TextView titleText, TextView subtitleText, InfoTextView infoText, TextView countText, View divider) {
        super(__bindingComponent, __root, __localFieldCount);
        this.actionButton = actionButton;
        this.headerCard = headerCard;
        this.enabledCheckBox = enabledCheckBox;
        this.pinnedCheckBox = pinnedCheckBox;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.inputField = inputField;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.badgeIcon = badgeIcon;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.infoText = infoText;
        this.countText = countText;
        this.divider = divider;
    }

    /**
     * Implementations must store the value and schedule a rebind.
     */
    public abstract void setActions(FeedbackReport actions);
}
