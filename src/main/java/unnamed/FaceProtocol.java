package unnamed;

/** The recorder's records under the name the push screens use (see Protocol). */
public class FaceProtocol extends Protocol
{
}
