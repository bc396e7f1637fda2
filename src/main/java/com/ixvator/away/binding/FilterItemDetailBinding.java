/*
 * Maps a 20-slot view array onto the form, routes six taps through one handleClick and forwards
 * each to the FeedbackReport given to setActions. The constructor casts the views, clears their
 * binding tags and tags the root. It then creates six GeneratedClickListener objects with distinct
 * ids and calls invalidateAll, so the first executeBindings pass attaches them. Dirty flags are
 * only read or changed under this object's lock. handleClick reads actions at the moment of the
 * tap, so a new FeedbackReport takes effect without any view work.
 */
package com.ixvator.away.binding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvator.away.FeedbackReport;
import com.ixvator.away.InfoTextView;
import com.ixvator.away.R;
import com.ixvator.away.generated.callback.GeneratedClickListener;

/**
 * Concrete binding for the contact us layout. Six click listeners share one callback and are told
 * apart by id. Ids 1 to 6 map to the not-working row, what's new, suggestion row and screenshot1 to
 * screenshot3 listeners.
 */
public class FilterItemDetailBinding extends FilterItemBinding implements GeneratedClickListener.ClickCallback {
    /**
     * No included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Filled once by the static block below; these id-only views take slots 7 to 19, after the
     * tagged views at 0 to 6.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private final View.OnClickListener screenshot1Listener;
    private final View.OnClickListener suggestionRowListener;
    private final View.OnClickListener whatsNewListener;
    private final View.OnClickListener screenshot3Listener;
    private final View.OnClickListener notWorkingRowListener;
    private final ScrollView scrollView;
    private final LinearLayout screenshot2Slot;
    private final LinearLayout screenshot3Slot;
    private final View.OnClickListener screenshot2Listener;
    /**
     * All bits set until the constructor's invalidateAll replaces the value with 2.
     */
    private long dirtyFlags = -1L;

    // Views with an id but no binding expression, mapped to their index in the bindings array
    static {
        viewsWithIds.put(R.id.editText2, 7);
        viewsWithIds.put(R.id.cardView4, 8);
        viewsWithIds.put(R.id.textView1, 9);
        viewsWithIds.put(R.id.checkBox1, 10);
        viewsWithIds.put(R.id.textView2, 11);
        viewsWithIds.put(R.id.checkBox2, 12);
        viewsWithIds.put(R.id.textView16, 13);
        viewsWithIds.put(R.id.view4, 14);
        viewsWithIds.put(R.id.linearLayout3, 15);
        viewsWithIds.put(R.id.imageView1, 16);
        viewsWithIds.put(R.id.imageView2, 17);
        viewsWithIds.put(R.id.imageView3, 18);
        viewsWithIds.put(R.id.textView17, 19);
    }

    public FilterItemDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 20 is the size of the bindings array: slots 0 to 19, where 19 is the highest index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includes, viewsWithIds));
    }

    private FilterItemDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view found at that slot, e.g. slot 4 is screenshot1Slot and
        // slots 16 to 18 are the three screenshot images. Slot 0 and slots 5 and 6 are kept as
        // private fields below instead.
        super(bindingComponent, root, 0, (Button) bindings[2], (CardView) bindings[8], (CheckBox) bindings[10], (CheckBox) bindings[12], (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[3], (EditText) bindings[7], (ImageView) bindings[16], (ImageView) bindings[17], (ImageView) bindings[18], (LinearLayout) bindings[15], (LinearLayout) bindings[4], (TextView) bindings[9], (TextView) bindings[13], (InfoTextView) bindings[19], (TextView) bindings[11], (View) bindings[14]);
        // mapBindings has already located these views by their tags, so the tags are cleared and
        // the views carry none afterwards.
        this.actionButton.setTag(null);
        this.notWorkingRow.setTag(null);
        this.suggestionRow.setTag(null);
        this.screenshot1Slot.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.screenshot2Slot = (LinearLayout) bindings[5];
        this.screenshot2Slot.setTag(null);
        this.screenshot3Slot = (LinearLayout) bindings[6];
        this.screenshot3Slot.setTag(null);
        // Must run before the listeners are created and before invalidateAll(), because invalidateAll() schedules the
        // first bind.
        setRootTag(root);
        // Each id is carried into handleClick and must match a case there; for example,
        // screenshot1Listener's 4 leads to pickImage(1).
        this.screenshot1Listener = new GeneratedClickListener(this, 4);
        this.suggestionRowListener = new GeneratedClickListener(this, 3);
        this.whatsNewListener = new GeneratedClickListener(this, 2);
        this.screenshot3Listener = new GeneratedClickListener(this, 6);
        this.notWorkingRowListener = new GeneratedClickListener(this, 1);
        this.screenshot2Listener = new GeneratedClickListener(this, 5);
        invalidateAll();
    }

    /**
     * Sets only bit 2, the "attach listeners" bit. Bit 1, meaning actions changed, triggers no
     * view work in executeBindings().
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        // requestRebind schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including bit 1 alone after setActions, even though bit 1
            // leads to no view change.
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setActions(FeedbackReport Actions) {
        // The field is written before the flag is set, so the pass that reads the flag also sees
        // the new value.
        this.actions = Actions;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // Tells callbacks registered on this binding that property 3 changed; SearchFilterBinding
        // and SearchScreenBinding send the same id from their view model setters.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so every change report
        // is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long j;
        // Flags are swapped to zero under the lock so that changes made during executeBindings() are kept for
        // the next pass.
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        FeedbackReport Actions = this.actions;
        // Listeners are attached only on a full invalidation and never replaced, because each one
        // calls back into this binding instead of holding a FeedbackReport.
        if ((j & 2L) != 0L) {
            this.actionButton.setOnClickListener(this.whatsNewListener);
            this.notWorkingRow.setOnClickListener(this.notWorkingRowListener);
            this.suggestionRow.setOnClickListener(this.suggestionRowListener);
            this.screenshot1Slot.setOnClickListener(this.screenshot1Listener);
            this.screenshot2Slot.setOnClickListener(this.screenshot2Listener);
            this.screenshot3Slot.setOnClickListener(this.screenshot3Listener);
        }
    }

    @Override
    public final void handleClick(int id, View view) {
        // Each case copies actions into a local once, so the null check and the call use the same
        // object even if setActions runs meanwhile.
        boolean postGuard = false;
        switch (id) {
            case 1:
                FeedbackReport Actions = this.actions;
                if (Actions != null) {
                    postGuard = true;
                }
                if (postGuard) {
                    // A tap on the row hands notWorkingCheckBox to toggleCheckBox; case 3 does the
                    // same with suggestionCheckBox.
                    Actions.toggleCheckBox(this.notWorkingCheckBox);
                    return;
                }
                return;
            case 2:
                FeedbackReport Actions2 = this.actions;
                if (Actions2 != null) {
                    postGuard = true;
                }
                if (postGuard) {
                    Actions2.openWhatsNew();
                    return;
                }
                return;
            case 3:
                FeedbackReport Actions3 = this.actions;
                if (Actions3 != null) {
                    postGuard = true;
                }
                if (postGuard) {
                    Actions3.toggleCheckBox(this.suggestionCheckBox);
                    return;
                }
                return;
            case 4:
                FeedbackReport Actions4 = this.actions;
                if (Actions4 != null) {
                    postGuard = true;
                }
                if (postGuard) {
                    // Listener ids 4, 5 and 6 become pickImage arguments 1, 2 and 3, that is, the
                    // id minus 3.
                    Actions4.pickImage(1);
                    return;
                }
                return;
            case 5:
                FeedbackReport Actions5 = this.actions;
                if (Actions5 != null) {
                    postGuard = true;
                }
                if (postGuard) {
                    Actions5.pickImage(2);
                    return;
                }
                return;
            case 6:
                FeedbackReport Actions6 = this.actions;
                if (Actions6 != null) {
                    postGuard = true;
                }
                if (postGuard) {
                    Actions6.pickImage(3);
                    return;
                }
                return;
            default:
                // Any other id is ignored.
                return;
        }
    }
}
