/*
 * Binds a CustomReplyCreateViewModel to a form with keyword and reply inputs, live previews, a
 * contains-or-exact radio group and a themed match description. Three observed sources set dirty
 * bits: the keyword field sets 1, the model sets 2 (or 8 for its property 1) and the reply field
 * sets 4; bit 16 means a full pass. executeBindings swaps the flags to zero under the lock,
 * computes values for each mask, re-registers the two fields and then writes only the views whose
 * mask matched. Insert-name taps go through handleClick; the info icon and the radio group use
 * reusable listener objects that wrap the current model.
 */
package com.ixvator.away.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvator.away.CustomReplyCreateActivity;
import com.ixvator.away.CustomReplyCreateViewModel;
import com.ixvator.away.R;
import com.ixvator.away.generated.callback.GeneratedClickListener;

public class SearchFilterBinding extends InputDialogBinding implements GeneratedClickListener.ClickCallback {
    /**
     * No included layouts and no id-only views, so every view in the array is found through a
     * binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    private final TextView matchLabel;
    private final TextView insertNameLabel;
    private final ImageView nameInfoIcon;
    /**
     * Both listeners are created on first use in executeBindings and reused; each pass only swaps
     * the model inside them.
     */
    private ClickListener clickListener;
    private CheckedChangeListener checkedListener;
    private final View.OnClickListener insertNameListener;
    private final RadioGroup matchGroup;
    /**
     * All bits set until the constructor's invalidateAll replaces the value with 16.
     */
    private long dirtyFlags = -1L;

    public SearchFilterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 slots, 0 to 10, the highest being matchLabel at 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }

    private SearchFilterBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local observed fields, matching the ids in onFieldChange: 0 keyword field, 1 view
        // model, 2 reply field.
        super(bindingComponent, root, 3, (TextInputEditText) bindings[3], (TextView) bindings[1], (RadioButton) bindings[9], (RadioButton) bindings[8], (TextInputEditText) bindings[4], (TextView) bindings[2], (ConstraintLayout) bindings[0]);
        this.keywordInput.setTag(null);
        this.keywordPreview.setTag(null);
        this.containsRadio.setTag(null);
        this.exactRadio.setTag(null);
        this.matchLabel = (TextView) bindings[10];
        this.matchLabel.setTag(null);
        this.insertNameLabel = (TextView) bindings[5];
        this.insertNameLabel.setTag(null);
        this.nameInfoIcon = (ImageView) bindings[6];
        this.nameInfoIcon.setTag(null);
        this.matchGroup = (RadioGroup) bindings[7];
        this.matchGroup.setTag(null);
        this.replyInput.setTag(null);
        this.replyPreview.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This is the only GeneratedClickListener here, so handleClick ignores the id it receives.
        this.insertNameListener = new GeneratedClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 16 is included in every mask in executeBindings(), so the first pass binds everything.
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
    public void setViewModel(CustomReplyCreateViewModel ViewModel) {
        // Slot 1 registration sends the model's property changes to onViewModelChanged; the same
        // call drops the registration of any earlier model.
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 2 is part of masks 18, 19, 22 and 26, so a new model refreshes listeners,
            // inputs, previews and match state, but not the insert-name listener, which needs bit
            // 16.
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true makes the binding
        // schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onKeywordChanged((android.databinding.ObservableField) object, fieldId);
            case 1:
                return onViewModelChanged((CustomReplyCreateViewModel) object, fieldId);
            case 2:
                return onReplyChanged((android.databinding.ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onKeywordChanged(android.databinding.ObservableField<String> Keyword, int fieldId) {
        // Only fieldId 0, the id for all properties, counts; any other id is ignored and causes no
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onViewModelChanged(CustomReplyCreateViewModel ViewModel, int fieldId) {
        // fieldId 0 sets bit 2 and refreshes everything model-driven; fieldId 1 sets bit 8, which
        // appears only in mask 26, so only the radio buttons and the match description are
        // redrawn.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            return true;
        } else if (fieldId != 1) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        }
    }

    private boolean onReplyChanged(android.databinding.ObservableField<String> Reply, int fieldId) {
        // Bit 4 appears only in mask 22, so a reply change refreshes replyPreview alone.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once so the whole pass uses one model even if setViewModel runs meanwhile.
        CustomReplyCreateViewModel ViewModel = this.viewModel;
        String keyword;
        TextWatcher keywordWatcher;
        CheckedChangeListener matchChangeListener;
        TextWatcher replyWatcher;
        int matchLabelColor;
        int nameInfoIconTint;
        ClickListener iconClickListener;
        String reply;
        String keywordText;
        String matchDescription;
        boolean exactMatch;
        boolean containsMatch;
        String replyText;
        // 31 covers every bit, so values are computed whenever anything is dirty; otherwise every
        // value stays null, false or 0 and no view is written.
        if ((31 & j) != 0) {
            // Mask 18 (bit 2 or 16) reads values straight from the model; with no model every
            // listener and text is null and the non-dark colours are used.
            if ((18 & j) != 0) {
                boolean darkTheme;
                if (ViewModel != null) {
                    reply = ViewModel.reply;
                    darkTheme = ViewModel.isDarkTheme();
                    if (this.clickListener == null) {
                        // Kept for later passes, so only the model inside it changes from one pass
                        // to the next.
                        this.clickListener = new ClickListener();
                    }
                    iconClickListener = this.clickListener.withViewModel(ViewModel);
                    keyword = ViewModel.keyword;
                    keywordWatcher = ViewModel.keywordWatcher;
                    if (this.checkedListener == null) {
                        this.checkedListener = new CheckedChangeListener();
                    }
                    matchChangeListener = this.checkedListener.withViewModel(ViewModel);
                    replyWatcher = ViewModel.replyWatcher;
                } else {
                    reply = null;
                    iconClickListener = null;
                    matchChangeListener = null;
                    replyWatcher = null;
                    keyword = null;
                    keywordWatcher = null;
                    darkTheme = false;
                }
                // The OR'd bits only record which branch was taken; no mask below reads them, and
                // the same holds for the bits added after the match-type check.
                j = darkTheme ? j | 256 | 16384 : j | 128 | 8192;
                // Dark theme gives the label a colorPrimaryNight background and the icon a white
                // tint; otherwise light_white and light_black.
                matchLabelColor = darkTheme ? getColorFromResource(this.matchLabel, R.color.colorPrimaryNight) : getColorFromResource(this.matchLabel, R.color.light_white);
                nameInfoIconTint = darkTheme ? getColorFromResource(this.nameInfoIcon, R.color.white) : getColorFromResource(this.nameInfoIcon, R.color.light_black);
            } else {
                iconClickListener = null;
                matchLabelColor = 0;
                nameInfoIconTint = 0;
                reply = null;
                matchChangeListener = null;
                replyWatcher = null;
                keyword = null;
                keywordWatcher = null;
            }
            if ((19 & j) != 0) {
                android.databinding.ObservableField<String> keywordField;
                if (ViewModel != null) {
                    keywordField = ViewModel.getKeywordField();
                } else {
                    keywordField = null;
                }
                // Re-registers slot 0 on each pass that reaches here, so observation follows the
                // model's current keyword field; a null field drops the old registration.
                updateRegistration(0, keywordField);
                if (keywordField != null) {
                    keywordText = keywordField.get();
                } else {
                    keywordText = null;
                }
            } else {
                keywordText = null;
            }
            exactMatch = false;
            if ((26 & j) != 0) {
                // With no model the match type is taken as 0 and compared with MATCH_EXACT like
                // any other value.
                if ((ViewModel != null ? ViewModel.getMatchType() : 0) == CustomReplyCreateActivity.MATCH_EXACT) {
                    exactMatch = true;
                }
                j = exactMatch ? j | 64 | 1024 | 4096 : j | 32 | 512 | 2048;
                // The two radios are set as opposites, so exactly one is checked after this pass.
                containsMatch = !exactMatch;
                if (exactMatch) {
                    matchDescription = this.matchLabel.getResources().getString(R.string.str_exact_match_desc);
                } else {
                    matchDescription = this.matchLabel.getResources().getString(R.string.str_contains_desc);
                }
            } else {
                matchDescription = null;
                containsMatch = false;
            }
            if ((22 & j) != 0) {
                android.databinding.ObservableField<String> replyField;
                if (ViewModel != null) {
                    replyField = ViewModel.getReplyField();
                } else {
                    replyField = null;
                }
                // Slot 2 follows the reply field the same way slot 0 follows the keyword field.
                updateRegistration(2, replyField);
                if (replyField != null) {
                    replyText = replyField.get();
                } else {
                    replyText = null;
                }
            } else {
                replyText = null;
            }
        } else {
            containsMatch = false;
            exactMatch = false;
            iconClickListener = null;
            keywordText = null;
            matchLabelColor = 0;
            nameInfoIconTint = 0;
            reply = null;
            matchChangeListener = null;
            replyWatcher = null;
            matchDescription = null;
            replyText = null;
            keyword = null;
            keywordWatcher = null;
        }
        if ((18 & j) != 0) {
            this.keywordInput.addTextChangedListener(keywordWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.keywordInput, keyword);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.matchLabel, android.databinding.adapters.Converters.convertColorToDrawable(matchLabelColor));
            this.nameInfoIcon.setOnClickListener(iconClickListener);
            // The inverse listener is null, so checks on the group reach only matchChangeListener,
            // which forwards them to onMatchTypeChanged.
            android.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.matchGroup, matchChangeListener, (android.databinding.InverseBindingListener) null);
            this.replyInput.addTextChangedListener(replyWatcher);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.replyInput, reply);
            // setImageTintList exists from API 21, so older builds keep the icon's default tint.
            if (getBuildSdkInt() >= 21) {
                this.nameInfoIcon.setImageTintList(android.databinding.adapters.Converters.convertColorToColorStateList(nameInfoIconTint));
            }
        }
        // keywordPreview follows the keyword field and is refreshed by bit 1, 2 or 16.
        if ((19 & j) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.keywordPreview, keywordText);
        }
        if ((26 & j) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.containsRadio, containsMatch);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.exactRadio, exactMatch);
            // The description goes through the model's static setHtmlText rather than a plain
            // setText.
            CustomReplyCreateViewModel.setHtmlText(this.matchLabel, matchDescription);
        }
        // Only a full pass attaches this listener; it holds no model because handleClick reads
        // viewModel at tap time.
        if ((16 & j) != 0) {
            this.insertNameLabel.setOnClickListener(this.insertNameListener);
        }
        if ((22 & j) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.replyPreview, replyText);
        }
    }

    @Override
    public final void handleClick(int id, View view) {
        // A tap with no model does nothing; otherwise replyInput is passed to insertNameTag.
        boolean postGuard = true;
        CustomReplyCreateViewModel ViewModel = this.viewModel;
        if (ViewModel == null) {
            postGuard = false;
        }
        if (postGuard) {
            ViewModel.insertNameTag(this.replyInput);
        }
    }

    /**
     * Wraps one model so the RadioGroup can reach onMatchTypeChanged; the instance is reused
     * across passes.
     */
    public static class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        private CustomReplyCreateViewModel value;

        /**
         * Returns null for a null model, so the binding clears the listener instead of attaching
         * one with no target.
         */
        public CheckedChangeListener withViewModel(CustomReplyCreateViewModel value2) {
            this.value = value2;
            if (value2 == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            this.value.onMatchTypeChanged(arg0, arg1);
        }
    }

    /**
     * Forwards icon taps to showNameHelp on the wrapped model; withViewModel follows the same null
     * rule as CheckedChangeListener.
     */
    public static class ClickListener implements View.OnClickListener {
        private CustomReplyCreateViewModel value;

        public ClickListener withViewModel(CustomReplyCreateViewModel value2) {
            this.value = value2;
            if (value2 == null) {
                return null;
            }
            return this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.showNameHelp(arg0);
        }
    }
}
