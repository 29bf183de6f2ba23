package kafka.tier.exceptions

/**
 * A tier log compaction failed in a way that retrying will not mend.
 */
class TierLogCompactionFatalException(message: String, cause: Throwable) extends RuntimeException(message, cause)
