/*
 * Contract with a single no-argument, no-result initialize method that implementing classes
 * provide.
 */
package engine.cache;

public interface Initializable {
	public abstract void initialize();
}
