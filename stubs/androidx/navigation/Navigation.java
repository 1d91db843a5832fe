// Stand-in for the navigation library (no registry here serves it): finds the controller of a view's host.
package androidx.navigation;

import android.view.View;

public final class Navigation {

    public static NavController findNavController(View view) {
        Object current = view;
        while (current instanceof View) {
            // Reads the plain tag; the library reads a keyed tag.
            Object tag = ((View) current).getTag();
            if (tag instanceof NavController) {
                return (NavController) tag;
            }
            current = ((View) current).getParent();
        }
        throw new IllegalStateException("No NavController is set on " + view + " or its parents");
    }
}
