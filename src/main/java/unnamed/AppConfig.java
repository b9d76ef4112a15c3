package unnamed;

import com.ameta.eyeincloud.R;

/**
 * App-wide settings and screen facts. The screen size is set by MainViewActivity at start from the
 * display; layouts scale the design sizes of LayoutConstants by it.
 */
public class AppConfig
{
    /** Screen size in pixels, set at start. */
    public static int screenWidth = 640;
    public static int screenHeight = 1136;

    /** Text sizes in sp. */
    public static float textSize = 14;
    public static float titleTextSize = 18;

    /** Colour resource of every title bar. */
    public static int titleBarColor = R.color.title_bar;

    /** Text sizes of a spinner row's label and value (DialogSpinner), in sp. */
    public static float normalTextSize = 15;
    public static float valueTextSize = 14;
}
