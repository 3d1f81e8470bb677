// Stand-in for the Android data binding runtime: the adapter generated bindings use to set the
// text of a TextView.
package android.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

public final class TextViewBindingAdapter {

    private TextViewBindingAdapter() {
    }

    /** Sets text only when it differs from what the view shows; null counts as empty. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (!haveContentsChanged(text, oldText)) {
            return;
        }
        view.setText(text);
    }

    private static boolean haveContentsChanged(CharSequence text, CharSequence oldText) {
        if ((text == null) != (oldText == null)) {
            return true;
        }
        if (text == null) {
            return false;
        }
        return !text.toString().equals(oldText.toString());
    }
}
