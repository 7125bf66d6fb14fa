/*
 * Stand-in for the androidx data-binding runtime: the per-app component of binding-adapter
 * instances. This app's adapters are static, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
