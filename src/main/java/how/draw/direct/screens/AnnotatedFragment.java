/*
 * Base fragment whose view is inflated from the layout resource given in the subclass's
 * ScreenLayout annotation, and which reports the screen to AnalyticsTracker when the view is first
 * created. onCreateView is final, so every subclass inflates through the annotation, and
 * onViewCreated is CallSuper so the logging step always runs. findView and getContext throw
 * NullPointerException instead of returning null when the view or context is absent.
 */
package how.draw.direct.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import how.draw.direct.AppHostActivity;
import how.draw.direct.utils.AnalyticsTracker;

public abstract class AnnotatedFragment extends Fragment {

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScreenLayout annotation = getClass().getAnnotation(ScreenLayout.class);
        // Calling getClass() on a null annotation throws NullPointerException, so a subclass
        // without @ScreenLayout fails here instead of inflating an unknown layout.
        annotation.getClass(); //  literally annotation is exist
        return inflater.inflate(annotation.layout(), container, false);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Skipped when the view is rebuilt from saved state, so a rotation or restore does not log
        // the same screen again; skipped too when detached.
        if (activity != null && savedInstanceState == null) {
            AnalyticsTracker.getInstance().logScreen(activity, this);
        }
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(@IdRes int resId) {
        View view = getView();
        // Fails fast before the view exists or after it was destroyed.
        view.getClass(); //  literally view is exist
        return view.findViewById(resId);
    }

    @NonNull
    @Override
    public Context getContext() {
        Context context = super.getContext();
        // Narrows the nullable base result to the NonNull contract; throws NullPointerException
        // while the fragment is not attached.
        context.getClass(); //  literally context exist
        return context;
    }

    protected AppHostActivity getHostActivity() {
        // Throws ClassCastException under any other host type and returns null while detached.
        return (AppHostActivity) getActivity();
    }
}
