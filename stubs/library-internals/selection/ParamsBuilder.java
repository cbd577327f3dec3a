/* Stand-in (stubs/, see README): the media3 and Material view internals that a merged listener/adapter of the app names. No job reaches this code. */
package selection;

import player.Parameters;

public class ParamsBuilder {
    private final Params params;

    public ParamsBuilder(Params params) {
        this.params = params;
    }

    public void clearOverridesOfType(int trackType) {
    }

    public void setTrackTypeDisabled(int trackType, boolean disabled) {
    }

    public void clearTextLanguages() {
    }

    public void clearTextRoles() {
    }

    public void resetTextFlags() {
    }

    public Parameters build() {
        return params;
    }
}
