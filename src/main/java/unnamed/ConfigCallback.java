package unnamed;

/** Hears about push configuration changes; PushConfigureView keeps a field of it that nothing sets. */
public interface ConfigCallback
{
}
