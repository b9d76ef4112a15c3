/*
 * Passes info and debug text straight on to Logger, so both class names write under the same log
 * tag.
 */
package unnamed;

/** App log under the name some screens use; the same as Logger. */
public class LogUtil
{
    public static void info(String msg)
    {
        Logger.info(msg);
    }

    public static void debug(String msg)
    {
        Logger.debug(msg);
    }
}
