// Stand-in for the Android data binding runtime: the adapter generated bindings use to set a
// view's click listener together with its clickable state.
package android.databinding.adapters;

import android.view.View;

public final class ViewBindingAdapter {

    private ViewBindingAdapter() {
    }

    /** Sets the listener (null removes it) and then the clickable state. */
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
