// Stand-in for the Android data binding runtime (not served by the registry): inflates or sets a
// layout and creates its generated binding through the app's DataBinderMapperImpl (found by
// reflection) and the mappers it depends on.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    private static final String APP_MAPPER = "com.ixvator.away.DataBinderMapperImpl";

    /** The app mapper followed by all its (transitive) dependencies; loaded once. */
    private static volatile List<DataBinderMapper> mappers;

    private DataBindingUtil() {
    }

    /** No binding components are used by this app. */
    public static DataBindingComponent getDefaultComponent() {
        // Always null here; the library returns the component given to setDefaultComponent, which
        // this stub lacks.
        return null;
    }

    /**
     * Inflates {@code layoutId} and returns its binding. With {@code attachToParent} and a parent,
     * the views added to the parent are bound.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        boolean attach = parent != null && attachToParent;
        int before = attach ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attach) {
            return bindToAddedViews(getDefaultComponent(), parent, before, layoutId);
        }
        return bind(getDefaultComponent(), view, layoutId);
    }

    /** Sets the activity's content to {@code layoutId} and returns the binding of its root. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(getDefaultComponent(), content, 0, layoutId);
    }

    /** Returns the binding whose root is {@code view}, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View[] roots, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, roots, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    /** Binds the children of {@code parent} from index {@code start} on (one child: the last). */
    private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent component, ViewGroup parent,
            int start, int layoutId) {
        int added = parent.getChildCount() - start;
        // No added views gives null here, where the library passes an empty root array to the
        // mappers.
        if (added <= 1) {
            return added == 1 ? bind(component, parent.getChildAt(parent.getChildCount() - 1), layoutId) : null;
        }
        View[] roots = new View[added];
        for (int i = 0; i < added; i++) {
            roots[i] = parent.getChildAt(start + i);
        }
        return bind(component, roots, layoutId);
    }

    private static List<DataBinderMapper> mappers() {
        List<DataBinderMapper> result = mappers;
        if (result == null) {
            synchronized (DataBindingUtil.class) {
                result = mappers;
                if (result == null) {
                    result = new ArrayList<>();
                    collect(createAppMapper(), result);
                    mappers = result;
                }
            }
        }
        return result;
    }

    private static void collect(DataBinderMapper mapper, List<DataBinderMapper> into) {
        for (DataBinderMapper known : into) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        into.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            collect(dependency, into);
        }
    }

    private static DataBinderMapper createAppMapper() {
        try {
            Class<?> type = Class.forName(APP_MAPPER, true, DataBindingUtil.class.getClassLoader());
            return (DataBinderMapper) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + APP_MAPPER, e);
        }
    }
}
