/*
 * Holds the fixed view references of a form with two checkbox rows, a text input, a button and
 * three screenshot images, plus the FeedbackReport that its clicks are forwarded to. A concrete
 * subclass maps the inflated views, passes them into this constructor in a fixed order and
 * implements setActions. Every view field is final and assigned once here, so only actions can
 * change after construction.
 */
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
 * Base binding for the contact us layout. It holds the view references and the FeedbackReport
 * that click handlers forward to. Subclasses supply setActions and the rebinding logic.
 */
public abstract class FilterItemBinding extends ViewDataBinding {
    public final Button actionButton;
    public final CardView headerCard;
    public final CheckBox notWorkingCheckBox;
    public final CheckBox suggestionCheckBox;
    public final ConstraintLayout notWorkingRow;
    public final ConstraintLayout suggestionRow;
    public final EditText inputField;
    public final ImageView screenshot1;
    public final ImageView screenshot2;
    public final ImageView screenshot3;
    public final LinearLayout contentLayout;
    public final LinearLayout screenshot1Slot;
    public final TextView notWorkingText;
    public final TextView subtitleText;
    public final InfoTextView infoText;
    public final TextView suggestionText;
    public final View divider;
    /**
     * Target of the subclass's click handlers; it stays null until setActions runs.
     * FilterItemDetailBinding checks it for null on every click, so taps before then do nothing.
     */
    protected FeedbackReport actions;

    /**
     * The caller casts each view from its binding-array slot and must keep this parameter order.
     * __localFieldCount is handed to ViewDataBinding as the number of observed fields;
     * FilterItemDetailBinding passes 0.
     */
    protected FilterItemBinding(android.databinding.DataBindingComponent __bindingComponent, View __root, int __localFieldCount, Button actionButton, CardView headerCard, CheckBox notWorkingCheckBox, CheckBox suggestionCheckBox, ConstraintLayout notWorkingRow, ConstraintLayout suggestionRow, EditText inputField, ImageView screenshot1, ImageView screenshot2, ImageView screenshot3, LinearLayout contentLayout, LinearLayout screenshot1Slot, TextView notWorkingText, TextView subtitleText, InfoTextView infoText, TextView suggestionText, View divider) {
        super(__bindingComponent, __root, __localFieldCount);
        this.actionButton = actionButton;
        this.headerCard = headerCard;
        this.notWorkingCheckBox = notWorkingCheckBox;
        this.suggestionCheckBox = suggestionCheckBox;
        this.notWorkingRow = notWorkingRow;
        this.suggestionRow = suggestionRow;
        this.inputField = inputField;
        this.screenshot1 = screenshot1;
        this.screenshot2 = screenshot2;
        this.screenshot3 = screenshot3;
        this.contentLayout = contentLayout;
        this.screenshot1Slot = screenshot1Slot;
        this.notWorkingText = notWorkingText;
        this.subtitleText = subtitleText;
        this.infoText = infoText;
        this.suggestionText = suggestionText;
        this.divider = divider;
    }

    /**
     * FilterItemDetailBinding's version stores the value, sets dirty bit 1 and requests a rebind;
     * a null value is accepted.
     */
    public abstract void setActions(FeedbackReport actions);
}
