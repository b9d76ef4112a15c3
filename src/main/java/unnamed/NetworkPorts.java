package unnamed;

/** The ports of a recorder; DeviceInfoView keeps a field of this type that nothing fills (its ports come in NetworkInfo). */
public class NetworkPorts
{
}
