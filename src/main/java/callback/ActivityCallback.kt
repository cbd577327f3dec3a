package callback

/** Result callback of the player started from the home screen (nothing is read from the result). */
typealias ActivityCallback = PlayerResultCallback
