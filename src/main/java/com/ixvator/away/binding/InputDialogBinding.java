/*
 * Holds the fixed view references of a form with keyword and reply inputs, a preview text for
 * each, two match-type radio buttons and a root layout, plus the CustomReplyCreateViewModel they
 * show. SearchFilterBinding passes the mapped views into the constructor and implements
 * setViewModel, the only way the model changes.
 */
package com.ixvator.away.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvator.away.CustomReplyCreateViewModel;

public abstract class InputDialogBinding extends ViewDataBinding {
    public final TextInputEditText keywordInput;
    public final TextView keywordPreview;
    public final RadioButton containsRadio;
    public final RadioButton exactRadio;
    public final TextInputEditText replyInput;
    public final TextView replyPreview;
    public final ConstraintLayout rootLayout;
    /**
     * Null until setViewModel runs; SearchFilterBinding reads it in executeBindings and
     * handleClick and treats null as no model.
     */
    protected CustomReplyCreateViewModel viewModel;

    protected InputDialogBinding(android.databinding.DataBindingComponent __bindingComponent, View __root, int __localFieldCount, TextInputEditText keywordInput, TextView keywordPreview, RadioButton containsRadio, RadioButton exactRadio, TextInputEditText replyInput, TextView replyPreview, ConstraintLayout rootLayout) {
        super(__bindingComponent, __root, __localFieldCount);
        this.keywordInput = keywordInput;
        this.keywordPreview = keywordPreview;
        this.containsRadio = containsRadio;
        this.exactRadio = exactRadio;
        this.replyInput = replyInput;
        this.replyPreview = replyPreview;
        this.rootLayout = rootLayout;
    }

    /**
     * SearchFilterBinding's version registers the model for change callbacks before storing it and
     * flagging a rebind.
     */
    public abstract void setViewModel(CustomReplyCreateViewModel viewModel);
}
