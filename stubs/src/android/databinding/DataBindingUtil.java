// Stand-in for the Android data binding runtime: inflates a binding layout and hands back its
// generated binding class, found by name in org.videolan.vlc.databinding.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DataBindingUtil {

    private static final String BINDING_PACKAGE = "org.videolan.vlc.databinding";
    private static final String LAYOUT_TAG_PREFIX = "layout/";

    private DataBindingUtil() {
    }

    /**
     * Inflates layoutId and binds its root. The root must carry the tag "layout/NAME_0"; for
     * NAME = freemusic_browser_item the binding is FreemusicBrowserItemBinding, made by its
     * static bind(View, DataBindingComponent).
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        View inflated = inflater.inflate(layoutId, parent, attachToParent);
        View root = inflated;
        // When attached, inflate returns the parent; the new root is its last child.
        if (attachToParent && parent != null && inflated == parent) {
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith(LAYOUT_TAG_PREFIX)) {
            throw new IllegalArgumentException("View is not a binding layout, tag: " + tag);
        }
        String className = BINDING_PACKAGE + "." + bindingName((String) tag);
        try {
            Class<?> bindingClass = Class.forName(className);
            Method bind = bindingClass.getMethod("bind", View.class, DataBindingComponent.class);
            return (T) bind.invoke(null, root, null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException("Cannot bind " + className, cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding class " + className, e);
        }
    }

    /** Turns "layout/freemusic_browser_item_0" into "FreemusicBrowserItemBinding". */
    private static String bindingName(String tag) {
        String name = tag.substring(LAYOUT_TAG_PREFIX.length());
        int last = name.lastIndexOf('_');
        if (last > 0 && isDigits(name.substring(last + 1))) {
            name = name.substring(0, last);
        }
        StringBuilder result = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return result.append("Binding").toString();
    }

    private static boolean isDigits(String text) {
        if (text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
