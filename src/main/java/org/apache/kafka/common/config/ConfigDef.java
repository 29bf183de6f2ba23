/*
 * Records config names with their types in definition order and checks property maps against them.
 * parse builds a new map, passing each defined name's value through parseType. It throws
 * ConfigException on the first value that does not fit.
 */
package org.apache.kafka.common.config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Config names with their types. parse converts each defined name present to its type; names it
 * does not define pass through unchanged.
 */
public class ConfigDef {
  public enum Type { BOOLEAN, INT, LONG, STRING, LIST, PASSWORD }

  private final Map<String, Type> types = new LinkedHashMap<>();

  /**
   * Redefining a name replaces its type but keeps its first position; returning this lets
   * definitions chain.
   */
  public ConfigDef define(String name, Type type) {
    types.put(name, type);
    return this;
  }

  /**
   * A live view of the definition: removing from it removes definitions, so callers that edit it
   * copy it first.
   */
  public Set<String> names() {
    return types.keySet();
  }

  public Map<String, Object> parse(Map<?, ?> props) {
    Map<String, Object> parsed = new HashMap<>();
    props.forEach((name, value) -> {
      Type type = types.get(name);
      // A non-null type means the key equalled a defined String name, so the cast holds.
      parsed.put(String.valueOf(name), type == null ? value : parseType((String) name, value, type));
    });
    return parsed;
  }

  /**
   * Accepts the value already typed or as a String, trimmed first; anything else, null included,
   * ends in ConfigException, as does a NumberFormatException. Examples: INT " 42 " gives 42, LONG
   * with Integer 7 gives 7L, LIST "a , b" gives [a, b] and "" the empty list, and BOOLEAN "yes"
   * throws. STRING and PASSWORD take only a String.
   */
  private static Object parseType(String name, Object value, Type type) {
    String trimmed = value instanceof String ? ((String) value).trim() : null;
    try {
      switch (type) {
        case BOOLEAN:
          if (value instanceof Boolean) return value;
          if ("true".equalsIgnoreCase(trimmed) || "false".equalsIgnoreCase(trimmed)) return Boolean.parseBoolean(trimmed);
          break;
        case INT:
          if (value instanceof Integer) return value;
          if (trimmed != null) return Integer.parseInt(trimmed);
          break;
        case LONG:
          if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
          if (trimmed != null) return Long.parseLong(trimmed);
          break;
        case LIST:
          if (value instanceof List) return value;
          if (trimmed != null) return trimmed.isEmpty() ? List.of() : Arrays.asList(trimmed.split("\\s*,\\s*"));
          break;
        default:
          if (value instanceof String) return value;
      }
    } catch (NumberFormatException e) {
      // reported below
    }
    throw new ConfigException("Invalid value " + value + " for configuration " + name + ": expected " + type);
  }
}
