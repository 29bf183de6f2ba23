import java.util.{Properties, Map => JMap, Set => JSet}

import org.apache.kafka.common.config.ConfigException
import org.apache.kafka.common.config.provider.ConfigProvider
import org.apache.kafka.server.config.DynamicBrokerConfig

import scala.jdk.CollectionConverters._

/** The caller's own config provider: answers "path.key" from the params it is configured with. */
class ExampleProvider extends ConfigProvider {
  private var params = Map.empty[String, String]
  override def configure(configs: JMap[String, _]): Unit =
    params = configs.asScala.map { case (k, v) => k -> String.valueOf(v) }.toMap
  override def get(path: String, keys: JSet[String]): JMap[String, String] =
    keys.asScala.flatMap(k => params.get(s"$path.$k").map(k -> _)).toMap.asJava
}

object Example {
  private def props(kv: (String, String)*): Properties = {
    val p = new Properties()
    kv.foreach { case (k, v) => p.put(k, v) }
    p
  }

  private def validate(p: Properties, perBroker: Boolean): Unit = {
    val scope = if (perBroker) "broker" else "cluster default"
    try {
      DynamicBrokerConfig.validateConfigs(p, perBroker)
      println(s"C1 $p at $scope: accepted")
    } catch {
      case e: ConfigException => println(s"C1 $p at $scope: rejected: ${e.getMessage}")
    }
  }

  def main(args: Array[String]): Unit = {
    validate(props("log.retention.ms" -> "3600000", "num.network.threads" -> "4"), perBroker = false)
    validate(props("listener.name.internal.ssl.keystore.location" -> "/x"), perBroker = false)

    println("C2 log.retention.hours: " + DynamicBrokerConfig.brokerConfigSynonyms("log.retention.hours", false))
    println("C2 listener.name.sasl_ssl.plain.sasl.jaas.config: " +
      DynamicBrokerConfig.brokerConfigSynonyms("listener.name.sasl_ssl.plain.sasl.jaas.config", true))

    val resolved = DynamicBrokerConfig.resolveVariableConfigs(props(
      "config.providers" -> "vault",
      "config.providers.vault.class" -> classOf[ExampleProvider].getName,
      "config.providers.vault.param.secrets.db.password" -> "s3cret",
      "db.password" -> "${vault:secrets:db.password}"))
    println("C3 resolved: " + resolved)
  }
}
