/*
 * Supplies the category grid from a fixed array of Category objects built once from the
 * category_names string array. Each entry's index in that array becomes its id. Binding sets the
 * title, loads the category image with Glide using a cross-fade and a color placeholder, and
 * installs a click listener. A click packs the id and name into a Bundle and moves to the
 * tutorials screen only while the categories screen is current. The view holder caches the image
 * and title views, so binding does not search the item layout again.
 */
package how.draw.direct.screens.categories;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import how.draw.direct.model.Category;
import how.draw.direct.screens.Navigator;
import how.draw.direct.utils.listeners.ImageLoadLogger;

import udenity.draw.dinosaurs.kids.R;

class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    private final Category[] categories;
    private final RequestManager glide;

    CategoriesAdapter(RequestManager glide, Resources resources) {
        this.glide = glide;
        String[] categoryNames = resources.getStringArray(R.array.category_names);
        categories = new Category[categoryNames.length];
        for (int i = 0; i < categoryNames.length; i++) {
            // Index i doubles as the id, so reordering the string array changes which id each name
            // carries; with two names they get ids 0 and 1.
            categories[i] = new Category(i, categoryNames[i]);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category = categories[holder.getAdapterPosition()];
        holder.titleView.setText(category.getName());

        // The same color serves as placeholder and error drawable, so a failed load leaves a plain
        // tile rather than an empty one.
        glide
            .load(category.getImageUrl())
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(R.color.transform)
            .error(R.color.transform)
            .centerCrop()
            .listener(new ImageLoadLogger(getClass()))
            .into(holder.imageView);

        // The lambda captures this row's category; rebinding a recycled holder replaces the
        // listener with one for its new row.
        holder.itemView.setOnClickListener(v -> onCategoryClick(category, v));
    }

    private static void onCategoryClick(Category category, View view) {
        Bundle bundle = new Bundle();
        // The receiving screen gets the id under "type" and the display name under "name".
        bundle.putInt("type", category.getId());
        bundle.putString("name", category.getName());
        // Guarded by the current destination, so a tap arriving after navigation began does
        // nothing.
        Navigator.navigateIfCurrent(view, R.id.categoriesFragment, R.id.action_categoriesFragment_to_tutorialsFragment, bundle);
    }

    @Override
    public int getItemCount() {
        // The count is fixed when the adapter is constructed.
        return categories.length;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageView;

        final TextView titleView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.titleView);
        }
    }
}
