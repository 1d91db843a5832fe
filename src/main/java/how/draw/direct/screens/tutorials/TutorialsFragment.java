/*
 * Shows the tutorials in a grid and sets up the toolbar and the overflow menu. setupViews builds
 * the toolbar, grid and adapter, then subscribes to TutorialsLoader. It asks for one category when
 * a "type" argument is present and for all sets otherwise. When the list arrives it goes to the
 * adapter, and only then is any saved grid state restored. The subscription is disposed in
 * onDestroyView. Menu items log an analytics event before opening a link, sharing the app or
 * navigating up. The rate dialog opens when the stored rate count is zero.
 */
package how.draw.direct.screens.tutorials;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bumptech.glide.Glide;

import how.draw.direct.AppHostActivity;
import how.draw.direct.model.DrawingSet;
import how.draw.direct.screens.Navigator;
import how.draw.direct.screens.ScreenFragment;
import how.draw.direct.screens.ScreenLayout;
import how.draw.direct.utils.AnalyticsTracker;
import how.draw.direct.utils.AppDialogs;
import how.draw.direct.utils.AppPreferences;
import how.draw.direct.utils.ShareHelper;
import how.draw.direct.utils.TutorialsLoader;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import udenity.draw.dinosaurs.kids.R;

@ScreenLayout(layout = R.layout.fragment_list)
public class TutorialsFragment extends ScreenFragment {

	/**
	 * Bundle key under which the grid's layout manager state is saved and read back.
	 */
	private static final String STATE_LAYOUT = "list_layout_manager_state";

	@Nullable
	private RecyclerView recyclerView;

	@Nullable
	private TutorialsAdapter adapter;

	@Nullable
	private Disposable subscription;

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the layout manager state, which holds the scroll position, so showTutorials can
		// restore it once the list has been refilled.
		if (recyclerView.getLayoutManager() != null)
			outState.putParcelable(STATE_LAYOUT, recyclerView.getLayoutManager().onSaveInstanceState());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is never called, and the toolbar
		// gets no menu.
		setHasOptionsMenu(true);
	}

	@Override
	protected void setupViews(@Nullable final Bundle savedInstanceState) {
		final Bundle arguments = getArguments();

		final Toolbar toolbar = findView(R.id.toolbar);
		// A "name" argument sets the toolbar title and turns on the back arrow, which arrives as
		// android.R.id.home in onOptionsItemSelected; without it the toolbar only becomes the
		// action bar.
		if (arguments != null && arguments.containsKey("name")) {
			toolbar.setTitle(arguments.getString("name"));
			toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
			((AppHostActivity) getContext()).setSupportActionBar(toolbar);

			ActionBar supportActionBar = ((AppHostActivity) getContext()).getSupportActionBar();
			if (supportActionBar != null) {
				supportActionBar.setDisplayHomeAsUpEnabled(true);
				supportActionBar.setDisplayShowHomeEnabled(true);
			}
		} else {
			((AppHostActivity) getContext()).setSupportActionBar(toolbar);
		}

		recyclerView = findView(R.id.listView);
		// The column count comes from an integer resource, so it can differ between device
		// configurations.
		recyclerView.setLayoutManager(new GridLayoutManager(
				getContext(),
				getResources().getInteger(R.integer.tutorial_list_columns)));

		adapter = new TutorialsAdapter(Glide.with(this));
		recyclerView.setAdapter(adapter);

		Observable<List<DrawingSet>> tutorialsObservable = arguments != null && arguments.containsKey("type")
				? TutorialsLoader.getInstance().loadByType(arguments.getInt("type"))
				: TutorialsLoader.getInstance().loadAll();

		// savedInstanceState is kept by the lambda so the grid state is restored only after the
		// data arrives. Errors are only printed.
		subscription = tutorialsObservable.subscribe(
				tutorials -> showTutorials(savedInstanceState, tutorials),
				Throwable::printStackTrace);

		// Opens only when the stored count is exactly zero. The default of 3 and every button in
		// the dialog leave it above zero, so it stays closed until the count is zero again.
		if (AppPreferences.getInstance().getRateAppCount() == 0) {
			AppDialogs.createRateDialog(getContext()).show();
		}
	}

	private void showTutorials(
			@Nullable Bundle savedInstanceState,
			List<DrawingSet> tutorials
	) throws Exception {
		// Restoring the layout state after the items are set lets the saved scroll position apply
		// to the filled list rather than to an empty one.
		adapter.setItems(tutorials);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_LAYOUT)
				&& recyclerView.getLayoutManager() != null) {
			Log.i("qwe", getClass().getSimpleName() + " onRestoreInstanceState");
			recyclerView.getLayoutManager().onRestoreInstanceState(savedInstanceState.getParcelable(STATE_LAYOUT));
		}
	}

	@Override
	public void onDestroyView() {
		// Disposing stops a late result from calling showTutorials after the views are gone.
		if (subscription != null && !subscription.isDisposed())
			subscription.dispose();

		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.toolbar_more_apps, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns false after acting; unknown items go to the base class.
		switch (item.getItemId()) {
			case R.id.btnPrivacyPolicy:
				AnalyticsTracker.getInstance().logPrivacyPolicy();
				Navigator.openUrlInBrowser(getContext(), "https://drawing-tutorials.example/privacy-policy");
				return false;
			case R.id.btnMenuMoreApps:
				AnalyticsTracker.getInstance().logOtherApps();
				Navigator.openUrl(getContext(), getContext().getString(R.string.market_author_link));
				return false;
			case R.id.btnMenuShare:
				AnalyticsTracker.getInstance().logShare();
				ShareHelper.shareApp(getContext());
				return false;
			case android.R.id.home:
				Navigator.navigateUp(this);
				return false;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
