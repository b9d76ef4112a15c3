package unnamed;

/** One record of a device share, as reported to ShareEventListener.onShareRecords. */
public class ShareRecord
{
}
