/*
 * Static helpers for moving between screens and for leaving the app through URLs.
 * navigateIfCurrent runs a navigation action only while the controller still sits on the expected
 * destination, which drops repeated clicks that arrive after navigation has already happened. Both
 * URL openers start a VIEW intent; when no activity can handle it they log the exception to
 * Crashlytics and show a short toast instead of letting the exception escape.
 */
package how.draw.direct.screens;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.Navigation;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.crashlytics.android.Crashlytics;

import udenity.draw.dinosaurs.kids.R;

public final class Navigator {

    public static void navigateIfCurrent(View view, int currentId, @IdRes int actionId, @Nullable Bundle args) {
        NavController navController = Navigation.findNavController(view);
        NavDestination currentDestination = navController.getCurrentDestination();
        // A null current destination or any other id means nothing happens; for example, a second
        // quick tap on a category finds the tutorials destination already current and is ignored.
        if (currentDestination != null && currentDestination.getId() == currentId) {
            navController.navigate(actionId, args);
        }
    }

    public static void navigateUp(Fragment fragment) {
        // Pops to the parent destination of the NavHostFragment that contains this fragment; the
        // boolean result is discarded.
        NavHostFragment
            .findNavController(fragment)
            .navigateUp();
    }

    public static void openUrl(@NonNull Context context, String url) {
        //noinspection PrivateResource
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openUrlInBrowser(@NonNull Context context, String url) {
        //noinspection PrivateResource
        try {
            // CATEGORY_BROWSABLE limits matching to activities that declare they can be opened
            // from a browser link, whereas openUrl lets any VIEW handler take the URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
