package app.channel;

/**
 * Holds a stored user name and password hash; both must be non-null.
 */
public final class SavedLogin {

    public final String username;
    public final String hashpass;

    public SavedLogin(String username, String hashpass) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(username, "username");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hashpass, "hashpass");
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
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.username, savedLogin.username)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.hashpass, savedLogin.hashpass);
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
