package app.channel;

/**
 * Holds a stored user name and password hash; both must be non-null.
 */
public final class SavedLogin {

    public final String username;
    public final String hashpass;

    public SavedLogin(String username, String hashpass) {
        R2.d_2.e(username, "username");
        R2.d_2.e(hashpass, "hashpass");
        this.username = username;
        this.hashpass = hashpass;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SavedLogin)) {
            return false;
        }
        SavedLogin savedLogin = (SavedLogin) other;
        if (!R2.d_2.a(this.username, savedLogin.username)) {
            return false;
        }
        return R2.d_2.a(this.hashpass, savedLogin.hashpass);
    }

    public final int hashCode() {
        return this.hashpass.hashCode() + (this.username.hashCode() * 31);
    }

    /**
     * The result includes the hash, so it should not be written to logs.
     */
    public final String toString() {
        return "SavedLogin(username=" + this.username + ", hashpass=" + this.hashpass + ")";
    }
}
