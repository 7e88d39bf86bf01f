// Stand-in for the Oneway ad SDK (not available here): how a shown video ended.
package mobi.oneway.sdk;

public enum OnewayVideoFinishType {
	ERROR,
	SKIPPED,
	COMPLETED
}
