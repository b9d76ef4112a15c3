package unnamed;

/** The recorder's records under the name the configuration screens use (see Protocol). */
public class DeviceProtocol extends Protocol
{
}
