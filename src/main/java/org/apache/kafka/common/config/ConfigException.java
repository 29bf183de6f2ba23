package org.apache.kafka.common.config;

/**
 * Thrown when a config name or value is not accepted.
 */
public class ConfigException extends RuntimeException {
  public ConfigException(String message) {
    super(message);
  }
}
