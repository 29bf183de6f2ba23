/*
 * Exercises DynamicBrokerConfig through its static entry points: validating updates at cluster or
 * per-broker level, picking out per-broker and static names, building synonym chains, resolving
 * variable references through a provider loaded by class name, and reporting update modes. Updates
 * are Properties built from alternating name and value arguments. Rejections are checked by
 * phrases in the ConfigException message.
 */
package org.apache.kafka.server.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.common.config.provider.ConfigProvider;
import org.junit.jupiter.api.Test;

public class DynamicBrokerConfigTest {

  /** A caller's provider: answers "path.key" from its params. */
  public static class ParamsProvider implements ConfigProvider {
    private final Map<String, String> values = new HashMap<>();

    @Override
    public void configure(Map<String, ?> configs) {
      configs.forEach((k, v) -> values.put(k, String.valueOf(v)));
    }

    @Override
    public Map<String, String> get(String path, Set<String> keys) {
      Map<String, String> result = new HashMap<>();
      for (String key : keys) {
        // Reads path.key, or the key alone when the path is empty; keys with no param are left
        // out, which makes AbstractConfig keep the reference as written.
        String value = values.get(path.isEmpty() ? key : path + "." + key);
        if (value != null)
          result.put(key, value);
      }
      return result;
    }
  }

  /**
   * Names and values alternate; an odd count throws ArrayIndexOutOfBoundsException on the last
   * name.
   */
  private static Properties props(String... kv) {
    Properties props = new Properties();
    for (int i = 0; i < kv.length; i += 2)
      props.put(kv[i], kv[i + 1]);
    return props;
  }

  /**
   * Fails the test unless validateConfigs throws ConfigException, and returns its message.
   */
  private static String rejection(Properties props, boolean perBroker) {
    return assertThrows(ConfigException.class, () -> DynamicBrokerConfig.validateConfigs(props, perBroker)).getMessage();
  }

  @Test
  public void validUpdatePasses() {
    // A cluster-level update of dynamic names, a listener-prefixed name at per-broker level and an
    // empty update must all pass.
    DynamicBrokerConfig.validateConfigs(props("log.retention.ms", "3600000", "num.network.threads", "4"), false);
    DynamicBrokerConfig.validateConfigs(props("listener.name.internal.ssl.keystore.location", "/x"), true);
    DynamicBrokerConfig.validateConfigs(new Properties(), false);
  }

  @Test
  public void rejectionsInOrder() {
    // Each case pairs a bad name with one that would fail a later check, fixing the order: static
    // names, per-listener names without prefix at per-broker level, value types, per-broker names
    // at cluster level, then cluster-only names.
    String msg = rejection(props("broker.id", "abc", "ssl.keystore.location", "/x"), false);
    assertTrue(msg.startsWith("Cannot update these configs dynamically") && msg.contains("broker.id"), msg);

    msg = rejection(props("ssl.keystore.location", "/x", "max.connections", "abc"), true);
    assertTrue(msg.contains("per-listener") && msg.contains("ssl.keystore.location"), msg);
    // broker-wide SSL names need no prefix
    DynamicBrokerConfig.validateConfigs(props("ssl.cipher.suites", "A,B"), false);

    // A non-numeric value under a listener prefix must be rejected with the value in the message.
    msg = rejection(props("listener.name.internal.max.connections", "abc"), false);
    assertTrue(msg.contains("max.connections") && msg.contains("abc"), msg);
    rejection(props("auto.create.topics.enable", "maybe"), false);

    // Only the per-broker name may be reported; log.retention.ms is valid at cluster level.
    msg = rejection(props("listener.name.internal.ssl.keystore.location", "/x", "log.retention.ms", "1"), false);
    assertTrue(msg.contains("broker id must be specified") && msg.contains("listener.name.internal.ssl.keystore.location")
        && !msg.contains("log.retention.ms"), msg);

    DynamicBrokerConfig.validateConfigs(props("confluent.eligible.controllers", "1,2"), false);
    msg = rejection(props("confluent.eligible.controllers", "1,2"), true);
    assertTrue(msg.contains("only the default cluster level") && msg.contains("confluent.eligible.controllers"), msg);
  }

  @Test
  public void perBrokerConfigsAndNonDynamic() {
    // Per-broker names are the unprefixed keystore location and the listener-prefixed JAAS config;
    // cipher suites, prefixed max.connections and log.retention.ms are not.
    assertEquals(Set.of("ssl.keystore.location", "listener.name.a.sasl.jaas.config"),
        DynamicBrokerConfig.perBrokerConfigs(props("ssl.keystore.location", "/x", "ssl.cipher.suites", "A",
            "listener.name.a.sasl.jaas.config", "j", "listener.name.a.max.connections", "5", "log.retention.ms", "1")));
    assertEquals(Set.of("log.dirs", "node.id"),
        DynamicBrokerConfig.nonDynamicConfigs(props("log.dirs", "/d", "node.id", "1", "log.retention.ms", "1")));
  }

  @Test
  public void brokerConfigSynonyms() {
    // Chains start at the millisecond name whichever member is asked for; log.roll has no minutes
    // name, so it yields two.
    assertEquals(List.of("log.retention.ms", "log.retention.minutes", "log.retention.hours"),
        DynamicBrokerConfig.brokerConfigSynonyms("log.retention.hours", false));
    assertEquals(List.of("log.roll.ms", "log.roll.hours"), DynamicBrokerConfig.brokerConfigSynonyms("log.roll.hours", true));
    assertEquals(List.of("log.flush.interval.ms", "log.flush.scheduler.interval.ms"),
        DynamicBrokerConfig.brokerConfigSynonyms("log.flush.interval.ms", false));
    // With true, the listener and mechanism prefix is dropped to add sasl.jaas.config; with false
    // only the name comes back.
    String jaas = "listener.name.sasl_ssl.plain.sasl.jaas.config";
    assertEquals(List.of(jaas, "sasl.jaas.config"), DynamicBrokerConfig.brokerConfigSynonyms(jaas, true));
    assertEquals(List.of(jaas), DynamicBrokerConfig.brokerConfigSynonyms(jaas, false));
    assertEquals(List.of("listener.name.a.ssl.key.password", "ssl.key.password"),
        DynamicBrokerConfig.brokerConfigSynonyms("listener.name.a.ssl.key.password", true));
  }

  @Test
  public void resolveVariableConfigs() {
    // ${vault:secrets:db.password} reads the param secrets.db.password; ${vault:missing} finds
    // nothing and stays, and the provider entries leave the result.
    Properties resolved = DynamicBrokerConfig.resolveVariableConfigs(props(
        "config.providers", "vault",
        "config.providers.vault.class", ParamsProvider.class.getName(),
        "config.providers.vault.param.secrets.db.password", "s3cret",
        "db.password", "${vault:secrets:db.password}",
        "other", "${vault:missing}",
        "plain", "x"));
    assertEquals(props("db.password", "s3cret", "other", "${vault:missing}", "plain", "x"), resolved);

    assertThrows(ConfigException.class, () -> DynamicBrokerConfig.resolveVariableConfigs(props(
        "config.providers", "vault", "config.providers.vault.class", "no.such.Provider")));
  }

  @Test
  public void dynamicConfigUpdateModes() {
    // Every dynamic name gets a mode and no other does; broker-wide SSL names are cluster-wide.
    Map<String, String> modes = DynamicBrokerConfig.dynamicConfigUpdateModes();
    assertEquals("per-broker", modes.get("ssl.keystore.location"));
    assertEquals("cluster-wide", modes.get("log.retention.ms"));
    assertEquals("cluster-wide", modes.get("ssl.cipher.suites"));
    assertEquals(DynamicBrokerConfig.ALL_DYNAMIC_CONFIGS, modes.keySet());
    assertFalse(modes.containsKey("broker.id"));
  }
}
