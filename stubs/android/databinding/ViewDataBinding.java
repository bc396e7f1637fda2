// Stand-in for the Android data binding runtime (not served by the registry): the base class of
// generated bindings. It finds the bound views, tags the root with its binding, observes fields and
// runs executeBindings() on the main looper when something changed.
package android.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final String BINDING_TAG_PREFIX = "binding_";

    /**
     * Root view to binding. Values are weak so the map never keeps a root (and its binding) alive;
     * the root keeps its binding alive through a {@link RootHolder} listener instead.
     */
    private static final Map<View, WeakReference<ViewDataBinding>> ROOT_BINDINGS =
            Collections.synchronizedMap(new WeakHashMap<View, WeakReference<ViewDataBinding>>());

    private final View root;
    /** One registration per observed local field, indexed by local field id. */
    private final FieldListener[] fieldListeners;
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            // Runs even while the root is detached; the library, on API 19 and up, waits for the
            // root to be attached first.
            executePendingBindings();
        }
    };
    /** Keeps this binding reachable from its root view; see {@link #setRootTag(View)}. */
    private RootHolder rootHolder;
    private boolean pendingRebind;
    /** True while executeBindings() runs (on the main thread). */
    private boolean executing;

    /** Describes included layouts; the generated bindings of this app never include any. */
    public static class IncludedLayouts {
        public IncludedLayouts() {
        }
    }

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.fieldListeners = new FieldListener[localFieldCount];
    }

    /** Marks everything dirty and requests a rebind. */
    public abstract void invalidateAll();

    /** True while some dirty flag is set. */
    public abstract boolean hasPendingBindings();

    /** Writes the dirty values to the views and clears the dirty flags. */
    protected abstract void executeBindings();

    /** Called when an observed local field changes; returns true if a rebind is needed. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public View getRoot() {
        return root;
    }

    /** Tags the root view with this binding so {@link DataBindingUtil#getBinding(View)} finds it. */
    protected void setRootTag(View view) {
        ViewDataBinding previous = getBinding(view);
        if (previous != null && previous.rootHolder != null) {
            view.removeOnAttachStateChangeListener(previous.rootHolder);
            previous.rootHolder = null;
        }
        if (rootHolder == null) {
            rootHolder = new RootHolder(this);
        }
        // Kept in a weak map with an attach listener here; the library sets the binding as a tag
        // on the root.
        view.addOnAttachStateChangeListener(rootHolder);
        ROOT_BINDINGS.put(view, new WeakReference<>(this));
    }

    /** Returns the binding whose root is the given view, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        WeakReference<ViewDataBinding> ref = ROOT_BINDINGS.get(view);
        return ref == null ? null : ref.get();
    }

    /** Schedules one executePendingBindings() on the main looper; further requests coalesce. */
    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // Always a main-looper Handler here; the library posts a Choreographer frame callback on
        // API 16 and up.
        new Handler(Looper.getMainLooper()).post(rebindRunnable);
    }

    /** Runs executeBindings() now if anything is dirty. */
    public void executePendingBindings() {
        if (executing) {
            // Called from inside executeBindings(): bind what is left on the next pass.
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    /**
     * Observes {@code observable} as local field {@code localFieldId}, dropping whatever that field
     * observed before. Returns true if the observed object changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener current = fieldListeners[localFieldId];
        if (current != null && current.target == observable) {
            return false;
        }
        if (current == null && observable == null) {
            return false;
        }
        if (current != null) {
            current.unregister();
            fieldListeners[localFieldId] = null;
        }
        if (observable != null) {
            FieldListener listener = new FieldListener(this, localFieldId, observable);
            fieldListeners[localFieldId] = listener;
            observable.addOnPropertyChangedCallback(listener);
        }
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /** Colour value of a colour resource, resolved with the view's context (and its theme). */
    protected static int getColorFromResource(View view, int resourceId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return view.getContext().getColor(resourceId);
        }
        return view.getResources().getColor(resourceId);
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Collects the bound views under {@code root}: the view tagged "layout/..." goes to slot 0, a
     * view tagged "binding_N" to slot N, and an untagged view whose id is a key of
     * {@code viewsWithIds} to the slot stored for it. Filled slots are never overwritten.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int slot = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            // Any "layout/..." tag takes slot 0 here, at any depth, and includes are ignored; the
            // library takes the slot from the tag's trailing number, for the root only.
            if (text.startsWith(LAYOUT_TAG_PREFIX)) {
                slot = 0;
            } else if (text.startsWith(BINDING_TAG_PREFIX)) {
                slot = parseIndex(text.substring(BINDING_TAG_PREFIX.length()));
            }
        }
        if (slot < 0 && viewsWithIds != null) {
            int id = view.getId();
            if (id != View.NO_ID && viewsWithIds.indexOfKey(id) >= 0) {
                slot = viewsWithIds.get(id);
            }
        }
        if (slot >= 0 && slot < bindings.length && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    private static int parseIndex(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Callback registered on an observed object. It holds the binding weakly so a long-lived model
     * does not keep a discarded binding alive, and unregisters itself once the binding is gone.
     */
    private static final class FieldListener extends Observable.OnPropertyChangedCallback {
        private final WeakReference<ViewDataBinding> binding;
        private final int localFieldId;
        final Observable target;

        FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
        }

        void unregister() {
            target.removeOnPropertyChangedCallback(this);
        }

        @Override
        public void onPropertyChanged(Observable sender, int fieldId) {
            ViewDataBinding owner = binding.get();
            if (owner == null) {
                unregister();
                return;
            }
            if (owner.fieldListeners[localFieldId] != this) {
                return;
            }
            owner.handleFieldChange(localFieldId, sender, fieldId);
        }
    }

    /**
     * Attached to the root view so the root keeps its binding alive as a view tag would; it does
     * nothing on attach or detach.
     */
    private static final class RootHolder implements View.OnAttachStateChangeListener {
        final ViewDataBinding binding;

        RootHolder(ViewDataBinding binding) {
            this.binding = binding;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }
}
