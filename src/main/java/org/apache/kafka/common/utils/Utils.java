package org.apache.kafka.common.utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.common.config.ConfigException;

public final class Utils {
  private Utils() {
  }

  /**
   * Copies the map with String keys; a key of any other type throws ConfigException.
   */
  public static Map<String, Object> castToStringObjectMap(Map<?, ?> inputMap) {
    Map<String, Object> map = new HashMap<>(inputMap.size());
    for (Map.Entry<?, ?> entry : inputMap.entrySet()) {
      if (!(entry.getKey() instanceof String))
        throw new ConfigException("Key must be a string, not " + entry.getKey());
      map.put((String) entry.getKey(), entry.getValue());
    }
    return map;
  }
}
