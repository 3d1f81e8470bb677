// Stand-in for the Android data binding runtime: the base class of the generated bindings in
// org.videolan.vlc.databinding. It maps the tagged views of a layout and runs executeBindings()
// at once on every rebind request, so the views are current when the caller goes on.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    private static final String LAYOUT_TAG_PREFIX = "layout/";
    private static final String BINDING_TAG_PREFIX = "binding_";

    /** Describes the layouts a binding includes. None of the bindings here include any. */
    public static final class IncludedLayouts {
    }

    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /**
     * Walks the view tree from root in pre-order and returns numBindings slots: the first view
     * tagged "layout/..." goes to slot 0, a view tagged "binding_N" to slot N, and a view whose
     * id is a key of viewsWithIds to the slot that key maps to. Unmatched slots stay null.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String tagText = (String) tag;
            if (tagText.startsWith(LAYOUT_TAG_PREFIX)) {
                if (bindings.length > 0 && bindings[0] == null) {
                    bindings[0] = view;
                }
            } else if (tagText.startsWith(BINDING_TAG_PREFIX)) {
                int index = parseIndex(tagText.substring(BINDING_TAG_PREFIX.length()));
                if (index >= 0 && index < bindings.length) {
                    bindings[index] = view;
                }
            }
        }
        int id = view.getId();
        if (viewsWithIds != null && id != View.NO_ID) {
            int index = viewsWithIds.get(id, -1);
            if (index >= 0 && index < bindings.length) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    private static int parseIndex(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Would mark view as the root of this binding; nothing here looks a binding up by view. */
    protected void setRootTag(View view) {
    }

    /** Runs executeBindings() at once, on the calling thread. */
    protected void requestRebind() {
        executeBindings();
    }

    /** No observers are ever registered, so there is nobody to notify. */
    protected void notifyPropertyChanged(int fieldId) {
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, int fieldId);

    protected abstract void executeBindings();
}
