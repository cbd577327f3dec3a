package app.channel;

/**
 * Home grid layout chosen on the connection screen and stored under "choice" in the "grid_mode"
 * preferences: BASIC is the plain grid, ADVANCED adds categories, search, backgrounds and EPG.
 */
public enum GridMode {
    BASIC("Clásica"),
    ADVANCED("Avanzada");

    public final String label;

    GridMode(String label) {
        this.label = label;
    }
}
