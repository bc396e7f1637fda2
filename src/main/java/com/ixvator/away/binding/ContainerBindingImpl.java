/*
 * Shows a CustomReply's keyword and reply in two text views and exposes the LinearLayout found by
 * id as container. setItem stores the reply, sets bit 0x1 and requests a rebind, while
 * invalidateAll sets 0x2. executeBindings takes the bits under the lock and, when either is set,
 * copies the keyword and reply text.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvator.away.CustomReply;
import com.ixvator.away.R;

public class ContainerBindingImpl extends AbstractContainerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The only id-mapped view goes to slot 3 of the four-slot array, which the constructor
        // passes to the parent as container.
        sViewsWithIds.put(R.id.foreground, 3);
    }
    private final FrameLayout rootLayout;
    private final TextView titleText;
    private final TextView subtitleText;
    private  long dirtyFlags = -1L;

    public ContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            );
        // Slots 0 to 2 hold the root FrameLayout and the two text views; these stay private and
        // are written only by executeBindings.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the 0x3 mask, so the constructor's call makes the first pass
                // write both texts even before setItem.
                dirtyFlags = 0x2L;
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
    public void setItem(CustomReply Item) {
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String itemKeyword = null;
        String itemReply = null;
        CustomReply item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null item leaves both strings null, so both text views are cleared rather than
                // keeping the previous reply.
                if (item != null) {
                    // read item.keyword
                    itemKeyword = item.getKeyword();
                    // read item.reply
                    itemReply = item.getReply();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, itemKeyword);
            TextViewBindingAdapter.setText(this.subtitleText, itemReply);
        }
    }
}
