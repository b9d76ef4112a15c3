/*
 * Holds every design measure as a pixel count for a reference 640 x 1136 portrait screen; views
 * multiply by the real size over the reference size to lay themselves out. Many constants are
 * aliases of a few base values (menuRowHeight, gapSize, backIconSize, titleBarHeight,
 * checkBoxHeightUnit and checkBoxWidthUnit) under the names each view uses. Changing a base value
 * therefore resizes every view that reads one of its aliases. The constants are grouped by the
 * view that reads them.
 */
package unnamed;

/**
 * Design sizes in pixels on a 640 x 1136 screen. Callers scale a width by screenWidth/640 and a
 * height by screenHeight/1136.
 */
public class LayoutConstants
{
    /**
     * Example: on a 1080 x 1920 screen a 44-unit height becomes 44 * 1920 / 1136 = 74 pixels with
     * integer division, and a 20-unit width becomes 20 * 1080 / 640 = 33.
     */
    public static final int backIconSize = 44;
    public static final int gapSize = 20;
    public static final int titleBarHeight = 88;
    public static final int labelHeight = 44;
    public static final int menuRowHeight = 88;
    public static final int arrowSize = 28;
    /** The same sizes under the names the share sheet uses. */
    public static final int itemHeightUnit = menuRowHeight;
    public static final int sidePaddingUnit = gapSize;
    public static final int iconUnit = backIconSize;
    public static final int titleBarUnit = titleBarHeight;
    /** Switch of a check item (CheckItemView), on the long side. */
    public static final int checkBoxHeightUnit = 48;
    /**
     * Twice checkBoxHeightUnit; every alias below keeps that 2:1 shape for the switches.
     */
    public static final int checkBoxWidthUnit = 96;

    // DialogSpinner
    public static final int horizontalPaddingPortrait = 20;
    public static final int horizontalPaddingLandscape = 20;
    public static final int textPadding = 20;
    public static final int rowHeight = menuRowHeight;
    public static final int tickMargin = 40;
    public static final int tickSize = 40;
    // The login form (LoginLayout)
    public static final int LAYOUT_TOP_OFFSET = 88;
    /**
     * With LAYOUT_RIGHT_SIDE_PADDING (20 + 44 = 64) it sets the floor that
     * COMMON_CONTROL_TEXTFIELD_HEIGHT, now 72, has to keep.
     */
    public static final int LAYOUT_PADDING = 20;
    /** At least LAYOUT_PADDING + LAYOUT_RIGHT_SIDE_PADDING, so the address field clears the QR button. */
    public static final int COMMON_CONTROL_TEXTFIELD_HEIGHT = 72;
    public static final int COMMON_ROW_HEIGHT = 88;
    public static final int ICON_SIZE = 40;
    public static final int BUTTON_MARGIN = 40;
    /**
     * Above 52 (72 - 20) the field-height rule stated on COMMON_CONTROL_TEXTFIELD_HEIGHT no longer
     * holds.
     */
    public static final int LAYOUT_RIGHT_SIDE_PADDING = 44;
    public static final int DIALOG_ITEM_MARGIN = 20;
    public static final int CHECKBOX_SIZE = 32;
    public static final int DIALOG_TITLE_TOP_MARGIN = 30;
    public static final int DIALOG_ITEM_TOP_MARGIN = 20;
    public static final int DIALOG_CHECKBOX_TOP_MARGIN = 20;

    // The first run (GuideView)
    public static final int itemHeight = menuRowHeight;
    public static final int sideMargin = gapSize;
    public static final int indicatorSize = 10;
    public static final int titleHeight = titleBarHeight;
    public static final int buttonHeight = 72;
    public static final int titleMargin = 60;

    // The colour panel (LiveColorView): margin is scaled on the 640 side, the others on the 1136 side
    public static final int bottomBarHeight = 88;
    public static final int optionBarHeight = 120;
    public static final int optionButtonSize = 80;
    public static final int margin = 20;
    public static final int thumbWidth = 48;
    public static final int sliderHeight = 60;
    public static final int landscapeHeaderHeight = 88;
    public static final int landscapeTitleHeight = 88;
    public static final int landscapeBottomBarHeight = 100;

    // Remote configuration (ConfigPanel, its pages)
    public static final int marginSize = gapSize;
    public static final int backButtonSize = backIconSize;
    public static final int listItemHeight = menuRowHeight;
    public static final int iconSize = 48;
    /**
     * Follows the login field height, so login and configuration inputs stay the same size.
     */
    public static final int editHeight = COMMON_CONTROL_TEXTFIELD_HEIGHT;
    public static final int switchHeight = checkBoxHeightUnit;
    public static final int bindSwitchHeight = checkBoxHeightUnit;
    public static final int bindSwitchWidth = checkBoxWidthUnit;
    public static final int checkHeight = 56;
    public static final int checkWidth = 56;

    // Device information (DeviceInfoView)
    public static final int returnButtonSize = backIconSize;
    /** A section title's height. */
    public static final int sectionHeight = 60;
    public static final int checkBoxHeight = checkBoxHeightUnit;
    public static final int checkBoxWidth = checkBoxWidthUnit;

    // The face form (FaceFeatureView)
    public static final int gapHeight = gapSize;
    /** Space above and below an input field in its row. */
    public static final int inputMargin = 12;
    public static final int arrowRight = gapSize;
    public static final int arrowWidth = arrowSize;
    /** A third of the value column of a time row ("yyyy-MM-dd HH:mm:ss"); scaled on the 1136 side. */
    public static final int gapWidth = 110;

    // Push messages (PushMessageLayout)
    /** Title and bottom bars, dialog buttons. */
    public static final int baseSpacing = menuRowHeight;
    /** A message row. */
    public static final int listPadding = 120;
    public static final int buttonSize = backIconSize;
    public static final int horizontalMargin = gapSize;
    public static final int smallMargin = 10;
    public static final int bottomButtonSize = 60;
    public static final int textHeight = 60;
    public static final int dialogButtonSize = 56;
    /** The dividers between dialog buttons. */
    public static final int dialogButtonHeight = 40;
    /** A line of the help overlay. */
    public static final int tipHeight = 44;
}
