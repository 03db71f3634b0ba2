package at.prilara

/**
 * An assertion error that a matrix case's replay info was added to; its [cause] is the original error.
 */
class AssertionError(message: String?, cause: Throwable?) : kotlin.AssertionError(message, cause)
