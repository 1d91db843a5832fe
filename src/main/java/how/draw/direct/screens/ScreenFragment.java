/*
 * Runs the subclass's setupViews each time the layout's view is created, after the superclass has
 * handled onViewCreated, handing on the saved state, which is null on first creation.
 */
package how.draw.direct.screens;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A screen whose views are set up once its layout is inflated.
 */
public abstract class ScreenFragment extends AnnotatedFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(savedInstanceState);
    }

    protected abstract void setupViews(@Nullable Bundle savedInstanceState);
}
