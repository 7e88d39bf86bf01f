// Stand-in for the Oneway ad SDK (not available here): the set of port classes handed to ComponentRegistry.
package mobi.oneway.sdk.b;

public class ClassSet {
	private Class[] classes = new Class[0];

	public void setClasses(Class[] classes) {
		this.classes = classes;
	}

	public Class[] getClasses() {
		return classes;
	}
}
