// Stand-in for the Android data binding runtime (not served by the registry): the marker type for
// binding-adapter components passed to generated bindings. This app defines no components.
package android.databinding;

public interface DataBindingComponent {
}
