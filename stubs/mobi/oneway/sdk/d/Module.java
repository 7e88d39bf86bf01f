// Stand-in for the Oneway ad SDK (not available here): the modules that send events to the web layer.
package mobi.oneway.sdk.d;

public enum Module {
	UNIT
}
