/*
 * Binds a LabelHolder and a ButtonActions handler onto the message layout. Setters store the
 * value, set a dirty bit (0x1 item, 0x2 handler, 0x4 everything) and request a rebind.
 * executeBindings later takes and clears the bits under the lock, reads the label, wraps the
 * handler in two reusable click listeners, and writes only the views whose bits were set. The
 * primary button forwards to openStorePage and the secondary to mailSupport.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvator.away.ButtonActions;
import com.ixvator.away.LabelHolder;
import com.ixvator.away.R;

public class ActionItemBindingImpl extends AbstractActionItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots of the bindings array; the three views found by id land at slots 4
     * to 6 and become headingView, iconView and detailView.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView7, 4);
        sViewsWithIds.put(R.id.imageView5, 5);
        sViewsWithIds.put(R.id.textView8, 6);
    }
    private final ConstraintLayout rootLayout;
    private SecondaryClickListener secondaryListener;
    private PrimaryClickListener primaryListener;
    /**
     * Starts as all ones; the constructor's invalidateAll then sets it to 0x4 so the first pass
     * writes every view.
     */
    private  long dirtyFlags = -1L;

    public ActionItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a seven-slot array: slot 0 is the root ConstraintLayout, slots 1 to 3
        // the message and the two buttons, and slots 4 to 6 the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (Button) bindings[2]
            , (Button) bindings[3]
            , (ImageView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            );
        this.messageView.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone hits both the 0x5 and 0x6 masks
                // below, so any bits already set would add nothing.
                dirtyFlags = 0x4L;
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
    public void setItem(LabelHolder Item) {
        this.item = Item;
        synchronized(this) {
            // Only the label depends on this bit; with just 0x1 set, 0x1 & 0x6 is 0, so the click
            // listeners are not reassigned.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setHandler(ButtonActions Handler) {
        this.handler = Handler;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked block means a setter running meanwhile leaves its bit
        // for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String itemGetLabel = null;
        LabelHolder item = this.item;
        SecondaryClickListener handlerSecondaryOpenEventAndroidViewViewAnd = null;
        PrimaryClickListener handlerPrimaryOpenEventAndroidViewViewAndr = null;
        ButtonActions handler = this.handler;

        if ((dirtyFlags & 0x5L) != 0) {


                if (item != null) {
                    // read item.label
                    itemGetLabel = item.getLabel();
                }
        }
        // With a null handler both listener variables stay null, so the buttons receive null
        // listeners and stop reacting to clicks.
        if ((dirtyFlags & 0x6L) != 0 && handler != null) {
                if (secondaryListener == null) {
                    secondaryListener = new SecondaryClickListener();
                }
                // The listener objects are created once and reused; withHandler only swaps the
                // target they forward to.
                handlerSecondaryOpenEventAndroidViewViewAnd = secondaryListener.withHandler(handler);
                if (primaryListener == null) {
                    primaryListener = new PrimaryClickListener();
                }
                handlerPrimaryOpenEventAndroidViewViewAndr = primaryListener.withHandler(handler);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.messageView, itemGetLabel);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.primaryButton.setOnClickListener(handlerPrimaryOpenEventAndroidViewViewAndr);
            this.secondaryButton.setOnClickListener(handlerSecondaryOpenEventAndroidViewViewAnd);
        }
    }
    public static class PrimaryClickListener implements View.OnClickListener {
        private ButtonActions value;
        @Override
        public void onClick(View arg0) {
            this.value.openStorePage(arg0);
        }
        public PrimaryClickListener withHandler(ButtonActions Handler) {
            this.value = Handler;
            // Returns null for a null handler so the caller detaches the listener instead of
            // installing one whose onClick would have nothing to call.
            return Handler == null ? null : this;
        }
    }
    public static class SecondaryClickListener implements View.OnClickListener {
        private ButtonActions value;
        @Override
        public void onClick(View arg0) {
            this.value.mailSupport(arg0);
        }
        public SecondaryClickListener withHandler(ButtonActions Handler) {
            this.value = Handler;
            return Handler == null ? null : this;
        }
    }
}
