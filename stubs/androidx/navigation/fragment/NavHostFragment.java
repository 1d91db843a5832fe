// Stand-in for the navigation library (no registry here serves it): the fragment that hosts the
// graph named by app:navGraph and handles the system Back for it.
package androidx.navigation.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {

    private int graphId;
    private NavController navController;

    public static NavController findNavController(Fragment fragment) {
        // Only walks parent fragments; the library also falls back to the view tree.
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof NavHostFragment) {
                return ((NavHostFragment) f).navController;
            }
        }
        throw new IllegalStateException("Fragment " + fragment + " is not within a NavHostFragment");
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavHostFragment);
        graphId = a.getResourceId(R.styleable.NavHostFragment_navGraph, 0);
        a.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = new NavController(getContext(), graphId, getChildFragmentManager(), getId());
        // Always becomes the primary navigation fragment on a fresh start; the library does so
        // only when app:defaultNavHost is true.
        if (savedInstanceState == null) {
            requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        }
        navController.restoreState(savedInstanceState == null ? null : savedInstanceState.getBundle("navigation"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(getId());
        layout.setTag(navController);
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("navigation", navController.saveState());
    }
}
