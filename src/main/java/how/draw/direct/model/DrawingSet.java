/*
 * Drawing set record filled by Gson from JSON, each exposed field mapped to the same-named key; it
 * derives bundled asset paths for its preview and pages and picks a display name by language.
 */
package how.draw.direct.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class DrawingSet {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("nameEn")
    private String nameEn;

    @Expose
    @SerializedName("nameRu")
    private String nameRu;

    @Expose
    @SerializedName("category")
    private int category;

    @Expose
    @SerializedName("year")
    private int year;

    public String getPreviewUrl() {
        return String.format(Locale.US, "file:///android_asset/images/%d/%d.png", id, 0);
    }

    /**
     * Pages are numbered from 1 because image 0 is the preview: set 12 with count 3 yields
     * images/12/1.png to images/12/3.png, and count 0 yields an empty array.
     */
    public String[] getPageUrls() {
        String[] urls = new String[count];
        for (int i = 0; i < count; i++) {
            urls[i] = String.format(Locale.US, "file:///android_asset/images/%d/%d.png", id, i + 1);
        }
        return urls;
    }

    /**
     * Unknown languages, and an empty or null Russian name, fall back to the English name; "de"
     * returns nameEn.
     */
    public String getLocalizedName(String lang) {
        String result = "";
        switch (lang) {
            case "ru":
                result = getNameRu();
                break;
            case "en":
                result = getNameEn();
                break;
        }
        if (TextUtils.isEmpty(result)) {
            result = getNameEn();
        }
        return result;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameRu() {
        return nameRu;
    }

    public int getCategory() {
        return category;
    }

    public int getYear() {
        return year;
    }
}
