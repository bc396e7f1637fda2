/*
 * Maps inflated layout resource ids to the generated binding classes that the data binding
 * framework instantiates for them. A static table turns each of nine layout ids into a local case
 * number. getDataBinder switches on that number, checks the root view's tag and constructs the
 * matching binding. Layouts outside the table yield null, and collectDependencies gives the
 * framework one more mapper to consult.
 */
package com.ixvator.away;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.ixvator.away.binding.ActionItemBindingImpl;
import com.ixvator.away.binding.ContainerBindingImpl;
import com.ixvator.away.binding.FilterItemDetailBinding;
import com.ixvator.away.binding.InfoListBindingImpl;
import com.ixvator.away.binding.ListBindingImpl;
import com.ixvator.away.binding.MessageFormBindingImpl;
import com.ixvator.away.binding.SearchFilterBinding;
import com.ixvator.away.binding.SearchScreenBinding;
import com.ixvator.away.binding.SettingBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are case numbers 1 to 9, and the capacity of 9
     * matches the entries put below. A missing key reads back as 0, which getDataBinder treats as
     * "not handled here".
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(9);

    static {
        layoutIds.put(R.layout.activity_contact_us, 1);
        layoutIds.put(R.layout.activity_custom_reply, 2);
        layoutIds.put(R.layout.activity_custom_reply_text_create, 3);
        layoutIds.put(R.layout.activity_direct_message, 4);
        layoutIds.put(R.layout.activity_obsolete, 5);
        layoutIds.put(R.layout.activity_supported_apps, 6);
        layoutIds.put(R.layout.layout_custom_reply_adapter, 7);
        layoutIds.put(R.layout.layout_custom_reply_text_recyclerview, 8);
        layoutIds.put(R.layout.layout_supported_apps, 9);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An id not in the table gives 0, which skips the switch and falls through to return null,
        // so another mapper can try it.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // The inflated root carries a tag of the form "layout/<layout name>_0". A missing tag
            // on a known layout is an error rather than a null result.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the exact tag string for its own layout. Any other tag throws
            // IllegalArgumentException naming the layout and the tag received. The binding class
            // for each layout is fixed here, for example activity_direct_message yields
            // MessageFormBindingImpl.
            switch (localizedLayoutId) {
                case 1:
                    if ("layout/activity_contact_us_0".equals(tag)) {
                        return new FilterItemDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_contact_us is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_custom_reply_0".equals(tag)) {
                        return new SearchScreenBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_custom_reply is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_custom_reply_text_create_0".equals(tag)) {
                        return new SearchFilterBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_custom_reply_text_create is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_direct_message_0".equals(tag)) {
                        return new MessageFormBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_direct_message is invalid. Received: " + tag);
                case 5:
                    if ("layout/activity_obsolete_0".equals(tag)) {
                        return new ActionItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_obsolete is invalid. Received: " + tag);
                case 6:
                    if ("layout/activity_supported_apps_0".equals(tag)) {
                        return new ListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_supported_apps is invalid. Received: " + tag);
                case 7:
                    if ("layout/layout_custom_reply_adapter_0".equals(tag)) {
                        return new ContainerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_custom_reply_adapter is invalid. Received: " + tag);
                case 8:
                    if ("layout/layout_custom_reply_text_recyclerview_0".equals(tag)) {
                        return new InfoListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_custom_reply_text_recyclerview is invalid. Received: " + tag);
                case 9:
                    if ("layout/layout_supported_apps_0".equals(tag)) {
                        return new SettingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_supported_apps is invalid. Received: " + tag);
            }
        }
        return null;
    }

    /**
     * Multi-root variant: a null or empty array gives null. For a layout in the table, the first
     * view must carry a tag or a RuntimeException is thrown. Every path that does not throw
     * returns null, so no binding is built here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        if (view == null || view.length == 0) {
            return null;
        }
        if (layoutIds.get(layoutId) > 0 && view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Returns a one-element list holding the data binding library's base-adapters mapper, which
     * the framework also consults for layouts this mapper does not handle.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
