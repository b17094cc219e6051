/*
 * Mutable pair of classes used as a key; equality and hashing use both classes in order, so (A, B)
 * differs from (B, A). equals and hashCode throw NullPointerException when this key's classes are
 * null, except equals on the same instance. Changing the classes with setClasses while the key
 * sits in a hash map makes it unfindable there.
 */
package app.ui.adapter;

public class MultiClassKey {

	private Class<?> first;
	private Class<?> second;

	public MultiClassKey() {
	}

	public MultiClassKey(Class<?> first, Class<?> second) {
		this.setClasses(first, second);
	}

	public void setClasses(Class<?> first, Class<?> second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public String toString() {
		return "MultiClassKey{" + "first=" + first + ", second=" + second
				+ '}';
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (this != o) {
			if (o != null && getClass() == o.getClass()) {
				MultiClassKey that = (MultiClassKey) o;
				if (!first.equals(that.first)) {
					result = false;
				} else if (!second.equals(that.second)) {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = first.hashCode();
		result = 31 * result + second.hashCode();
		return result;
	}
}
