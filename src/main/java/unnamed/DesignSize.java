/*
 * Holds only compile-time constants, so changing one changes every layout that reads it.
 */
package unnamed;

/**
 * Design sizes in pixels on a 640 x 1136 portrait screen (landTitleHeight and landMargin on the
 * same screen turned to landscape). Callers scale them by the real screen size.
 */
public class DesignSize
{
    /**
     * The title bar, list rows and buttons all use 88 here, but as separate constants that can
     * change apart.
     */
    public static final int titleHeight = 88;
    public static final int rowHeight = 88;
    public static final int buttonSize = 44;
    public static final int backIconSize = 44;
    public static final int iconSize = 40;
    public static final int arrowSize = 28;
    public static final int switchWidth = 96;
    public static final int switchHeight = 56;
    public static final int padding = 20;
    public static final int margin = 20;
    public static final int sideMargin = 40;
    public static final int buttonHeight = 88;
    public static final int buttonMargin = 60;
    /**
     * gestureIconSize is three quarters of the 640 design width.
     */
    public static final int gestureIconSize = 480;
    public static final int guideLineHeight = 40;
    public static final int landTitleHeight = 120;
    public static final int landMargin = 20;
}
