// Stand-in for the data binding runtime (androidx databinding-runtime is not served): the
// component type the generated bindings take; this app registers no binding adapters on it.
package androidx.databinding;

public interface DataBindingComponent {
}
