package app.channel

/**
 * Lets Kotlin callers build a BackgroundImage (a Java class) with named arguments; url is the
 * image file of the entry.
 */
fun BackgroundImage(id: CharSequence, url: CharSequence, place: CharSequence, location: CharSequence): BackgroundImage =
    BackgroundImage(id.toString(), url.toString(), place.toString(), location.toString())
