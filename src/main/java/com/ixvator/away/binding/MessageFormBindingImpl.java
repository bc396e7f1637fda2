/*
 * Binds a DirectMessageViewModel onto the direct message form. The view model is observed as local
 * field 1 and its observable text as field 0, so their change notifications come back through
 * onFieldChange and set dirty bits, while setViewModel sets 0x2 and invalidateAll 0x8.
 * executeBindings reads theme, dialing code, text and overlay visibility from the model and writes
 * the colors, channel listener, spinner, phone text and overlay only where the matching mask hits.
 * Action button clicks come back through handleClick, which asks the model to send the message.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.RadioGroupBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvator.away.DirectMessageViewModel;
import com.ixvator.away.R;
import com.ixvator.away.generated.callback.GeneratedClickListener;

/**
 * Dirty bits: 0x1 number field, 0x2 view model, 0x4 its overlay visibility, 0x8 full refresh; 0x10
 * to 0x80 are only set locally during a pass.
 */
public class MessageFormBindingImpl extends AbstractMessageFormBinding implements GeneratedClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 7 to 13 of the fourteen-slot array; slots 1 to 6 hold the card, phone
        // input, action button, radio group, spinner and overlay, and slot 0 holds the root.
        sViewsWithIds.put(R.id.textView11, 7);
        sViewsWithIds.put(R.id.phoneNumber, 8);
        sViewsWithIds.put(R.id.textInputLayoutMessage, 9);
        sViewsWithIds.put(R.id.message, 10);
        sViewsWithIds.put(R.id.whatsapp, 11);
        sViewsWithIds.put(R.id.wabusiness, 12);
        sViewsWithIds.put(R.id.recyclerView, 13);
    }
    private final ConstraintLayout rootLayout;
    /**
     * Created once with source id 1 and attached to the action button on full refreshes; its
     * clicks arrive in handleClick.
     */
    private final View.OnClickListener clickListener;

    /**
     * Built on first need and kept; each pass retargets it at the current view model.
     */
    private ChannelCheckedListener checkedListener;
    private  long dirtyFlags = -1L;

    public MessageFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private MessageFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: slot 0 for the text ObservableField and slot 1 for the view model,
        // matching the two updateRegistration calls.
        super(bindingComponent, root, 2
            , (CardView) bindings[1]
            , (View) bindings[6]
            , (FloatingActionButton) bindings[3]
            , (TextInputEditText) bindings[10]
            , (TextInputLayout) bindings[8]
            , (TextInputEditText) bindings[2]
            , (RadioGroup) bindings[4]
            , (RecyclerView) bindings[13]
            , (Spinner) bindings[5]
            , (TextInputLayout) bindings[9]
            , (TextView) bindings[7]
            , (RadioButton) bindings[12]
            , (RadioButton) bindings[11]
            );
        this.cardView.setTag(null);
        this.overlayView.setTag(null);
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.phoneInput.setTag(null);
        this.channelGroup.setTag(null);
        this.countrySpinner.setTag(null);
        setRootTag(root);
        clickListener = new GeneratedClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone still reaches every branch in executeBindings() because each mask there includes
                // 0x8.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(DirectMessageViewModel ViewModel) {
        // Registering before storing moves the observer from any previous model to this one, so
        // changes in a replaced model no longer mark this binding dirty.
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the ObservableField registered in executeBindings; its changes
                // only need the phone text rewritten.
                return onChangeMessage((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModel((DirectMessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessage(ObservableField<String> Message, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(DirectMessageViewModel ViewModel, int fieldId) {
        // Field id 0 sets the model bit 0x2 so everything model-derived is reread; field id 8 sets
        // only 0x4, which hits the 0xe mask but not 0xa or 0xb, so only the overlay visibility is
        // rewritten. Any other id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewModelOverlayVisibility = 0;
        int androidColorInt = 0;
        String viewModelDialingCode = null;
        int colorPrimaryInt = 0;
        DirectMessageViewModel viewModel = this.viewModel;
        ObservableField<String> messageGet = null;
        String messageGet_2 = null;
        boolean viewModelDarkTheme = false;
        ChannelCheckedListener viewModelOnChannelChecked = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xa is model or full refresh: only then are theme, dialing code, listener and colors
            // recomputed. Example: darkTheme true gives colorPrimaryNight for the root background
            // and colorPrimaryDarkNight for the card, while false gives colorPrimary and
            // cardview_light_background, each resolved through the context of the view it colors.
            if ((dirtyFlags & 0xaL) != 0) {

                    // A null model leaves darkTheme false, so the light colours are used and the
                    // listener becomes null.
                    if (viewModel != null) {
                        // read viewModel.darkTheme
                        viewModelDarkTheme = viewModel.isDarkTheme();
                        // read viewModel.dialingCode
                        viewModelDialingCode = viewModel.getDialingCode();
                        // read viewModel::onAppChanged
                        if (checkedListener == null) {
                            checkedListener = new ChannelCheckedListener();
                        }
                        viewModelOnChannelChecked = checkedListener.withViewModel(viewModel);
                    }
                if((dirtyFlags & 0xaL) != 0) {
                    if(viewModelDarkTheme) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read viewModel.darkTheme ? @color/colorPrimaryNight : @color/colorPrimary
                    colorPrimaryInt = viewModelDarkTheme ? getColorFromResource(rootLayout, R.color.colorPrimaryNight) : getColorFromResource(rootLayout, R.color.colorPrimary);
                    // read viewModel.darkTheme ? @color/colorPrimaryDarkNight : @color/cardview_light_background
                    androidColorInt = viewModelDarkTheme ? getColorFromResource(cardView, R.color.colorPrimaryDarkNight) : getColorFromResource(cardView, R.color.cardview_light_background);
            }
            // 0xb is text, model or full refresh; the model's observable text is registered again
            // as field 0 each time, so a new model's text is observed and the old one's is
            // dropped.
            if ((dirtyFlags & 0xbL) != 0) {

                    // read viewModel.message
                    messageGet = (viewModel != null) ? viewModel.getObservableText() : null;

                    // Registering null when the model or its text is null removes the previous
                    // observer.
                    updateRegistration(0, messageGet);


                    // read viewModel.message.get()
                    messageGet_2 = (messageGet != null) ? messageGet.get() : null;
            }
        // 0xe is model, overlay or full refresh; with a null model the visibility stays 0, the
        // value of View.VISIBLE.
        if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.overlayVisibility
                    viewModelOverlayVisibility = viewModel.getOverlayVisibility();
                }
        }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.cardView.setCardBackgroundColor(androidColorInt);
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(colorPrimaryInt));
            // A null listener from withViewModel detaches the previous one; no inverse listener is
            // passed, so there is no two-way binding of the checked button.
            RadioGroupBindingAdapter.setListeners(this.channelGroup, viewModelOnChannelChecked, (InverseBindingListener) null);
            // Receives a null dialing code when there is no model.
            DirectMessageViewModel.configureSpinner(this.countrySpinner, viewModelDialingCode);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.overlayView.setVisibility(viewModelOverlayVisibility);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Only full refreshes attach the click listener, since that listener is final and
            // never changes.
            this.actionButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The model's observable text fills phoneInput, not messageInput; messageInput is only
            // read when the message is sent.
            TextViewBindingAdapter.setText(this.phoneInput, messageGet_2);
        }
    }

    @Override
    public final void handleClick(int sourceId , View callbackArg_0) {
        // localize the view model for thread safety
        DirectMessageViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is not examined because the action button's listener, with id 1, is the only
        // one wired to this callback; a null model makes the click do nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.sendMessage(phoneInput, messageInput);
        }
    }
    public static class ChannelCheckedListener implements RadioGroup.OnCheckedChangeListener {
        private DirectMessageViewModel value;
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            // value is the model from the last withViewModel call, and this listener is only
            // installed while that model is non-null.
            this.value.onAppChanged(arg0, arg1);
        }
        public ChannelCheckedListener withViewModel(DirectMessageViewModel ViewModel) {
            this.value = ViewModel;
            return ViewModel == null ? null : this;
        }
    }
}
