// Stand-in for the Oneway ad SDK (not available here): reports a show error to the listener (run on the main thread).
package mobi.oneway.sdk;

class ErrorTask implements Runnable {
	private final OnewaySdkListener listener;
	private final OnewaySdkError error;
	private final String message;

	ErrorTask(OnewaySdkListener listener, OnewaySdkError error, String message, String placementName) {
		this.listener = listener;
		this.error = error;
		this.message = message;
	}

	@Override
	public void run() {
		listener.onSdkError(error, message);
	}
}
