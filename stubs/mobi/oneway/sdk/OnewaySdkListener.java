// Stand-in for the Oneway ad SDK (not available here): the publisher's listener for ad and error events.
package mobi.oneway.sdk;

public interface OnewaySdkListener {
	void onAdReady(String placementId);

	void onAdStart(String placementId);

	void onAdFinish(String placementId, OnewayVideoFinishType result);

	void onSdkError(OnewaySdkError error, String message);
}
