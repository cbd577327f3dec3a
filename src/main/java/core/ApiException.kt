package core

/**
 * A login or channel-loading failure whose message is shown to the user as it is; code tells
 * the kind (0 = channel data, 1 = answer of the login API, 2 = connection).
 */
class ApiException(val errorMessage: String, val code: Int) : Exception(errorMessage)
