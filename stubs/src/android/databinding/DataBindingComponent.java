// Stand-in for the Android data binding runtime: the component handed to generated bindings.
// No binding adapter here needs one, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
