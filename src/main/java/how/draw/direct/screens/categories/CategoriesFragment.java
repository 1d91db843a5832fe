/*
 * Home screen that lists drawing categories in a grid and offers a toolbar menu with other apps,
 * sharing, the privacy policy and up navigation. setupViews installs the layout's toolbar as the
 * host activity's action bar and attaches a CategoriesAdapter backed by a Glide manager bound to
 * this fragment. onCreate has to enable the options menu, or onCreateOptionsMenu is never called.
 * Each handled menu item logs an analytics event before it acts. The grid's layout manager state
 * is written into the saved bundle under "layout_manager_state".
 */
package how.draw.direct.screens.categories;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bumptech.glide.Glide;

import how.draw.direct.AppHostActivity;
import how.draw.direct.screens.Navigator;
import how.draw.direct.screens.ScreenFragment;
import how.draw.direct.screens.ScreenLayout;
import how.draw.direct.utils.AnalyticsTracker;
import how.draw.direct.utils.ShareHelper;

import udenity.draw.dinosaurs.kids.R;

@ScreenLayout(layout = R.layout.fragment_list)
public class CategoriesFragment extends ScreenFragment {

    private RecyclerView recyclerView;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.i("qwe",getClass().getSimpleName() + " onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Stores the grid's scroll state as a Parcelable; nothing is written when no layout
        // manager is attached.
        if (recyclerView.getLayoutManager() != null) {
            Parcelable parcelable = recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("layout_manager_state", parcelable);
        }
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // это нужно, чтобы показывалось меню
        setHasOptionsMenu(true);
    }

    @Override
    protected void setupViews(@Nullable Bundle savedInstanceState) {
        // The context is cast to AppHostActivity, so this screen only works inside that host.
        Toolbar toolbar = findView(R.id.toolbar);
        ((AppHostActivity) getContext()).setSupportActionBar(toolbar);

        recyclerView = findView(R.id.listView);
        // Taking the column count from an integer resource lets resource qualifiers give a
        // different count per configuration.
        int spanCount = getResources().getInteger(R.integer.category_list_columns);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Glide.with(this) ties the adapter's image requests to this fragment's lifecycle, so they
        // pause and clear along with it.
        recyclerView.setAdapter(new CategoriesAdapter(Glide.with(this), getResources()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_more_apps, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case returns false after acting; any other id falls through to the base
        // implementation.
        switch (item.getItemId()) {
            case R.id.btnMenuMoreApps: {
                AnalyticsTracker.getInstance().logOtherApps();
                //noinspection PrivateResource
                String url = getContext().getString(R.string.market_author_link);
                // The author page goes through openUrl, so any activity that handles VIEW for it
                // may open it.
                Navigator.openUrl(getContext(), url);
                return false;
            }
            case R.id.btnMenuShare: {
                AnalyticsTracker.getInstance().logShare();
                ShareHelper.shareApp(getContext());
                return false;
            }
            case R.id.btnPrivacyPolicy: {
                AnalyticsTracker.getInstance().logPrivacyPolicy();
                String url = "https://sites.google.com/view/sample-studio/privacy-policy";
                // The privacy policy goes through openUrlInBrowser, so only a browsable handler is
                // chosen.
                Navigator.openUrlInBrowser(getContext(), url);
                return false;
            }
            case android.R.id.home: {
                // The toolbar's home/up button pops this destination.
                Navigator.navigateUp(this);
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
