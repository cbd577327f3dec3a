package app.channel;

/**
 * The labels are the Spanish names shown to the user.
 */
public enum ScreenMode {
    AUTO("Automático"),
    PHONE("Teléfono"),
    TV("Televisor");

    public final String label;

    private ScreenMode(String label) {
        this.label = label;
    }
}
