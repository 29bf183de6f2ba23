/*
 * Names the SSL config keys as constants and groups them into two immutable sets: the names
 * counted as reconfigurable, and the two of those that are broker-wide.
 */
package org.apache.kafka.common.config;

import java.util.Set;

public class SslConfigs {
  /**
   * The protocol, provider, manager algorithm, endpoint identification, secure random and engine
   * factory names are in neither set below.
   */
  public static final String SSL_PROTOCOL_CONFIG = "ssl.protocol";
  public static final String SSL_PROVIDER_CONFIG = "ssl.provider";
  public static final String SSL_CIPHER_SUITES_CONFIG = "ssl.cipher.suites";
  public static final String SSL_ENABLED_PROTOCOLS_CONFIG = "ssl.enabled.protocols";
  public static final String SSL_KEYSTORE_TYPE_CONFIG = "ssl.keystore.type";
  public static final String SSL_KEYSTORE_LOCATION_CONFIG = "ssl.keystore.location";
  public static final String SSL_KEYSTORE_PASSWORD_CONFIG = "ssl.keystore.password";
  public static final String SSL_KEY_PASSWORD_CONFIG = "ssl.key.password";
  public static final String SSL_TRUSTSTORE_TYPE_CONFIG = "ssl.truststore.type";
  public static final String SSL_TRUSTSTORE_LOCATION_CONFIG = "ssl.truststore.location";
  public static final String SSL_TRUSTSTORE_PASSWORD_CONFIG = "ssl.truststore.password";
  public static final String SSL_KEYMANAGER_ALGORITHM_CONFIG = "ssl.keymanager.algorithm";
  public static final String SSL_TRUSTMANAGER_ALGORITHM_CONFIG = "ssl.trustmanager.algorithm";
  public static final String SSL_ENDPOINT_IDENTIFICATION_ALGORITHM_CONFIG = "ssl.endpoint.identification.algorithm";
  public static final String SSL_SECURE_RANDOM_IMPLEMENTATION_CONFIG = "ssl.secure.random.implementation";
  public static final String SSL_ENGINE_FACTORY_CLASS_CONFIG = "ssl.engine.factory.class";

  /**
   * Nine names: keystore and truststore type, location and password, the key password, cipher
   * suites and enabled protocols. Set.of would throw at class load on a duplicate entry.
   */
  public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
      SSL_KEYSTORE_TYPE_CONFIG,
      SSL_KEYSTORE_LOCATION_CONFIG,
      SSL_KEYSTORE_PASSWORD_CONFIG,
      SSL_KEY_PASSWORD_CONFIG,
      SSL_TRUSTSTORE_TYPE_CONFIG,
      SSL_TRUSTSTORE_LOCATION_CONFIG,
      SSL_TRUSTSTORE_PASSWORD_CONFIG,
      SSL_CIPHER_SUITES_CONFIG,
      SSL_ENABLED_PROTOCOLS_CONFIG);

  /**
   * DynamicBrokerConfigTest expects ssl.cipher.suites to pass at cluster level without a listener
   * prefix and to be left out of the per-broker names, while ssl.keystore.location counts as
   * per-broker.
   */
  public static final Set<String> BROKER_WIDE_RECONFIGURABLE_CONFIGS = Set.of(
      SSL_CIPHER_SUITES_CONFIG,
      SSL_ENABLED_PROTOCOLS_CONFIG);
}
