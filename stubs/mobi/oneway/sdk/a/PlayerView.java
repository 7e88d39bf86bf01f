// Stand-in for the Oneway ad SDK (not available here): the video player view AdShowActivity attaches.
package mobi.oneway.sdk.a;

import android.content.Context;
import android.widget.VideoView;

public class PlayerView extends VideoView {
	public PlayerView(Context context) {
		super(context);
	}

	/** Forgets the video once playback is stopped. */
	public void destroy() {
		setVideoURI(null);
	}
}
