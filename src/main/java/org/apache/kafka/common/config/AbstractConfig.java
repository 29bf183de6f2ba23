/*
 * Builds a config in three steps. The constructor first loads and configures the providers listed
 * under config.providers in configProviderProps. It then copies the originals with String keys,
 * and resolve replaces the references inside each String value. Finally it passes the copy to the
 * definition's parse. Values of other types are copied as they are, and the resolved map is the
 * only state the object keeps.
 */
package org.apache.kafka.common.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.kafka.common.config.provider.ConfigProvider;
import org.apache.kafka.common.utils.Utils;

/**
 * Resolves ${provider:path:key} and ${provider:key} references in String values through the
 * providers that configProviderProps declare, then parses the values with the definition.
 */
public class AbstractConfig {
  private static final String CONFIG_PROVIDERS = "config.providers";
  /**
   * Group 1 is the provider, optional group 2 the path and group 3 the key; no group crosses a
   * '}', so a reference ends at its first closing brace. Example: ${vault:secrets:db.password}
   * gives vault, secrets and db.password, while ${vault:missing} gives vault, no path and missing.
   */
  private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*?):(?:([^}]*?):)?([^}]*?)\\}");

  private final Map<String, Object> originals = new HashMap<>();

  public AbstractConfig(ConfigDef definition, Map<?, ?> originals, Map<String, ?> configProviderProps, boolean doLog) {
    // Providers are built before any value is read, so a provider problem fails construction with
    // ConfigException before any parsing.
    Map<String, ConfigProvider> providers = configProviders(configProviderProps);
    Utils.castToStringObjectMap(originals).forEach((name, value) ->
        this.originals.put(name, value instanceof String ? resolve((String) value, providers) : value));
    // The parsed result is not kept; the call only makes a wrong-typed value throw
    // ConfigException.
    definition.parse(this.originals);
  }

  public Map<String, Object> originals() {
    // A copy, so changes made by the caller never reach the stored map.
    return new HashMap<>(originals);
  }

  /**
   * A missing or blank config.providers gives no providers, so every reference stays as written.
   * Each NAME needs config.providers.NAME.class, and its config.providers.NAME.param.* entries
   * reach configure with that prefix stripped; for example ...vault.param.secrets.db.password
   * becomes secrets.db.password.
   */
  private static Map<String, ConfigProvider> configProviders(Map<String, ?> props) {
    Map<String, ConfigProvider> providers = new HashMap<>();
    Object names = props.get(CONFIG_PROVIDERS);
    if (names == null || names.toString().isBlank())
      return providers;
    // The split drops whitespace around commas; a repeated name builds its provider again, and the
    // later one replaces the earlier in the map.
    for (String name : names.toString().trim().split("\\s*,\\s*")) {
      String prefix = CONFIG_PROVIDERS + "." + name + ".";
      Object className = props.get(prefix + "class");
      if (className == null)
        throw new ConfigException("No class given for config provider " + name);
      Map<String, Object> params = new HashMap<>();
      props.forEach((key, value) -> {
        if (key.startsWith(prefix + "param."))
          params.put(key.substring((prefix + "param.").length()), value);
      });
      try {
        // A class that cannot be found or built, or that does not implement ConfigProvider, is
        // reported as ConfigException naming the provider.
        ConfigProvider provider = (ConfigProvider) Class.forName(className.toString().trim())
            .getDeclaredConstructor().newInstance();
        provider.configure(params);
        providers.put(name, provider);
      } catch (ReflectiveOperationException | ClassCastException e) {
        throw new ConfigException("Invalid config provider class " + className + " for " + name + ": " + e);
      }
    }
    return providers;
  }

  private static String resolve(String value, Map<String, ConfigProvider> providers) {
    Matcher matcher = VARIABLE.matcher(value);
    StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      ConfigProvider provider = providers.get(matcher.group(1));
      String path = matcher.group(2) == null ? "" : matcher.group(2);
      String key = matcher.group(3);
      // The provider is asked for only this one key, with an empty path when the reference has
      // none; an unknown provider counts as an empty answer.
      Map<String, String> data = provider == null ? Map.of() : provider.get(path, Set.of(key));
      // A reference that no provider answers stays as written.
      String replacement = data.containsKey(key) ? data.get(key) : matcher.group();
      // quoteReplacement keeps '$' and '\' in a resolved value literal instead of letting
      // appendReplacement read them as group references.
      matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(result);
    return result.toString();
  }
}
