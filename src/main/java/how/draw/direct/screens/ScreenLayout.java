/*
 * Names on a fragment class the layout resource it shows; runtime retention keeps the value
 * readable by reflection while the app runs.
 */
package how.draw.direct.screens;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout that an {@link AnnotatedFragment} inflates as its view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScreenLayout {

    @LayoutRes int layout();
}
