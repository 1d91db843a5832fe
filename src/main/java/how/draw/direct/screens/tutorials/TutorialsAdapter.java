/*
 * Binds a list of drawing sets to grid cells, each showing a localized title, an optional year and
 * a preview image loaded through the injected Glide request manager. The image goes into a custom
 * target that switches the cell's progress bar and error icon as the load starts, fails or
 * finishes. setItems replaces the whole list and redraws every cell. Tapping a cell passes that
 * set's page URLs to Navigator to move from the tutorials screen to the images screen.
 */
package how.draw.direct.screens.tutorials;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import how.draw.direct.model.DrawingSet;
import how.draw.direct.screens.Navigator;
import how.draw.direct.utils.ViewUtils;
import how.draw.direct.utils.listeners.ImageLoadLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import udenity.draw.dinosaurs.kids.R;

class TutorialsAdapter extends RecyclerView.Adapter<TutorialsAdapter.TutorialViewHolder> {

	/**
	 * Owned by the adapter; setItems copies entries into it, so later changes to the caller's list
	 * do not reach the adapter.
	 */
	@NonNull
	private final ArrayList<DrawingSet> items;
	private final RequestManager imageLoader;

	TutorialsAdapter(@NonNull RequestManager imageLoader) {
		this.items = new ArrayList<>();
		this.imageLoader = imageLoader;
	}

	@NonNull
	@Override
	public TutorialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_tutorial, parent, false);
		return new TutorialViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final TutorialViewHolder holder, int position) {
		final DrawingSet tutorial = this.items.get(holder.getAdapterPosition());

		holder.titleView.setText(tutorial.getLocalizedName(Locale.getDefault().getLanguage()));
		// A year of -1 marks a set with no year, so the field is left empty; a year of 1998 shows
		// as "1998".
		holder.yearView.setText(tutorial.getYear() == -1
				? ""
				: String.valueOf(tutorial.getYear()));
		// Each bind starts a new load for the cell's image view, with a cross-fade and
		// centerInside scaling; the anonymous target keeps the holder's spinner and error icon in
		// step with the load.
		this.imageLoader
				.load(tutorial.getPreviewUrl())
				.transition(DrawableTransitionOptions.withCrossFade())
				.centerInside()
				.listener(new ImageLoadLogger(getClass()))
				.into(new ImageViewTarget<Drawable>(holder.imageView) {
					@Override
					protected void setResource(@NonNull Drawable resource) {
						// Glide hands the decoded drawable here, and showDrawable puts it on the
						// image view.
						showDrawable(resource);
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						// The base class runs first so its own failure handling happens before the
						// error icon is shown and the spinner is hidden.
						super.onLoadFailed(errorDrawable);
						ViewUtils.setVisibility(holder.errorView, View.VISIBLE);
						ViewUtils.setVisibility(holder.progressBar, View.INVISIBLE);
					}

					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						// Clears the image so a recycled cell does not keep showing the previous
						// tutorial's preview while the new one loads.
						getView().setImageDrawable(null);
						ViewUtils.setVisibility(holder.errorView, View.INVISIBLE);
						ViewUtils.setVisibility(holder.progressBar, View.VISIBLE);
					}

					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
						// The base class shows the drawable through setResource and runs the
						// cross-fade before both indicators are hidden.
						super.onResourceReady(resource, glideAnimation);
						ViewUtils.setVisibility(holder.errorView, View.INVISIBLE);
						ViewUtils.setVisibility(holder.progressBar, View.INVISIBLE);
					}

					protected void showDrawable(Drawable drawable) {
						getView().setImageDrawable(drawable);
					}
				});
		// The listener is set again on every bind so a recycled cell opens the tutorial it
		// currently shows, not one bound earlier.
		holder.itemView.setOnClickListener(view -> openImages(tutorial, view));
	}

	/**
	 * Puts the set's page URLs under the "images" key and passes the tutorials screen id with the
	 * action to the images screen.
	 */
	private static void openImages(@NonNull DrawingSet tutorial, @NonNull View view) {
		Bundle arguments = new Bundle();
		arguments.putStringArray("images", tutorial.getPageUrls());
		Navigator.navigateIfCurrent(
				view,
				R.id.tutorialsFragment,
				R.id.action_tutorialsFragment_to_imagesFragment,
				arguments);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	/**
	 * Clears and refills in place, then notifyDataSetChanged rebinds every visible cell, because
	 * no finer change events are sent.
	 */
	void setItems(List<DrawingSet> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Looks up the cell's five child views once, when the cell is inflated, so onBindViewHolder
	 * does not search the layout on each bind.
	 */
	class TutorialViewHolder extends RecyclerView.ViewHolder {

		final ImageView imageView;
		final ProgressBar progressBar;
		final TextView titleView;
		final TextView yearView;
		final ImageView errorView;

		TutorialViewHolder(View view) {
			super(view);
			this.imageView = view.findViewById(R.id.imageView);
			this.progressBar = view.findViewById(R.id.loadingView);
			this.titleView = view.findViewById(R.id.textView);
			this.yearView = view.findViewById(R.id.yearTextView);
			this.errorView = view.findViewById(R.id.errorView);
		}
	}
}
