// Stand-in for the navigation library (no registry here serves it): reads the graph, shows its
// destinations as fragments in the host's container and keeps their back stack.
package androidx.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import androidx.navigation.fragment.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

public final class NavController implements FragmentManager.OnBackStackChangedListener {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final SparseArray<NavDestination> destinations = new SparseArray<>();
    /** Updated at once on navigation, while the fragment transaction may still be pending. */
    private final ArrayList<NavDestination> backStack = new ArrayList<>();
    private int startDestination;

    public NavController(Context context, int graphId, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        readGraph(context.getResources(), graphId);
        fragmentManager.addOnBackStackChangedListener(this);
    }

    private void readGraph(Resources resources, int graphId) {
        try (XmlResourceParser parser = resources.getXml(graphId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            NavDestination destination = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                TypedArray a = resources.obtainAttributes(attrs, R.styleable.NavGraph);
                int id = a.getResourceId(R.styleable.NavGraph_android_id, 0);
                switch (parser.getName()) {
                    case "navigation":
                        startDestination = a.getResourceId(R.styleable.NavGraph_startDestination, 0);
                        break;
                    case "fragment":
                        destination = new NavDestination(id, a.getString(R.styleable.NavGraph_android_name));
                        destinations.put(id, destination);
                        break;
                    case "action":
                        // Only the action's target id is read; popUpTo, launchSingleTop,
                        // animations and argument defaults in the graph are ignored here, while
                        // the navigation library applies them.
                        destination.actions.put(id, a.getResourceId(R.styleable.NavGraph_destination, 0));
                        break;
                }
                a.recycle();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read navigation graph " + graphId, e);
        }
    }

    /**
     * Shows the start destination on first creation, or takes back the saved back stack.
     */
    public void restoreState(Bundle savedState) {
        // A null state shows the start destination here; in the navigation library,
        // restoreState(null) does nothing and setting the graph shows the start.
        if (savedState == null) {
            NavDestination start = destinations.get(startDestination);
            backStack.add(start);
            fragmentManager.beginTransaction()
                    .replace(containerId, Fragment.instantiate(context, start.className))
                    .commit();
        } else {
            for (int id : savedState.getIntArray("back_stack")) {
                backStack.add(destinations.get(id));
            }
        }
    }

    public Bundle saveState() {
        int[] ids = new int[backStack.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = backStack.get(i).getId();
        }
        Bundle state = new Bundle();
        state.putIntArray("back_stack", ids);
        return state;
    }

    public NavDestination getCurrentDestination() {
        return backStack.isEmpty() ? null : backStack.get(backStack.size() - 1);
    }

    public void navigate(int actionId, Bundle args) {
        // Only the current destination's action ids are looked up here, while the library's
        // navigate also accepts a destination id.
        int destinationId = getCurrentDestination().actions.get(actionId);
        NavDestination destination = destinations.get(destinationId);
        if (destination == null) {
            throw new IllegalArgumentException("No action " + actionId + " from the current destination");
        }
        backStack.add(destination);
        fragmentManager.beginTransaction()
                .replace(containerId, Fragment.instantiate(context, destination.className, args))
                .addToBackStack(null)
                .commit();
    }

    public boolean navigateUp() {
        if (backStack.size() < 2) {
            return false;
        }
        backStack.remove(backStack.size() - 1);
        fragmentManager.popBackStack();
        return true;
    }

    /**
     * The system Back pops the fragments' back stack directly; the destinations follow it here.
     */
    @Override
    public void onBackStackChanged() {
        while (backStack.size() > fragmentManager.getBackStackEntryCount() + 1) {
            backStack.remove(backStack.size() - 1);
        }
    }
}
