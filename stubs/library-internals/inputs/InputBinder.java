/* Stand-in (stubs/, see README): the media3 and Material view internals that a merged listener/adapter of the app names. No job reaches this code. */
package inputs;

public class InputBinder {
    public void clear() {
    }
}
