package how.draw.direct.utils.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Starts image requests that follow the lifecycle of the fragment it was made for.
 */
public final class ImageTarget {

	private final RequestManager requestManager;

	ImageTarget(RequestManager requestManager) {
		this.requestManager = requestManager;
	}

	public RequestBuilder<Drawable> load(String url) {
		return requestManager.load(url);
	}
}
