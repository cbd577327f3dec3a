/* Stand-in (stubs/, see README): the media3 and Material view internals that a merged listener/adapter of the app names. No job reaches this code. */
package controls;

public class Holder {
    public Panel panel;
    private int position;

    public int position() {
        return position;
    }
}
