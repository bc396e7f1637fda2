package com.ixvator.away.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvator.away.CustomReplyCreateViewModel;

/**
 * Base binding for the reply create screen, with keyword and reply inputs and a match type choice.
 */
public abstract class InputDialogBinding extends ViewDataBinding {
    public final TextInputEditText titleInput;
    public final TextView titleLabel;
    public final RadioButton sortAscRadio;
    public final RadioButton sortDescRadio;
    public final TextInputEditText valueInput;
    public final TextView hintLabel;
    public final ConstraintLayout rootLayout;
    /**
     * Observed through local field 1 in the subclass. The keyword and reply fields are observed on
     * their own.
     */
    protected CustomReplyCreateViewModel viewModel;

    protected InputDialogBinding(android.databinding.DataBindingComponent __bindingComponent, View __root, int __localFieldCount, TextInputEditText titleInput, TextView titleLabel, RadioButton sortAscRadio, RadioButton sortDescRadio, TextInputEditText valueInput, TextView hintLabel, ConstraintLayout rootLayout) {
        super(__bindingComponent, __root, __localFieldCount);
        this.titleInput = titleInput;
        this.titleLabel = titleLabel;
        this.sortAscRadio = sortAscRadio;
        this.sortDescRadio = sortDescRadio;
        this.valueInput = valueInput;
        this.hintLabel = hintLabel;
        this.rootLayout = rootLayout;
    }

    /**
     * Implementations must register observation before storing the model.
     */
    public abstract void setViewModel(CustomReplyCreateViewModel viewModel);
}
