package org.apache.kafka.common.config.provider;

import java.util.Map;
import java.util.Set;

/**
 * Answers variable references of the form ${provider:path:key}. Implementations are handed in by
 * class name through config.providers.NAME.class.
 */
public interface ConfigProvider {
  void configure(Map<String, ?> configs);

  Map<String, String> get(String path, Set<String> keys);
}
