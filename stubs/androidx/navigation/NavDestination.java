// Stand-in for the navigation library (no registry here serves it): a screen of the graph and its actions.
package androidx.navigation;

import android.util.SparseIntArray;

public final class NavDestination {

    private final int id;
    final String className;
    /** Action id to destination id. */
    final SparseIntArray actions = new SparseIntArray();

    NavDestination(int id, String className) {
        this.id = id;
        this.className = className;
    }

    public int getId() {
        return id;
    }
}
