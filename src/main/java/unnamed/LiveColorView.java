/*
 * Shows a panel that adjusts the brightness, contrast, saturation and hue of one device channel,
 * with one slider and four option buttons that pick which component the slider edits. Each
 * component is a byte, and four of them pack into one int that goes to the device through
 * deviceInfo.client.sendColorCommand with a third argument of 0 (bind), 1 (live preview and
 * restore), 2 (Default) or 3 (Save). Reports from the device arrive through postColor, which hands
 * them to the handler on the UI thread; the handler unpacks the ranges and levels and refreshes
 * the slider. relayout must run before bind, setMode or applyOrientation, because it creates the
 * views those methods touch.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.ameta.eyeincloud.R;

/**
 * Panel for adjusting the brightness, contrast, saturation and hue of a live
 * video channel.
 */
@SuppressLint("NewApi")
public class LiveColorView extends ScrollContentLayout {
	/**
	 * Target device and its client; every command is sent through it, so bind must set it before
	 * the slider or buttons are used.
	 */
	private DeviceInfo deviceInfo;

	/** One-based channel position of the device being configured. */
	private int position;

	/**
	 * Panel size in pixels, copied from the layout params in updateLayoutMetrics, so layout params
	 * must be set before relayout.
	 */
	private int width;

	private int height;

	/**
	 * Upper slider limits per component, each unpacked from one byte of a device report; 0 leaves
	 * the slider with no range.
	 */
	public int brightnessRange = 0;

	public int contrastRange = 0;

	public int saturationRange = 0;

	public int hueRange = 0;

	/**
	 * Current level per component, one byte each; these four fields are what getCurrentColor
	 * packs.
	 */
	public int brightness = 0;

	public int contrast = 0;

	public int saturation = 0;

	public int hue = 0;

	/** Last color confirmed by the device or saved by the user; -1 until known. */
	private int savedColor = -1;

	private int unusedInt1 = 0;

	private int unusedInt2 = 0;

	private int unusedInt3 = 0;

	private int unusedInt4 = 0;

	/**
	 * Set from the configuration in updateLayoutMetrics; applyOrientation takes its own flag to
	 * choose the layout.
	 */
	private boolean isPortrait = true;

	private ScrollContentLayout bottomPanel;

	private ScrollContentLayout contentPanel;

	private SaveButton brightnessButton = null;

	private SaveButton contrastButton = null;

	private SaveButton hueButton = null;

	private SaveButton saturationButton = null;

	private TextView colorLabel;

	private TextView titleText;

	private TextView valueLabel;

	private RemoteSeekBar seekBar;

	private TextView divider1;

	private TextView divider2;

	/**
	 * The sizes below are scaled from reference values against a 1136 by 640 screen and recomputed
	 * on every updateLayoutMetrics call.
	 */
	private int bottomHeight;

	private int sideWidth;

	private int iconSize;

	private int iconPadding ;

	private int barLeft;

	private int barHeight;

	private int labelSpacing;

	private int titleHeight;

	private int gap;

	private int topOffset;

	/**
	 * The mode constants also serve as the ids of the option buttons, so a button's id can be
	 * passed straight to setMode.
	 */
	private final int modeBrightness = 0x103;

	private final int modeContrast = 0x104;

	private final int modeSaturation = 0x105;

	private final int modeHue = 0x106;

	/**
	 * Component the slider edits now; the slider callbacks write progress into the matching level
	 * field.
	 */
	private int currentMode = modeBrightness;

	/**
	 * Shared by all four option buttons; the clicked view's id is one of the mode constants.
	 */
	OnButtonClickListener itemClickListener = new OnButtonClickListener() {
		@Override
		public void onButtonClick(View view, boolean isClicked) {
			setMode(view.getId(), true);
		}
	};
	/**
	 * Runs on the thread that created the view, so postColor can be called from a network thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Redraws the current mode with the current levels, without new data.
			case 1:
				setMode(currentMode, true);
				refreshView(LiveColorView.this);
				break;
			// Posted by postColor: obj holds the packed levels, arg1 the packed ranges.
			case 1024:
				int color = (Integer)msg.obj;
				// Fills savedColor only when no saved color is known yet, so a later report does
				// not overwrite a color the user saved.
				if(savedColor == -1)
					savedColor = color;

				// arg1 packs the four ranges, obj the four current levels, one byte each
				int ranges = msg.arg1;
				// Example: arg1 0x64643C1E gives brightness and contrast range 100, saturation 60
				// and hue 30.
				brightnessRange = (ranges>>24)&0xFF;
				contrastRange = (ranges>>16)&0xFF;
				saturationRange = (ranges>>8)&0xFF;
				hueRange = (ranges>>0)&0xFF;
				// Example: color 0x32281E14 gives brightness 50, contrast 40, saturation 30 and
				// hue 20.
				brightness = (color>>24)&0xFF;
				contrast = (color>>16)&0xFF;
				saturation = (color>>8)&0xFF;
				hue = (color>>0)&0xFF;

				// The ranges must be set before setMode, since setMode applies the range of the
				// current mode to the slider.
				setMode(currentMode, true);
				refreshView(LiveColorView.this);
				// Sends the reported levels back with command 1, the same command the slider uses
				// while dragging.
				deviceInfo.client.sendColorCommand(position - 1, color, 1);
				break;
			}
		}
	};

	public LiveColorView(Context con) {
		super(con);
	}

	/**
	 * Points the panel at a device channel; channel is one-based, and every command sends channel
	 * - 1.
	 */
	public void bind(DeviceInfo device, int channel, boolean isSupport) {
		deviceInfo = device;
		position = channel;
		// With isSupport true the slider is zeroed, the saved color is cleared and command 0 is
		// sent; the reply reaches postColor and fills the ranges. A cover layout is added over the
		// whole panel.
		if (isSupport) {
			seekBar.setRange(0, 0);
			seekBar.setProgress(0);
			valueLabel.setText("0");
			savedColor = -1;
			deviceInfo.client
					.sendColorCommand(position - 1, 0, 0);
			addCoverLayout(getContext(), this, width, height, 0, 0);
		}else {
			// Otherwise the panel returns to brightness and resetColor sends the saved color to
			// the device if the preview differs from it.
			currentMode = modeBrightness;
			setMode(currentMode, true);
			resetColor();
			refreshView(LiveColorView.this);
		}
	}

	/**
	 * Recomputes all sizes from the current layout size and orientation.
	 */
	private void updateLayoutMetrics() {
		// Reads the size from the layout params, so the view must already have params with real
		// width and height.
		width = getLayoutParams().width;
		height = getLayoutParams().height;
		isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true
				: false;
		if (isPortrait) {
			// Portrait scales by screen height over 1136, except margins, which scale by width
			// over 640.
			titleHeight = (LayoutConstants.titleHeight  * AppConfig.screenHeight) / 1136;
			bottomHeight = (LayoutConstants.bottomBarHeight  * AppConfig.screenHeight) / 1136;
			sideWidth = (LayoutConstants.optionBarHeight  * AppConfig.screenHeight) / 1136;
			iconSize = (LayoutConstants.optionButtonSize  * AppConfig.screenHeight) / 1136;
			iconPadding = (LayoutConstants.margin  * AppConfig.screenWidth) / 640;
			barLeft = (LayoutConstants.thumbWidth  * AppConfig.screenHeight) / 1136;
			barHeight = (LayoutConstants.sliderHeight  * AppConfig.screenHeight) / 1136;
			// Leaves room for four buttons, each with a gap on both sides, so 8 gaps in all.
			// Example: width 640, iconPadding 10 and iconSize 60 give (640 - 320) / 8 = 40, and
			// the buttons start at 40, 200, 360 and 520.
			gap = (width - (iconPadding * 2 + iconSize) * 4) / 8;
			labelSpacing = (LayoutConstants.margin  * AppConfig.screenWidth * 4) / 640;
		} else {
			// Landscape swaps the axes: values scale by screen width over 1136 and margins by
			// height over 640.
			topOffset = (LayoutConstants.landscapeHeaderHeight  * AppConfig.screenWidth) / 1136;
			titleHeight = (LayoutConstants.landscapeTitleHeight  * AppConfig.screenWidth) / 1136;
			bottomHeight = (LayoutConstants.landscapeBottomBarHeight  * AppConfig.screenWidth) / 1136;
			sideWidth = (LayoutConstants.bottomBarHeight  * AppConfig.screenWidth) / 1136;
			iconSize = (LayoutConstants.optionButtonSize  * AppConfig.screenWidth) / 1136;
			iconPadding = (LayoutConstants.margin  * AppConfig.screenHeight) / 640;
			barLeft = (LayoutConstants.thumbWidth  * AppConfig.screenWidth) / 1136;
			barHeight = (LayoutConstants.sliderHeight  * AppConfig.screenWidth) / 1136;
			labelSpacing = (LayoutConstants.margin  * AppConfig.screenWidth * 2) / 640;
			// The buttons stand in a column here, so the gaps share the height above the bottom
			// bar instead of the width.
			gap = (height - bottomHeight - (iconSize + iconPadding * 2) * 4) / 8;
		}
	}
	public void relayout() {
		updateLayoutMetrics();
		createViews();
	}

	/**
	 * Switches the slider to the given color component and optionally updates
	 * the option buttons and title.
	 */
	private void setMode(int mode, boolean needUpdateUI) {
		// A mode that matches no case leaves range and level at 0 and currentMode unchanged, so
		// the slider is cleared.
		int maxRange = 0;
		int level = 0;
		switch (mode) {
		case modeBrightness:
			maxRange = brightnessRange;
			level = brightness;
			currentMode = modeBrightness;

			// The buttons act as a radio group: the chosen one is set clicked and the other three
			// cleared.
			if (needUpdateUI) {
				contrastButton.setClickState(false);
				hueButton.setClickState(false);
				saturationButton.setClickState(false);
				brightnessButton.setClickState(true);
				titleText.setText(getResources().getString(
						R.string.Help_Live_Brightness));
			}
			break;

		case modeContrast:
			maxRange = contrastRange;
			level = contrast;
			currentMode = modeContrast;

			if (needUpdateUI) {
				contrastButton.setClickState(true);
				saturationButton.setClickState(false);
				brightnessButton.setClickState(false);
				hueButton.setClickState(false);
				titleText.setText(getResources().getString(
						R.string.Help_Live_Contrast));
			}
			break;

		case modeSaturation:
			maxRange = saturationRange;
			level = saturation;
			currentMode = modeSaturation;

			if (needUpdateUI) {
				saturationButton.setClickState(true);
				contrastButton.setClickState(false);
				brightnessButton.setClickState(false);
				hueButton.setClickState(false);
				titleText.setText(getResources().getString(
						R.string.Help_Live_Saturation));
			}
			break;

		case modeHue:
			maxRange = hueRange;
			level = hue;
			currentMode = modeHue;

			if (needUpdateUI) {
				hueButton.setClickState(true);
				contrastButton.setClickState(false);
				brightnessButton.setClickState(false);
				saturationButton.setClickState(false);
				titleText.setText(getResources().getString(
						R.string.Help_Live_Color_tone));
			}
			break;
		}
		// The range is set before the progress, so the level is applied within the new maximum.
		seekBar.setRange(0, maxRange);
		seekBar.setProgress(level);
		valueLabel.setText(level + "");
	}

	/**
	 * Builds all child views from the metrics in updateLayoutMetrics, so it must run after it, as
	 * relayout does.
	 */
	private void createViews() {
		setBackgroundColor(getResources().getColor(
				R.color.camera_configure_background));

		titleText = addTextView(getContext(), this, getResources().getString(
				R.string.Help_Live_Brightness), getResources().getColor(
						R.color.camera_configure_text), AppConfig.textSize,
						Gravity.CENTER, width, titleHeight, 0, 0, 1);
		titleText.setBackgroundColor(getResources().getColor(
				R.color.camera_configure_title_background));

		// Placed in the middle of the space between the title and the button row. Example: height
		// 1000, title 80, bottom 100, side 120 and bar 40 give y = 80 + (1000 - 80 - 100 - 120 -
		// 40) / 2 = 410.
		seekBar = addSeekBar(
				getContext(),
				this,
				R.drawable.camera_thumb,
				barLeft,
				barHeight,
				true,
				width - iconPadding - labelSpacing,
				barHeight,
				iconPadding,
				titleHeight + (height - titleHeight - bottomHeight - sideWidth - barHeight)
				/ 2, 1);

		// The value label shares the slider's row and fills the labelSpacing strip at the right
		// edge.
		valueLabel = addTextView(getContext(), this, "0", getResources().getColor(
				R.color.camera_configure_text), AppConfig.textSize,
				Gravity.CENTER, labelSpacing, barHeight, width - labelSpacing,
				titleHeight
				+ (height - titleHeight - bottomHeight - sideWidth - barHeight)
				/ 2, 1);

		seekBar.setRemoteRecTouched(new RemoteSeekBar.RemoteTouchListener() {

			@Override
			public void onProgressChanged(int progress) {
				valueLabel.setText(progress + "");
				// While dragging, levels are stored and sent only when previewState is not 10; the
				// label updates in any case.
				if (deviceInfo.previewState != 10) {
					switch (currentMode) {
					case modeBrightness:
						brightness = progress;
						break;
					case modeContrast:
						contrast = progress;
						break;
					case modeSaturation:
						saturation = progress;
						break;
					case modeHue:
						hue = progress;
						break;
					}
					int color = getCurrentColor();
					deviceInfo.client.sendColorCommand(position - 1, color, 1);
				}
			}

			@Override
			public void onStopTracking(int progress) {
				valueLabel.setText(progress + "");
				switch (currentMode) {
				case modeBrightness:
					brightness = progress;
					break;
				case modeContrast:
					contrast = progress;
					break;
				case modeSaturation:
					saturation = progress;
					break;
				case modeHue:
					hue = progress;
					break;
				}
				int color = getCurrentColor();
				deviceInfo.client.sendColorCommand(position - 1, color, 1);
			}
		});

		// Row holding the option buttons, placed just above the bottom bar.
		contentPanel = addChildLayout(getContext(), this, width, sideWidth, 0,
				height - bottomHeight - sideWidth);
		contentPanel.setBackgroundColor(getResources().getColor(
				R.color.camera_configure_title_background));

		// Each button slot is iconPadding * 2 + iconSize wide, and 2 * gap separates slots,
		// leaving one gap at each end.
		int buttonOffset = gap;

		brightnessButton = addOptionButton(getContext(), contentPanel,
				R.drawable.ipc_camera_brightness, R.drawable.ipc_camera_brightness_on,
				R.drawable.ipc_camera_brightness_disable, true,
				itemClickListener, iconPadding * 2 + iconSize,
				iconSize, sideWidth, iconSize, buttonOffset , 0 );
		brightnessButton.setId(modeBrightness);
		// The panel starts in brightness mode, matching the title set above.
		brightnessButton.setClickState(true);

		buttonOffset += iconPadding * 2 + iconSize + gap * 2;
		hueButton = addOptionButton(getContext(), contentPanel,
				R.drawable.ipc_camera_hue, R.drawable.ipc_camera_hue_on,
				R.drawable.ipc_camera_hue_disable, true, itemClickListener,
				iconPadding * 2 + iconSize, iconSize, sideWidth, iconSize,
				buttonOffset , 0);
		hueButton.setId(modeHue);

		buttonOffset += iconPadding * 2 + iconSize + gap * 2;
		saturationButton = addOptionButton(getContext(), contentPanel,
				R.drawable.ipc_camera_saturation, R.drawable.ipc_camera_saturation_on,
				R.drawable.ipc_camera_saturation_disable, true,
				itemClickListener, iconPadding * 2 + iconSize, iconSize,
				sideWidth, iconSize, buttonOffset , 0);
		saturationButton.setId(modeSaturation);

		buttonOffset += iconPadding * 2 + iconSize + gap * 2;
		contrastButton = addOptionButton(getContext(), contentPanel,
				R.drawable.ipc_camera_contrast, R.drawable.ipc_camera_contrast_on,
				R.drawable.ipc_camera_contrast_disable, true, itemClickListener,
				iconPadding * 2 + iconSize, iconSize, sideWidth, iconSize,
				buttonOffset , 0);
		contrastButton.setId(modeContrast);

		// The children of this panel are added in a fixed order (top line, Default, Save,
		// divider), and applyOrientation finds them by index, so the order must not change.
		bottomPanel = addChildLayout(getContext(), this, width, bottomHeight, 0,
				height - bottomHeight);

		TextView btnLine = addPlainTextView(getContext(), bottomPanel, "", width,
				1, 0, 0, 1);
		btnLine.setBackgroundColor(getContext().getResources().getColor(
				R.color.common_line));

		TextView defaultButton = addPlainTextView(getContext(), bottomPanel, "", width / 2,
				bottomHeight - 1, 0, 1, 1);
		defaultButton.setGravity(Gravity.CENTER);
		defaultButton.setTextColor(getResources()
				.getColor(R.color.camera_configure_text));
		defaultButton.setTextSize(AppConfig.buttonTextSize);
		defaultButton.setText(getResources().getString(R.string.ServerList_Button_Default));
		defaultButton.setBackgroundResource(R.drawable.cfg_ipc_btn_click);
		defaultButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Command 2 carries no color; the panel changes only once the device reports new
				// values through postColor.
				deviceInfo.client.sendColorCommand(position - 1, 0, 2);
			}
		});

		TextView btnOK = addPlainTextView(getContext(), bottomPanel, "", width / 2,
				bottomHeight - 1, width / 2, 1, 1);
		btnOK.setGravity(Gravity.CENTER);
		btnOK.setTextColor(getResources()
				.getColor(R.color.camera_configure_text));
		btnOK.setTextSize(AppConfig.buttonTextSize);
		btnOK.setText(getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored first, so resetColor later treats this color as the one to restore.
				savedColor = getCurrentColor();

				deviceInfo.client.sendColorCommand(position - 1, savedColor, 3);
			}
		});
		btnOK.setBackgroundResource(R.drawable.cfg_ipc_btn_click);

		// Vertical divider between the two buttons, two thirds of the bar high and starting one
		// sixth down.
		TextView btnLine1 = addPlainTextView(getContext(), bottomPanel, "", 1,
				bottomHeight * 2 / 3 - 1, width / 2, bottomHeight / 6, 1);
		btnLine1.setBackgroundColor(getContext().getResources().getColor(
				R.color.common_line));

	}

	/**
	 * Hands the ranges and levels reported by the device to the UI thread.
	 */
	public void postColor(String encryptToken, int rangeValue, int colorValue,
			int param, boolean needPost) {
		// Sets savedColor at once on the calling thread, before the handler runs.
		savedColor = colorValue;
		Message msg = handler.obtainMessage();
		msg.obj = colorValue;
		// param carries the packed ranges; the handler reads them from arg1.
		msg.arg1 = param;
		msg.what = 1024;
		handler.sendMessage(msg);
	}

	/**
	 * Restores the saved color on the device if the preview differs from it.
	 */
	public void resetColor() {
		// Compares the preview with savedColor, so moves never saved are undone on the device.
		int color = getCurrentColor();
		if (savedColor != color) {
			// Both checks let this run before bind or before the device has a client, where it
			// sends nothing.
			if (deviceInfo != null) {
				if (deviceInfo.client != null) {
					Log.i(this.getClass().getSimpleName(),
							"-----2----LiveColorView.resetColor() m_iSavedColor = "
									+ savedColor + ",color = " + color);
					deviceInfo.client
					.sendColorCommand(position - 1, savedColor, 1);
				}
			}
		}
	}

	/**
	 * @return the four levels packed one byte each, or -1 if no range is known
	 */
	private int getCurrentColor() {
		// Without a seek bar or with a zero range this returns -1, the same value savedColor holds
		// while unknown.
		if (seekBar != null) {
			if (seekBar.getMax() != 0)
				return (brightness << 24 | contrast << 16 | saturation << 8 | hue);
		}
		return -1;
	}

	/**
	 * Lays the panel out again for the orientation: in landscape the slider stands left of a
	 * column of option buttons; in portrait the option buttons are a row under the slider.
	 */
	public void applyOrientation(boolean isPortrait) {
		// The preview is refreshed and restored to the saved color before the layout changes.
		refreshView(LiveColorView.this);
		resetColor();
		// Metrics follow the configuration's orientation, while the branch below follows the
		// argument.
		updateLayoutMetrics();
		if (!isPortrait) {
			titleText.setLayoutParams(new AbsoluteLayout.LayoutParams(width
					- sideWidth, titleHeight, 0 , topOffset ));
			titleText.setBackgroundColor(Color.TRANSPARENT);
			titleText.setTextColor(getResources().getColor(
					R.color.camera_configure_text));

			// The slider turns vertical and fills the height between the title and the value
			// label. Example: height 640, topOffset 60, title 50, bottom 80, iconPadding 10 and
			// labelSpacing 40 give 640 - 240 = 400.
			int sliderLength = (height - topOffset - titleHeight - bottomHeight - iconPadding - labelSpacing);
			seekBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
					barHeight,
					sliderLength,
					(width - sideWidth - barHeight) / 2,
					titleHeight + topOffset + iconPadding));
			seekBar.updateOrientation(false, barLeft, barHeight);

			valueLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(
					width - sideWidth,
					labelSpacing,
					0 ,
					titleHeight + topOffset + iconPadding + sliderLength));

			// The button column stands at the right edge, above the bottom bar.
			contentPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(sideWidth,
					height - bottomHeight, width - sideWidth, 0));

			int buttonOffset = gap;

			// Same spacing as the portrait row, but offsets move down the column instead of
			// across.
			brightnessButton.updateLayout(sideWidth, iconSize, iconSize + iconPadding * 2, iconSize,
					0, buttonOffset);

			buttonOffset += iconPadding * 2 + iconSize + gap * 2;
			hueButton.updateLayout(sideWidth, iconSize, iconSize + iconPadding * 2, iconSize,
					0, buttonOffset);

			buttonOffset += iconPadding * 2 + iconSize + gap * 2;
			saturationButton.updateLayout(sideWidth, iconSize, iconSize + iconPadding * 2, iconSize,
					0, buttonOffset);

			buttonOffset += iconPadding * 2 + iconSize + gap * 2;
			contrastButton.updateLayout(sideWidth, iconSize, iconSize + iconPadding * 2, iconSize,
					0, buttonOffset);

			bottomPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(width,
					bottomHeight, 0, height
					- bottomHeight));

			// Index 0 is the top line, shortened here to the width of the button column.
			bottomPanel.getChildAt(0).setLayoutParams(
					new AbsoluteLayout.LayoutParams(sideWidth, 1, width
							- sideWidth, 0));
			bottomPanel.getChildAt(1).setLayoutParams(
					new AbsoluteLayout.LayoutParams(width / 2, bottomHeight - 1, 0,
							1));
			// Index 2 is Save; width - width / 2 covers the extra pixel when the width is odd.
			bottomPanel.getChildAt(2).setLayoutParams(
					new AbsoluteLayout.LayoutParams(width - width / 2, bottomHeight - 1,
							width / 2, 1));
			bottomPanel.getChildAt(3).setLayoutParams(
					new AbsoluteLayout.LayoutParams(1, (bottomHeight - 1) * 2 / 3, width / 2,
							(bottomHeight - 1) / 6 - 1));

			// The label and dividers are created once, on the first landscape call, and shown
			// again later.
			if (null == colorLabel) {
				colorLabel = addTextView(
						getContext(),
						LiveColorView.this,
						getResources().getString(R.string.Help_Live_Color),
						getResources()
						.getColor(R.color.camera_configure_text),
						AppConfig.textSize, Gravity.CENTER,
						width - sideWidth,
						topOffset,
						0 , 0 , 1);

				divider1 = addPlainTextView(getContext(), LiveColorView.this,
						"", width - sideWidth - iconPadding * 2,
						1, iconPadding, topOffset, 1);
				divider1.setBackgroundColor(getResources().getColor(
						R.color.common_line));

				divider2 = addPlainTextView(getContext(), LiveColorView.this, "",
						width - sideWidth - iconPadding * 2, 1,
						iconPadding, topOffset + titleHeight, 1);
				divider2.setBackgroundColor(getResources().getColor(
						R.color.common_line));
			} else {
				colorLabel.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
			}
		} else {
			// These are hidden, not removed, so the next landscape call can show them again.
			if (null != colorLabel) {
				colorLabel.setVisibility(View.INVISIBLE);
				divider1.setVisibility(View.INVISIBLE);
				divider2.setVisibility(View.INVISIBLE);
			}

			titleText.setLayoutParams(new AbsoluteLayout.LayoutParams(width,
					titleHeight, 0, 0));
			titleText.setBackgroundColor(getResources().getColor(
					R.color.common_list_bg));
			titleText.setTextColor(getResources().getColor(
					R.color.camera_configure_text));

			// Restores the horizontal slider at the same place createViews puts it.
			seekBar.setLayoutParams(new AbsoluteLayout.LayoutParams(width
					- labelSpacing - iconPadding,
					barHeight,
					iconPadding,
					titleHeight + (height - titleHeight - bottomHeight - sideWidth - barHeight)
					/ 2));
			seekBar.updateOrientation(true, barLeft, barHeight);

			valueLabel.setLayoutParams(new AbsoluteLayout.LayoutParams(labelSpacing,
					barHeight, width - labelSpacing, titleHeight
					+ (height - titleHeight - bottomHeight - sideWidth - barHeight)
					/ 2));

			contentPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(width, sideWidth, 0,
					height - bottomHeight - sideWidth));
			int buttonOffset = gap;

			brightnessButton.updateLayout(iconPadding * 2 + iconSize, iconSize,
					sideWidth, iconSize, buttonOffset , 0);

			buttonOffset += iconPadding * 2 + iconSize + gap * 2;
			hueButton.updateLayout(iconPadding * 2 + iconSize, iconSize, sideWidth,
					iconSize, buttonOffset , 0);

			buttonOffset += iconPadding * 2 + iconSize + gap * 2;
			saturationButton.updateLayout(iconPadding * 2 + iconSize, iconSize,
					sideWidth, iconSize, buttonOffset , 0);

			buttonOffset += iconPadding * 2 + iconSize + gap * 2;
			contrastButton.updateLayout(iconPadding * 2 + iconSize, iconSize,
					sideWidth, iconSize, buttonOffset , 0);

			bottomPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(width,
					bottomHeight, 0, height
					- bottomHeight));

			// Index 0, the top line, spans the full width again in portrait.
			bottomPanel.getChildAt(0).setLayoutParams(
					new AbsoluteLayout.LayoutParams(width, 1, 0, 0));
			bottomPanel.getChildAt(1).setLayoutParams(
					new AbsoluteLayout.LayoutParams(width / 2, bottomHeight - 1, 0,
							1));
			bottomPanel.getChildAt(2).setLayoutParams(
					new AbsoluteLayout.LayoutParams(width - width / 2, bottomHeight - 1,
							width / 2, 1));
			bottomPanel.getChildAt(3).setLayoutParams(
					new AbsoluteLayout.LayoutParams(1, (bottomHeight - 1) * 2 / 3, width / 2,
							(bottomHeight - 1) / 6 - 1));
		}
	}

}
