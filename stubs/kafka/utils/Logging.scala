// Stand-in for the broker's logging trait, over java.util.logging.
package kafka.utils

import java.util.logging.{Level, Logger}

trait Logging {
  protected var logIdent: String = _

  protected def loggerName: String = getClass.getName

  private lazy val logger = Logger.getLogger(loggerName)

  private def log(level: Level, msg: => String, e: Throwable): Unit =
    if (logger.isLoggable(level)) logger.log(level, if (logIdent == null) msg else logIdent + msg, e)

  /**
   * Logs at java.util.logging FINE, whereas the Kafka trait logs debug through SLF4J at DEBUG.
   */
  def debug(msg: => String): Unit = log(Level.FINE, msg, null)

  def info(msg: => String): Unit = log(Level.INFO, msg, null)

  def info(msg: => String, e: => Throwable): Unit = log(Level.INFO, msg, e)

  def error(msg: => String): Unit = log(Level.SEVERE, msg, null)
}
