// Stand-in for the Oneway ad SDK (not available here): holds the video player view.
package mobi.oneway.sdk.port;

import mobi.oneway.sdk.a.PlayerView;

public class Player {
	private static PlayerView videoPlayerView;

	public static PlayerView getVideoPlayerView() {
		return videoPlayerView;
	}

	public static void setVideoPlayerView(PlayerView view) {
		videoPlayerView = view;
	}
}
