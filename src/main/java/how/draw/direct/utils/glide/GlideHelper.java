package how.draw.direct.utils.glide;

import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {

	public static ImageTarget with(Fragment fragment) {
		return new ImageTarget(Glide.with(fragment));
	}
}
