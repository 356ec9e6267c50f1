/*
 * Stand-in for the media picker library's path callback (the library cannot be told from the
 * code, and none is served): receives the path of the picked file.
 */
package callback;

public interface PathCallback<T> {
    void onResult(T path);
}
