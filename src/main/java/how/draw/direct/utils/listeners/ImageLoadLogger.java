/*
 * A Glide request listener that writes one error line per failed load, naming the owner class and
 * the failed model, with Glide's exception attached; successful loads pass through untouched.
 */
package how.draw.direct.utils.listeners;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Logs each failed image load with the class that asked for it. Returns false, so the target still
 * gets its callbacks.
 */
public final class ImageLoadLogger implements RequestListener<Drawable> {

	private final Class<?> owner;

	public ImageLoadLogger(Class<?> owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
		// e may be null; Log.e then logs the message without a stack trace.
		Log.e("ImageLoadLogger", owner.getSimpleName() + " failed to load " + model, e);
		return false;
	}

	@Override
	public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
		return false;
	}
}
