// Stand-in for the Oneway ad SDK (not available here): a port class that OnewaySdk registers by name only.
package mobi.oneway.sdk.port;

public class Store {
}
