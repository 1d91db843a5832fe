/*
 * Immutable category record whose image path is derived from its id; id 4 points at the bundled
 * asset categories/category_4.png.
 */
package how.draw.direct.model;

public class Category {

    private final int id;
    private final String name;
    private final String imageUrl;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
        this.imageUrl = "file:///android_asset/categories/category_" + id + ".png";
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
