/*
 * Catalogs which broker configuration names may change at runtime, and checks a proposed dynamic
 * update against that catalog. The static sets are built once, when the class loads:
 * ALL_DYNAMIC_CONFIGS flattens every nested class's RECONFIGURABLE_CONFIGS plus some inline lists
 * into one unmodifiable set, and PER_BROKER_CONFIGS picks out the security and listener names that
 * must target a specific broker. validateConfigs runs a chain of checks, each of which throws
 * ConfigException naming the offending keys, so the first failing check stops the rest. Names with
 * a listener prefix are matched by LISTENER_CONFIG_REGEX, so that validation, scope checks and
 * synonym lookup can work on the unprefixed base name.
 */
package org.apache.kafka.server.config;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.kafka.common.config.AbstractConfig;
import org.apache.kafka.common.config.ConfigDef;
import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.common.config.SslConfigs;
import org.apache.kafka.common.config.internals.BalancerConfigs;
import org.apache.kafka.common.utils.Utils;
import org.apache.kafka.coordinator.group.GroupCoordinatorConfig;
import org.apache.kafka.coordinator.share.ShareCoordinatorConfig;
import org.apache.kafka.network.SocketServer;
import org.apache.kafka.server.DynamicThreadPool;
import org.apache.kafka.storage.internals.log.LogCleaner;

/**
 * Has no instance state; every member is static, and the set fields are initialized in textual
 * order, so a set may only be built from sets declared above it or held in nested classes.
 */
public class DynamicBrokerConfig {
  /**
   * Without a listener prefix, these SSL names are rejected by
   * securityConfigsWithoutListenerPrefix unless they also appear in
   * SslConfigs.BROKER_WIDE_RECONFIGURABLE_CONFIGS.
   */
  public static final Set<String> DYNAMIC_SECURITY_CONFIGS = SslConfigs.RECONFIGURABLE_CONFIGS;

  public static final Set<String> DYNAMIC_PRODUCER_STATE_MANAGER_CONFIGS = Set.of(
      "producer.id.expiration.ms",
      "transaction.partition.verification.enable",
      "producer.id.reload.async.enable");

  /**
   * Base names that stay settable at the cluster default even under a listener.name.X. prefix:
   * perBrokerConfigs skips prefixed names whose base is in this set, and PER_BROKER_CONFIGS
   * filters these names out.
   */
  public static final Set<String> CLUSTER_LEVEL_LISTENER_CONFIGS = Set.of("max.connections",
      "max.connection.creation.rate", "num.network.threads",
      "connections.max.idle.ms", SslConfigs.SSL_CIPHER_SUITES_CONFIG,
      SslConfigs.SSL_ENABLED_PROTOCOLS_CONFIG, "floor.max.connection.creation.rate",
      "confluent.max.connection.throttle.ms", "confluent.min.connection.throttle.ms",
      "connections.max.age.ms", "confluent.max.connection.rate.per.ip",
      "confluent.floor.connection.rate.per.ip", "confluent.step.connection.rate.per.ip",
      "confluent.max.connection.rate.per.tenant", "confluent.floor.connection.rate.per.tenant",
      "confluent.step.connection.rate.per.tenant", "max.connections.reap.amount");

  /**
   * Union of the SSL, listener and cordoned-log-dir names, minus cluster-level listener names and
   * broker-wide SSL names. For example, "listeners" survives both filters and is per-broker, while
   * "max.connections" sits in the listener set but is dropped by the first filter, and
   * ssl.cipher.suites is dropped the same way.
   */
  public static final Set<String> PER_BROKER_CONFIGS = Stream.of(DYNAMIC_SECURITY_CONFIGS,
      DynamicListenerConfig.RECONFIGURABLE_CONFIGS,
      Set.of("cordoned.log.dirs")).flatMap(Set::stream)
      .filter(c -> !CLUSTER_LEVEL_LISTENER_CONFIGS.contains(c))
      .filter(c -> !SslConfigs.BROKER_WIDE_RECONFIGURABLE_CONFIGS.contains(c))
      .collect(Collectors.toUnmodifiableSet());

  /**
   * validateConfigs rejects these when a broker id is given. The name also sits in
   * DynamicZkControllerConfig, so dynamicConfigUpdateModes reports it as cluster-wide.
   */
  public static final Set<String> DEFAULT_ONLY_BROKER_CONFIGS = Set.of("confluent.eligible.controllers");

  /**
   * Stream.of takes Sets and Lists alike as Collections, and flatMap merges them. Some names
   * appear in more than one group, such as confluent.traffic.network.type in
   * DynamicDefaultDataPolicyConfig and in an inline list; toUnmodifiableSet keeps a single copy. A
   * new runtime-changeable group has to be added here to be reported by dynamicConfigUpdateModes.
   */
  public static final Set<String> ALL_DYNAMIC_CONFIGS = Stream.of(DYNAMIC_SECURITY_CONFIGS,
      LogCleaner.RECONFIGURABLE_CONFIGS, DynamicLogConfig.RECONFIGURABLE_CONFIGS,
      DynamicThreadPool.RECONFIGURABLE_CONFIGS, List.of("metric.reporters"),
      DynamicListenerConfig.RECONFIGURABLE_CONFIGS, SocketServer.RECONFIGURABLE_CONFIGS,
      DYNAMIC_PRODUCER_STATE_MANAGER_CONFIGS, DynamicBackpressureConfig.RECONFIGURABLE_CONFIGS,
      DynamicBalancerConfig.RECONFIGURABLE_CONFIGS,
      DynamicClusterLinkConfig.RECONFIGURABLE_CONFIGS,
      DynamicDurabilityAuditConfig.RECONFIGURABLE_CONFIGS,
      DynamicE2EChecksumConfig.RECONFIGURABLE_CONFIGS,
      DynamicDeprecatedRequestConfig.RECONFIGURABLE_CONFIGS,
      DynamicLeaderEpochCheckpointFileConfig.RECONFIGURABLE_CONFIGS,
      DynamicBrokerLoadConfig.RECONFIGURABLE_CONFIGS,
      DynamicReplicaManagerConfig.RECONFIGURABLE_CONFIGS,
      DynamicReplicationModeConfig.RECONFIGURABLE_CONFIGS,
      DynamicZkControllerConfig.RECONFIGURABLE_CONFIGS,
      DynamicTransactionCoordinatorConfig.RECONFIGURABLE_CONFIGS,
      DynamicQuotaConfig.RECONFIGURABLE_CONFIGS, DynamicKafkaApiConfig.RECONFIGURABLE_CONFIGS,
      DynamicObservabilityConfig.RECONFIGURABLE_CONFIGS,
      DynamicMinUsageReportingEnableConfig.RECONFIGURABLE_CONFIGS,
      DynamicDefaultDataPolicyConfig.RECONFIGURABLE_CONFIGS,
      DynamicRegionalMetadataClientConfig.RECONFIGURABLE_CONFIGS,
      DynamicTierFetcherConfig.RECONFIGURABLE_CONFIGS,
      DynamicStorageProbeConfig.RECONFIGURABLE_CONFIGS,
      DynamicSegmentDeletionThrottlerConfig.RECONFIGURABLE_CONFIGS,
      DynamicTierDeletedPartitionsCoordinatorConfig.RECONFIGURABLE_CONFIGS,
      DynamicTierTopicSnapshotCoordinatorConfig.RECONFIGURABLE_CONFIGS,
      DynamicBrokerHealthManagerConfig.RECONFIGURABLE_CONFIGS,
      DynamicNetworkHealthManagerConfig.RECONFIGURABLE_CONFIGS,
      DynamicBackupObjectLifecycleManagerConfig.RECONFIGURABLE_CONFIGS,
      DynamicTierTasksConfig.RECONFIGURABLE_CONFIGS,
      DynamicTierTopicDataLossValidatorConfig.RECONFIGURABLE_CONFIGS,
      DynamicTierTopicConsumerConfig.RECONFIGURABLE_CONFIGS,
      DynamicQuotaCoordinatorConfig.RECONFIGURABLE_CONFIGS,
      DynamicDiskIOManagerConfig.RECONFIGURABLE_CONFIGS,
      List.of("confluent.tier.max.partition.fetch.bytes.override"),
      List.of(
          "confluent.security.event.router.config",
          "confluent.security.event.logger.authentication.enable",
          "confluent.security.event.logger.enable",
          "confluent.metadata.server.cluster.registry.clusters"
      ),
      List.of(
          "confluent.security.event.logger.authentication.event.rate.limit",
          "confluent.security.event.logger.authorization.event.rate.limit",
          "confluent.security.event.logger.kafka.request.rate.limit"
          ),
      List.of("confluent.traffic.network.id"),
      ReplicationQuotaManagerConfig.RECONFIGURABLE_CONFIGS,
      List.of("auto.create.topics.enable",
          "num.partitions",
          "fetch.max.bytes"),
      List.of("confluent.reporters.telemetry.auto.enable",
          "confluent.telemetry.enabled",
          "confluent.catalog.collector.enable"),
      List.of("confluent.plugins.topic.policy.max.partitions.per.tenant",
          "confluent.plugins.topic.policy.max.partitions.per.cluster",
          "confluent.plugins.topic.policy.max.topics.per.cluster",
          "confluent.plugins.topic.policy.max.replicas.per.broker"),
      List.of("confluent.cells.enable",
          "confluent.cells.implicit.creation.enable",
          "confluent.cells.load.refresher.enable",
          "confluent.topic.partition.default.placement",
          "confluent.cells.k2.base.broker.index"
      ),
      List.of("confluent.quota.tenant.default.controller.mutation.rate",
          "confluent.quota.tenant.internal.throttling.enable",
          "confluent.request.rate.throttling.enable",
          "confluent.quota.throttling.dry.run.enabled.types",
          "confluent.quota.tenant.internal.broker.max.producer.rate",
          "confluent.quota.tenant.internal.broker.max.consumer.rate",
          "confluent.quota.tenant.internal.broker.max.controller.mutation.rate",
          "confluent.quota.tenant.default.producer.id.rate",
          "confluent.quota.tenant.produce.multiplier",
          "confluent.quota.tenant.fetch.multiplier"),
      List.of("confluent.quota.tenant.user.quotas.enable",
          "confluent.plugins.cluster.link.policy.max.destination.links.per.tenant",
          "confluent.plugins.cluster.link.policy.max.source.links.per.tenant",
          "confluent.min.acks"
      ),
      List.of(
          "confluent.request.pipelining.enable",
          "multitenant.authorizer.support.resource.ids"),
      List.of("confluent.track.api.key.per.ip",
          "confluent.track.tenant.id.per.ip",
          "confluent.track.per.ip.max.size"),
      List.of("confluent.heap.tenured.notify.bytes"),
      DynamicRemoteLogConfig.RECONFIGURABLE_CONFIGS,
      DynamicReplicationConfig.RECONFIGURABLE_CONFIGS,
      List.of("confluent.traffic.network.type"),
      List.of("config.providers"),
      GroupCoordinatorConfig.RECONFIGURABLE_CONFIGS,
      ShareCoordinatorConfig.RECONFIGURABLE_CONFIGS,
      QuotaConfig.BROKER_QUOTA_CONFIGS,
      List.of(
          "confluent.spire.client.enabled",
          "confluent.spire.serverside.validation.enabled",
          "confluent.spire.clientside.validation.enabled",
          "confluent.mtls.use.server.cert.for.client.auth.serverside.enabled",
          "confluent.mtls.use.server.cert.for.client.auth.clientside.enabled"
      )
      ).flatMap(Collection::stream).collect(Collectors.toUnmodifiableSet());


  /**
   * Suffixes used by brokerConfigSynonyms to map a mechanism-scoped listener override to its base
   * name. No entry is a suffix of another, so at most one can match a given name, and the
   * unordered Set.of stream in findFirst cannot change the result.
   */
  public static final Set<String> LISTENER_MECHANISM_CONFIGS = Set.of(
      "sasl.jaas.config",
      "sasl.login.callback.handler.class",
      "sasl.login.class",
      "sasl.server.callback.handler.class",
      "connections.max.reauth.ms");

  /**
   * The listener segment may not contain a dot, and group 1 takes the rest, dots included, for
   * example "listener.name.internal.ssl.keystore.location" gives "ssl.keystore.location". Callers
   * use matches(), so the whole name must fit the pattern.
   */
  public static final Pattern LISTENER_CONFIG_REGEX = Pattern.compile("listener\\.name\\.[^.]*\\.(.*)");

  /**
   * Broker-side names that the topic-config synonym map points to, plus cordoned.log.dirs.
   */
  public static class DynamicLogConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS;

    static {
      // A mutable HashSet is needed so the extra name can be added; Set.copyOf then freezes the
      // result.
      Set<String> configs = new HashSet<>(ServerTopicConfigSynonyms.TOPIC_CONFIG_SYNONYMS.values());
      configs.add("cordoned.log.dirs");

      RECONFIGURABLE_CONFIGS = Set.copyOf(configs);
    }
  }

  /**
   * Returns the group of names that set the same setting, with the millisecond form first, for
   * example "log.roll.hours" gives [log.roll.ms constant, "log.roll.hours"]. For any other name,
   * it returns just that name, unless matchListenerOverride is set and the name has a listener
   * prefix.
   */
  public static List<String> brokerConfigSynonyms(String name, boolean matchListenerOverride) {
    // These lists are rebuilt on every call; they are disjoint, so the order of the checks below
    // does not change which group is returned.
    List<String> logRollConfigs = List.of(ServerLogConfigs.LOG_ROLL_TIME_MILLIS_CONFIG,
        "log.roll.hours");
    List<String> logRollJitterConfigs = List.of(ServerLogConfigs.LOG_ROLL_TIME_JITTER_MILLIS_CONFIG,
        "log.roll.jitter.hours");
    List<String> logRetentionConfigs = List.of(ServerLogConfigs.LOG_RETENTION_TIME_MILLIS_CONFIG,
        "log.retention.minutes", "log.retention.hours");
    List<String> logFlushConfigs = List.of(ServerLogConfigs.LOG_FLUSH_INTERVAL_MS_CONFIG,
        "log.flush.scheduler.interval.ms");
    if (logRollConfigs.contains(name)) {
      return logRollConfigs;
    } else if (logRollJitterConfigs.contains(name)) {
      return logRollJitterConfigs;
    } else if (ServerLogConfigs.LOG_FLUSH_INTERVAL_MS_CONFIG.equals(name)) {
      return logFlushConfigs;
    } else if (logRetentionConfigs.contains(name)) {
      return logRetentionConfigs;
    } else {
      if (matchListenerOverride) {
        Matcher matcher = LISTENER_CONFIG_REGEX.matcher(name);
        if (matcher.matches()) {
          String baseName = matcher.group(1);
          Optional<String> mechanismConfig = LISTENER_MECHANISM_CONFIGS.stream()
              .filter(baseName::endsWith)
              .findFirst();
          // Pairs the prefixed name with its base. For example,
          // "listener.name.sasl_ssl.plain.sasl.jaas.config" has base "plain.sasl.jaas.config",
          // which ends with "sasl.jaas.config", giving [name, "sasl.jaas.config"].
          // "listener.name.internal.ssl.keystore.type" matches no mechanism suffix, so its own
          // base "ssl.keystore.type" is used.
          return List.of(name, mechanismConfig.orElse(baseName));
        }
      }
      return List.of(name);
    }
  }

  /**
   * An empty set is a no-op; otherwise the message ends with the set's toString, which lists every
   * offending name.
   */
  private static void checkInvalidProps(Set<String> invalidPropNames, String errorMessage) {
    if (!invalidPropNames.isEmpty())
      throw new ConfigException(errorMessage + ": " + invalidPropNames);
  }

  /**
   * perBrokerConfig is true when the update targets one broker rather than the cluster default.
   * Order matters: names that can never change are rejected before types are parsed, and the scope
   * check runs last. Only one of the two scope checks applies, depending on whether a broker id
   * was given.
   */
  public static void validateConfigs(Properties props, boolean perBrokerConfig) {
    checkInvalidProps(nonDynamicConfigs(props), "Cannot update these configs dynamically");
    checkInvalidProps(securityConfigsWithoutListenerPrefix(props),
        "These security configs can be dynamically updated only per-listener using the listener prefix");
    validateConfigTypes(props);
    if (!perBrokerConfig) {
      checkInvalidProps(perBrokerConfigs(props),
          "Cannot update these configs at default cluster level, broker id must be specified");
    } else {
      checkInvalidProps(defaultOnlyBrokerConfigs(props),
          "Cannot update these configs at the broker level; only the default cluster level is supported");
    }
  }

  /**
   * Matches only exact, unprefixed keys, since props::containsKey compares the raw key;
   * "listener.name.x.ssl.keystore.location" therefore never appears in this result.
   */
  public static Set<String> securityConfigsWithoutListenerPrefix(Properties props) {
    return DYNAMIC_SECURITY_CONFIGS.stream()
        .filter(props::containsKey)
        .filter(c -> !SslConfigs.BROKER_WIDE_RECONFIGURABLE_CONFIGS.contains(c))
        .collect(Collectors.toSet());
  }

  /**
   * Copies the update into baseProps with each listener prefix removed, so
   * DynamicConfig.Broker.validate sees, for example, "listener.name.ext.ssl.keystore.type" as
   * "ssl.keystore.type" and can parse it under that definition.
   */
  public static void validateConfigTypes(Properties props) {
    Properties baseProps = new Properties();
    props.forEach((name, value) -> {
      // The cast assumes every key is a String; any other key type throws ClassCastException here.
      Matcher matcher = LISTENER_CONFIG_REGEX.matcher((String) name);
      if (matcher.matches()) {
        String baseName = matcher.group(1);

        baseProps.put(baseName, value);
      } else {
        baseProps.put(name, value);
      }
    });
    DynamicConfig.Broker.validate(baseProps);
  }

  /**
   * Uses stringPropertyNames, so only entries whose key and value are both Strings are checked.
   * "listener.name.external.max.connections" has a cluster-level base and is allowed, while
   * "listener.name.external.ssl.keystore.location", or any prefixed name with an unknown base,
   * counts as per-broker.
   */
  public static Set<String> perBrokerConfigs(Properties props) {
    Set<String> perBrokerConfigs = new HashSet<>();
    for (String name : props.stringPropertyNames()) {
      if (PER_BROKER_CONFIGS.contains(name)) {
        perBrokerConfigs.add(name);
      } else {
        Matcher matcher = LISTENER_CONFIG_REGEX.matcher(name);
        if (matcher.matches()) {
          String baseName = matcher.group(1);
          // Prefixed names are judged by their base alone, so a prefixed cluster-level name stays
          // allowed at the default even though PER_BROKER_CONFIGS itself never lists prefixed
          // names.
          if (!CLUSTER_LEVEL_LISTENER_CONFIGS.contains(baseName)) {
            perBrokerConfigs.add(name);
          }
        }
      }
    }
    return perBrokerConfigs;
  }

  /**
   * Builds a new set from the property names, so retainAll leaves the caller's Properties
   * untouched. The result is the names that DynamicConfig.Broker lists as non-dynamic.
   */
  public static Set<String> nonDynamicConfigs(Properties props) {
    Set<String> nonDynamicConfigs = new HashSet<>(props.stringPropertyNames());
    nonDynamicConfigs.retainAll(DynamicConfig.Broker.nonDynamicProps());
    return nonDynamicConfigs;
  }

  /**
   * Same intersection approach as nonDynamicConfigs, against DEFAULT_ONLY_BROKER_CONFIGS.
   */
  private static Set<String> defaultOnlyBrokerConfigs(Properties props) {
    Set<String> result = new HashSet<>(props.stringPropertyNames());
    result.retainAll(DEFAULT_ONLY_BROKER_CONFIGS);
    return result;
  }

  /**
   * Builds an AbstractConfig with an empty ConfigDef, so nothing is parsed or given defaults, and
   * passes the same map as the config-provider properties, so any config.providers settings in it
   * are used to resolve ${...} variable references in the originals. The resolved originals are
   * copied out, and every key starting with "config.providers" is dropped so the provider settings
   * do not come back.
   */
  public static Properties resolveVariableConfigs(Properties propsOriginal) {
    Properties props = new Properties();
    AbstractConfig config = new AbstractConfig(new ConfigDef(), propsOriginal, Utils.castToStringObjectMap(propsOriginal), false);
    config.originals().forEach((key, value) -> {
      if (! key.startsWith("config.providers")) {
        props.put(key, value);
      }
    });
    return props;
  }

  /**
   * Maps each dynamic name to "per-broker" or "cluster-wide". The source is a set, so toMap never
   * sees a duplicate key. Listener-prefixed forms are not listed, because only base names are in
   * ALL_DYNAMIC_CONFIGS.
   */
  public static Map<String, String> dynamicConfigUpdateModes() {
    return ALL_DYNAMIC_CONFIGS.stream().collect(Collectors.toMap(
        Function.identity(),
        name -> PER_BROKER_CONFIGS.contains(name) ? "per-broker" : "cluster-wide"));
  }

  /**
   * Every name here feeds PER_BROKER_CONFIGS except those removed by the cluster-level and
   * broker-wide SSL filters. For example, "max.connection.creation.rate.per.ip.enable.threshold"
   * is absent from CLUSTER_LEVEL_LISTENER_CONFIGS, so it is per-broker, while "max.connections" is
   * not.
   */
  public static class DynamicListenerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        // Listener configs
        "listeners",
        "listener.security.protocol.map",
        "principal.builder.class",

        // SSL configs
        SslConfigs.SSL_PROTOCOL_CONFIG,
        SslConfigs.SSL_PROVIDER_CONFIG,
        SslConfigs.SSL_CIPHER_SUITES_CONFIG,
        SslConfigs.SSL_ENABLED_PROTOCOLS_CONFIG,
        SslConfigs.SSL_KEYSTORE_TYPE_CONFIG,
        SslConfigs.SSL_KEYSTORE_LOCATION_CONFIG,
        SslConfigs.SSL_KEYSTORE_PASSWORD_CONFIG,
        SslConfigs.SSL_KEY_PASSWORD_CONFIG,
        SslConfigs.SSL_TRUSTSTORE_TYPE_CONFIG,
        SslConfigs.SSL_TRUSTSTORE_LOCATION_CONFIG,
        SslConfigs.SSL_TRUSTSTORE_PASSWORD_CONFIG,
        SslConfigs.SSL_KEYMANAGER_ALGORITHM_CONFIG,
        SslConfigs.SSL_TRUSTMANAGER_ALGORITHM_CONFIG,
        SslConfigs.SSL_ENDPOINT_IDENTIFICATION_ALGORITHM_CONFIG,
        SslConfigs.SSL_SECURE_RANDOM_IMPLEMENTATION_CONFIG,
        "ssl.client.auth",
        SslConfigs.SSL_ENGINE_FACTORY_CLASS_CONFIG,

        // SASL configs
        "sasl.mechanism.inter.broker.protocol",
        "sasl.jaas.config",
        "sasl.enabled.mechanisms",
        "sasl.kerberos.service.name",
        "sasl.kerberos.kinit.cmd",
        "sasl.kerberos.ticket.renew.window.factor",
        "sasl.kerberos.ticket.renew.jitter",
        "sasl.kerberos.min.time.before.relogin",
        "sasl.kerberos.principal.to.local.rules",
        "sasl.login.refresh.window.factor",
        "sasl.login.refresh.window.jitter",
        "sasl.login.refresh.min.period.seconds",
        "sasl.login.refresh.buffer.seconds",

        // Connection limit configs
        "max.connections",
        "max.connection.creation.rate",
        "num.network.threads",
        "floor.max.connection.creation.rate",
        "max.connection.creation.rate.per.ip.enable.threshold",
        "confluent.max.connection.throttle.ms",
        "confluent.min.connection.throttle.ms",
        "confluent.max.connection.rate.per.ip",
        "confluent.step.connection.rate.per.ip",
        "confluent.floor.connection.rate.per.ip",
        "max.connection.creation.rate.per.tenant.enable.threshold",
        "confluent.max.connection.rate.per.tenant",
        "confluent.floor.connection.rate.per.tenant",
        "confluent.step.connection.rate.per.tenant",
        "max.connections.reap.amount",

        // Vendor-specific configs
        "confluent.sni.enforcement.exempt.tenants"
        );
  }

  /**
   * Like every nested RECONFIGURABLE_CONFIGS in this class, this set feeds ALL_DYNAMIC_CONFIGS; a
   * name repeated inside one Set.of throws IllegalArgumentException when the class initializes.
   */
  public static class DynamicRemoteLogConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "remote.log.index.file.cache.total.size.bytes",
        "remote.fetch.max.wait.ms",
        "remote.log.manager.copy.max.bytes.per.second",
        "remote.log.manager.fetch.max.bytes.per.second",
        "remote.list.offsets.request.timeout.ms",
        "remote.log.manager.copier.thread.pool.size",
        "remote.log.manager.expiration.thread.pool.size",
        "remote.log.manager.follower.thread.pool.size",
        "remote.log.reader.threads"
        );
  }

  public static class DynamicReplicationConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "follower.fetch.last.tiered.offset.enable");
  }

  public static class DynamicBackpressureConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.backpressure.types",
        "confluent.backpressure.request.min.broker.limit",
        "confluent.backpressure.request.queue.size.percentile",
        "confluent.backpressure.disk.free.threshold.bytes",
        "confluent.backpressure.disk.produce.bytes.per.second",
        "confluent.backpressure.disk.threshold.recovery.factor",
        "confluent.backpressure.disk.enable",
        "confluent.max.broker.load"
        );
  }

  public static class DynamicBalancerConfig {
    /**
     * Delegates to BalancerConfigs, so the balancer names are not listed in this class.
     */
    public static final Set<String> RECONFIGURABLE_CONFIGS = BalancerConfigs.reconfigurableConfigs();
  }

  public static class DynamicClusterLinkConfig {
    /**
     * "confluent.default.data.policy.allow.connection.for.public.cluster" also sits in
     * DynamicDefaultDataPolicyConfig; the union keeps one copy.
     */
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.cluster.link.io.max.bytes.per.second",
        "confluent.cluster.link.replication.quota.mode",
        "confluent.cluster.link.replication.quota.mode.per.tenant.overrides",
        "confluent.cluster.link.request.quota.capacity",
        "confluent.cluster.link.max.client.connections",
        "confluent.cluster.link.request.quota.request.percentage.multiplier",
        "confluent.cluster.link.fetch.response.total.bytes",
        "confluent.cluster.link.fetch.response.min.bytes",
        "confluent.cluster.link.insync.fetch.response.total.bytes",
        "confluent.cluster.link.insync.fetch.response.min.bytes",
        "confluent.cluster.link.allow.legacy.message.format",
        "confluent.cluster.link.topic.config.sync.override.diff.value.only.enable",
        "confluent.default.data.policy.allow.connection.for.public.cluster",
        "confluent.cluster.link.mirror.transition.batch.size",
        "confluent.cluster.link.periodic.task.batch.size",
        "confluent.cluster.link.admin.request.batch.size",
        "confluent.cluster.link.admin.max.in.flight.requests",
        "confluent.cluster.link.admin.max.in.flight.requests.per_type",
        "confluent.cluster.link.intranet.connectivity.enable",
        "confluent.cluster.link.intranet.connectivity.migration.enable",
        "confluent.cluster.link.bootstrap.translation.feature.enable",
        "confluent.cluster.link.intranet.connectivity.denied.org.ids",
        "confluent.cluster.link.switchover.server.states",
        "confluent.cluster.link.switchover.disabled.principals",
        "confluent.cluster.link.tenant.link_quota.maximum.backoff.ms",
        "confluent.cluster.link.tenant.link_quota.backoff.multiplier",
        "confluent.cluster.link.public.pkc.port.translation.enable",
        "confluent.cluster.link.public.pkc.port.skip.translation.pkc.ids",
        "confluent.cluster.link.public.pkc.port.skip.translation.cloud.providers",
        "confluent.cluster.link.public.pkc.port.translation.onboarded.org.ids",
        "confluent.cluster.link.public.pkc.port.migration.enable",
        "confluent.cluster.link.public.pkc.intranet.translation.enabled.cloud.providers",
        "confluent.cluster.link.public.pkc.migration.to.intranet.bootstrap.enable",
        "confluent.cluster.link.ip.validation.enable",
        "confluent.cluster.link.host.resolving.validation.enable",
        "confluent.cluster.link.sasl.login.timeout.override",
        "confluent.cluster.link.cross.cloud.billing.enable",
        "confluent.cluster.link.deleted.clusters.status.enable",
        "confluent.billing.labels.cloud.provider",
        "confluent.cluster.link.local.use.proxy.protocol.in.confluent.cloud",
        "confluent.cluster.link.k2.feature.enable",
        "k2.cluster.link.failback.enabled",
        "confluent.cluster.link.read.committed",
        "k2.cluster.link.source.read.committed",
        "confluent.cluster.link.tenant.replication.quota.enable",
        "confluent.cluster.link.confluent.key.manager.enable",
        "confluent.cluster.link.resource.model.version"
        );
  }

  public static class DynamicDurabilityAuditConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.durability.events.allowed",
        "confluent.durability.audit.checks",
        "confluent.durability.audit.io.bytes.per.sec"
        );
  }

  public static class DynamicE2EChecksumConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.e2e_checksum.protection.enabled"
        );
  }

  public static class DynamicDeprecatedRequestConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.broker.reject.deprecated.requests.enabled"
        );
  }

  public static class DynamicLeaderEpochCheckpointFileConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.leader.epoch.checkpoint.checksum.enabled"
        );
  }

  public static class DynamicBrokerLoadConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.broker.load.average.service.request.time.ms",
        "confluent.broker.load.workload.coefficient",
        "confluent.broker.load.advertised.limit.load"
        );
  }

  public static class DynamicReplicaManagerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.acks.equal.to.one.request.replication.lag.threshold.ms",
        "confluent.fetch.partition.pruning.enable",
        "confluent.consumer.fetch.partition.pruning.enable"
        );
  }

  public static class DynamicReplicationModeConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.replication.mode",
        "confluent.intelligent.replication.enable"
        );
  }

  /**
   * Its only name is also in DEFAULT_ONLY_BROKER_CONFIGS, so although it is dynamic,
   * validateConfigs accepts it only at the cluster default.
   */
  public static class DynamicZkControllerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.eligible.controllers"
        );
  }

  public static class DynamicTransactionCoordinatorConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.transaction.logging.verbosity"
        );
  }

  public static class DynamicQuotaConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.quota.dynamic.enable",
        "client.quota.max.throttle.time.ms",
        "client.quota.max.throttle.time.in.response.ms",
        "confluent.broker.limit.producer.bytes.per.second",
        "confluent.broker.limit.consumer.bytes.per.second",
        "confluent.broker.limit.request.per.second");
  }

  /**
   * "confluent.quota.throttling.dry.run.enabled.types" also appears in an inline quota list of
   * ALL_DYNAMIC_CONFIGS.
   */
  public static class DynamicKafkaApiConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.metadata.reject.when.throttled.enable",
        "confluent.topic.metadata.throttle.pre.check.partition.count.threshold",
        "confluent.produce.throttle.pre.check.for.new.connection.enable",
        "confluent.produce.throttle.pre.check.enable",
        "confluent.producer.id.throttle.enable",
        "confluent.quota.throttling.dry.run.enabled.types"
        );
  }

  public static class DynamicObservabilityConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.hot.partition.ratio"
        );
  }

  public static class DynamicMinUsageReportingEnableConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.enable.broker.reporting.min.usage.mode"
        );
  }

  /**
   * "confluent.traffic.network.type" is also added by an inline list of ALL_DYNAMIC_CONFIGS; both
   * copies collapse into one entry.
   */
  public static class DynamicDefaultDataPolicyConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.default.data.policy.enforcement",
        "confluent.default.data.policy.allow.connection.for.public.cluster",
        "confluent.traffic.network.type"
        );
  }

  public static class DynamicRegionalMetadataClientConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.regional.resource.manager.cluster.link.client.spire.enable"
        );
  }

  public static class DynamicTierFetcherConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.tier.fetcher.memorypool.bytes",
        "confluent.tier.fetcher.async.enable",
        "confluent.tier.fetcher.async.timestamp.offset.parallelism",
        "confluent.tier.prefetch.cache.enable",
        "confluent.tier.prefetch.cache.entry.size.bytes",
        "confluent.tier.prefetch.cache.range.bytes",
        "confluent.tier.prefetch.cache.total.size.bytes"
        );
  }

  public static class DynamicStorageProbeConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.storage.probe.slow.write.threshold.ms"
        );
  }

  public static class DynamicSegmentDeletionThrottlerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "log.deletion.max.segments.per.run",
        "log.deletion.throttler.disk.free.headroom.bytes"
        );
  }

  public static class DynamicTierDeletedPartitionsCoordinatorConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.tier.topic.delete.check.interval.ms",
        "confluent.tier.topic.delete.max.inprogress.partitions",
        "confluent.tier.topic.delete.backoff.ms"
        );
  }

  public static class DynamicTierTopicSnapshotCoordinatorConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.tier.topic.snapshots.enable",
        "confluent.tier.topic.snapshots.interval.ms"
        );
  }

  public static class DynamicBrokerHealthManagerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.broker.health.manager.mitigation.enabled",
        "confluent.broker.health.manager.sample.duration.ms",
        "confluent.broker.health.manager.hard.kill.duration.ms",
        "confluent.broker.health.manager.num.samples.before.broker.unhealthy",
        "confluent.broker.health.manager.num.samples.before.broker.suspect",
        "confluent.broker.health.manager.storage.request.handler.threads.stuck.criteria",
        "confluent.broker.health.manager.storage.background.threads.stuck.criteria",
        "confluent.broker.health.manager.storage.network.threads.stuck.criteria",
        "confluent.broker.health.manager.engine.request.handler.threads.stuck.criteria",
        "confluent.broker.health.manager.percentage.unhealthy.samples.before.broker.suspect",
        "confluent.broker.health.manager.percentage.unhealthy.samples.before.broker.unhealthy"
        );
  }

  public static class DynamicNetworkHealthManagerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.network.health.manager.mitigation.enabled",
        "confluent.network.health.manager.sample.duration.ms",
        "confluent.network.health.manager.network.sample.window.size",
        "confluent.network.health.manager.min.healthy.network.samples",
        "confluent.network.health.manager.min.percentage.healthy.network.samples",
        "confluent.network.health.manager.status.sync.enabled",
        "confluent.network.health.manager.status.sync.duration.ms",
        "confluent.automatic.alter.broker.health.retry.backoff.ms"
        );
  }

  public static class DynamicBackupObjectLifecycleManagerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.clm.enabled",
        "confluent.clm.frequency.in.hours",
        "confluent.clm.max.backup.days",
        "confluent.clm.topic.retention.days.to.backup.days",
        "confluent.clm.min.delay.in.minutes",
        "confluent.clm.thread.pool.size",
        "confluent.clm.list.object.thread_pool.size"
        );
  }

  public static class DynamicTierTasksConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.tier.cleaner.num.threads",
        "confluent.tier.cleaner.dedupe.buffer.size",
        "confluent.tier.cleaner.io.buffer.load.factor",
        "confluent.tier.cleaner.io.buffer.size",
        "confluent.tier.cleaner.io.max.bytes.per.second",
        "confluent.tier.metadata.snapshots.retention.days"
        );
  }

  public static class DynamicTierTopicDataLossValidatorConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.tier.topic.head.data.loss.validation.max.timeout.ms"
        );
  }

  /**
   * Its only name is also in DynamicTierTasksConfig, so adding this group leaves
   * ALL_DYNAMIC_CONFIGS unchanged.
   */
  public static class DynamicTierTopicConsumerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.tier.metadata.snapshots.retention.days"
        );
  }

  /**
   * The two internal broker max producer and consumer rate names also appear in an inline quota
   * list; the union keeps one copy of each.
   */
  public static class DynamicQuotaCoordinatorConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "quotas.expiration.time.ms",
        "confluent.incremental.ramp.up.enable",
        "confluent.incremental.ramp.up.ecku.per.minute",
        "confluent.incremental.ramp.up.cooldown.ms",
        "confluent.incremental.ramp.up.minimum.ecku",
        "confluent.quota.tenant.broker.max.producer.rate",
        "confluent.quota.tenant.broker.max.consumer.rate",
        "confluent.quota.tenant.broker.max.request.rate",
        "confluent.quota.tenant.internal.broker.max.producer.rate",
        "confluent.quota.tenant.internal.broker.max.consumer.rate"
    );
  }

  /**
   * Last of the groups merged into ALL_DYNAMIC_CONFIGS; none of these names are per-broker, so
   * dynamicConfigUpdateModes reports them as cluster-wide.
   */
  public static class DynamicDiskIOManagerConfig {
    public static final Set<String> RECONFIGURABLE_CONFIGS = Set.of(
        "confluent.disk.throughput.limit",
        "confluent.disk.throughput.headroom",
        "confluent.disk.throughput.quota.tier.archive",
        "confluent.disk.throughput.quota.tier.archive.throttled"
    );
  }
}
