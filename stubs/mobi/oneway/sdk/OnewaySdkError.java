// Stand-in for the Oneway ad SDK (not available here): the error kinds reported to OnewaySdkListener.onSdkError.
package mobi.oneway.sdk;

public enum OnewaySdkError {
	INVALID_ARGUMENT,
	INIT_SANITY_CHECK_FAIL,
	NOT_INITIALIZED,
	SHOW_ERROR,
	CAMPAIGN_NO_FILL
}
