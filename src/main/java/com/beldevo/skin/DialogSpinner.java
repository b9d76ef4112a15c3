/*
 * Builds a settings row made of a label, a right-aligned value and an arrow; tapping the row opens
 * an AlertDialog holding a title bar, an optional select-all box or OK button, and a ListView
 * driven by the inner SpinnerAdapter over a list of SpinnerItem. In single-choice mode, tapping a
 * list row records selectedIndex, shows that row's text on the settings row, notifies the
 * ItemInterface and closes the dialog. In multiple-choice mode, rows toggle their checked flags
 * and refreshSelectionText summarises them on the row. Calls must run in order: setContent (which
 * reads the layout params, so these must be set first), then createViews, then the mode setters
 * and setValues, because those use the views and list that createViews builds.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.LayoutConstants;
import unnamed.OnButtonClickListener;
import unnamed.SaveButton;
import unnamed.ScrollContentLayout;
import unnamed.SpinnerItem;

public class DialogSpinner extends ScrollContentLayout
{
	// View Configuration
	// View Size
	private int viewWidth = 0;
	private int viewHeight = 0;

	private String valueHint = "";
	private int arrowSize = 0;
	private TextView valueLabel = null;
	private AbsoluteLayout container = null;
	private TextView valueText = null;
	private TextView arrowView = null;

	// Popup Sizes
	private int rowHeight = 0;
	private int popupWidth = 0;
	private int popupHeight = 0;

	// Padding
	private int horizontalPadding;
	private int textPadding;
	int topPadding = 0;
	private int tickMargin = 0;

	private Context context = null;
	private int valueWidth = 0;

	private boolean hasTitle = false; // false: no hightlight on title when choosed.
	private int viewId = 0;

	private boolean clickable = true;

	/**
	 * Recreated by each createPopupViews call and null before createViews, which is why the click
	 * and dismiss paths test it.
	 */
	private AlertDialog dialog = null;
	private AbsoluteLayout popupContent = null;
	private TextView titleView = null;
	private ListView listView = null;
	private EditText hintView;

	private ItemInterface itemInterface = null;
	private BaseClickCallback baseClickCallback = null;

	private int dropViewHeight;

	private boolean multipleChoice = false;
	private boolean multipleChoiceWithOk = false;
	private SaveButton selectAllBox = null;
	private TextView okButton = null;
	/**
	 * A fixed id so okClickListener can recognise the OK button in its switch.
	 */
	final int okButtonId = 4097;

	private SpinnerAdapter adapter;

	private int maxItems = 100;
	private int minItemHeight = 40;

	/**
	 * Position of the single-choice pick in values, -1 when none; written by row taps,
	 * setSelectedIndex and selectByValue, and read by the adapter to colour the picked row.
	 */
	private int selectedIndex = -1;
	/**
	 * Shared with the caller: setValues keeps this list, and the select-all box, OK confirmation
	 * and (outside OK mode) row toggles write checked flags into its items.
	 */
	private ArrayList<SpinnerItem> values;

	private int anchorIndex = 0;
	/**
	 * Height of the popup list in rows, read only by createPopupViews, so a change takes effect at
	 * the next createViews or relayout; with the default 4, the title row plus the list fill the
	 * five rows of popupHeight.
	 */
	int itemCount = 4;
	int lineWidth = 1;

	private int tickSize;

	private int dropViewWidth;
	private OnShowPopupWindowListener popupListener;
	boolean enabledFlag = false;

	public DialogSpinner(Context context)
	{
		super(context);
		this.context = context;
	}

	public DialogSpinner(Context context, AttributeSet attr)
	{
		super(context);
		this.context = context;
	}

	public void setItemCount(int itemCount)
	{
		this.itemCount = itemCount;
	}

	/**
	 * Rebuilds the row's value text from the checked flags of values and syncs the select-all box:
	 * all checked shows the open-all string with a tick, none checked the close-all string,
	 * otherwise the checked texts joined by commas, e.g. A on, B off, C on gives "A,C".
	 * selectAllBox is used on every path, so createViews must come first.
	 */
	public void refreshSelectionText()
	{
		// A null or empty list shows the no-channel string instead of a summary.
		if (values != null && values.size() > 0)
		{
			boolean isSelectAll = true;
			boolean isSelectNull = true;

			// Here, the label should be changed.
			String label = "";
			for (int i = 0; i < values.size(); i++)
			{
				SpinnerItem item = values.get(i);
				if (!item.checked)
				{
					isSelectAll = false;
				} else
				{
					if (label.equals(""))
					{
						label += item.text;
					} else
					{
						label += ",";
						label += item.text;
					}
					isSelectNull = false;
				}
			}

			// The Boolean tag holds the box state; its click listener reads it back to decide
			// which way to toggle.
			selectAllBox.setTag(isSelectAll);
			if (isSelectAll)
			{
				setValueText(getResources().getString(R.string.UIPushConfigureView_Open_All));
				selectAllBox.setImageResource(R.drawable.tick_on);
			} else
			{
				if (isSelectNull)
				{
					setValueText(getResources().getString(R.string.UIPushConfigureView_Close_All));
					selectAllBox.setImageResource(R.drawable.image_edit_ok);
				} else
				{
					setValueText(label);
					selectAllBox.setImageResource(R.drawable.image_edit_ok);
				}
			}
		} else
		{
			setValueText(getResources().getString(R.string.Push_Configure_No_Channel));
			selectAllBox.setImageResource(R.drawable.image_edit_ok);
		}
	}

	/**
	 * Switches the popup to check boxes with a select-all box; titleView and selectAllBox come
	 * from createPopupViews, and a later relayout builds new hidden ones, so this call must follow
	 * createViews and be repeated after relayout.
	 */
	public void setMultipleChoice(boolean multipleChoice)
	{
		this.multipleChoice = multipleChoice;

		if (this.multipleChoice)
		{
			titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleView.setPadding(horizontalPadding, 0, 0, 0);
			selectAllBox.setVisibility(android.view.View.VISIBLE);

			// Each close of the dialog refreshes the row summary, since taps in the list only
			// change checked flags.
			if (dialog != null)
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						refreshSelectionText();
					}
				});
		} else
		{
			selectAllBox.setVisibility(android.view.View.INVISIBLE);
		}
	}

	/**
	 * Like setMultipleChoice but shows the OK button; it must also run before setValues, because
	 * SpinnerAdapter decides at construction whether to edit copies.
	 */
	public void setMultipleChoiceWithOKBtn(boolean multipleChoiceWithOk)
	{
		this.multipleChoiceWithOk = multipleChoiceWithOk;
		if (this.multipleChoiceWithOk)
		{
			titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleView.setPadding(horizontalPadding, 0, 0, 0);
			okButton.setVisibility(android.view.View.VISIBLE);

			// Replaces any earlier dismiss listener with one that does nothing, so closing without
			// OK leaves the row text unchanged; the copies edited in the list are reset from
			// values at the next show.
			if (dialog != null)
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
					}
				});
		} else
		{
			okButton.setVisibility(android.view.View.INVISIBLE);
		}
	}

	/**
	 * Only changes colours and the arrow drawable; valueClickListener reads the clickable flag to
	 * ignore taps while it is false.
	 */
	public void setViewClickable(boolean clickable)
	{
		this.clickable = clickable;

		if (this.clickable)
		{
			container.setBackgroundResource(R.drawable.cfg_btn_click);
			valueLabel.setTextColor(getResources().getColor(R.color.common_text));
			valueText.setTextColor(getResources().getColor(R.color.common_text_right));
			arrowView.setBackgroundResource(R.drawable.arrow_right);
		} else
		{
			container.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
			valueLabel.setTextColor(getResources().getColor(R.color.common_text_right));
			valueText.setTextColor(getResources().getColor(R.color.common_text_right));
			arrowView.setBackgroundResource(R.drawable.arrow_right_disable);
		}
	}

	/**
	 * Takes the row size from its layout params, which must already be set, and scales design
	 * constants from a 640 by 1136 reference to the screen: in portrait the 640 axis is the screen
	 * width, in landscape the screen height. For example, a 1080-wide portrait screen gives
	 * popupWidth 1080*4/5 = 864, with integer division truncating.
	 */
	private void readDimensions()
	{
		viewWidth = getLayoutParams().width;
		viewHeight = getLayoutParams().height;

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			topPadding = 20 * AppConfig.screenWidth / 1136;
			horizontalPadding = LayoutConstants.horizontalPaddingLandscape * AppConfig.screenHeight / 640;
			textPadding = LayoutConstants.textPadding * AppConfig.screenHeight / 640;
			arrowSize = LayoutConstants.arrowSize * AppConfig.screenHeight / 640;
			rowHeight = LayoutConstants.rowHeight * AppConfig.screenWidth / 1136;
			popupWidth = AppConfig.screenHeight * 4 / 5;
			// Five rowHeight rows (title plus list) and a horizontalPadding strip at the bottom.
			popupHeight = rowHeight * 5 + horizontalPadding * 1;
			textPadding = LayoutConstants.textPadding * AppConfig.screenHeight / 640;
			tickMargin = LayoutConstants.tickMargin * AppConfig.screenWidth / 1136;
			tickSize = LayoutConstants.tickSize * AppConfig.screenWidth / 1136;
		} else
		{
			topPadding = 20 * AppConfig.screenHeight / 1136;
			horizontalPadding = LayoutConstants.horizontalPaddingPortrait * AppConfig.screenWidth / 640;
			arrowSize = LayoutConstants.arrowSize * AppConfig.screenWidth / 640;
			rowHeight = LayoutConstants.rowHeight * AppConfig.screenHeight / 1136;
			popupWidth = AppConfig.screenWidth * 4 / 5;
			popupHeight = rowHeight * 5 + horizontalPadding * 1;
			textPadding = LayoutConstants.textPadding * AppConfig.screenWidth / 640;
			tickMargin = LayoutConstants.tickMargin * AppConfig.screenHeight / 1136;
			tickSize = LayoutConstants.tickSize * AppConfig.screenHeight / 1136;
		}
	}

	/**
	 * Stores the label text, the value column width, whether the label may be highlighted and the
	 * id for the row container; must run before createViews, which lays out from these values and
	 * the dimensions read here.
	 */
	public void setContent(String hint, int width, boolean hasTitle, int viewId)
	{
		readDimensions();
		this.valueHint = hint;
		this.valueWidth = width;
		this.hasTitle = hasTitle;
		this.viewId = viewId;

	}

	/**
	 * Get height of the drop view.
	 */
	public int getDropViewHeight()
	{
		return dropViewHeight;
	}

	/**
	 * Get width of the drop view.
	 */
	public int getDropViewWidth()
	{
		return dropViewWidth;
	}

	/**
	 * Builds the row first, then the popup and its dialog; setValues and the mode setters need the
	 * views made here.
	 */
	public void createViews()
	{
		createTopViews();
		createPopupViews();
	}

	/**
	 * Re-reads the dimensions, for example after rotation, repositions the row's children and
	 * rebuilds the popup.
	 */
	public void relayout(boolean triangleFlag)
	{
		readDimensions();
		// With viewWidth 1000, horizontalPadding 30, arrowSize 40 and valueWidth 400, the label
		// spans 30 to 470, the value 500 to 900 and the arrow 930 to 970.
		int valueLabelWidth = viewWidth -horizontalPadding*4- arrowSize - valueWidth;
		setViewLayout(container, viewWidth, viewHeight, 0, 0);
		setViewLayout(valueLabel, valueLabelWidth, viewHeight, horizontalPadding, 0);
		setViewLayout(valueText, valueWidth, viewHeight, viewWidth - horizontalPadding*2 - arrowSize - valueWidth, 0);
		setViewLayout(arrowView, arrowSize, arrowSize, viewWidth - horizontalPadding - arrowSize, (viewHeight-arrowSize)/2);
		// Rebuilds the popup, dialog, selectAllBox and okButton, so the existing adapter is
		// reattached to the new ListView; the new boxes start hidden and the new dialog has no
		// dismiss listener.
		createPopupViews();
		if (this.adapter != null && this.listView != null)
		{
			this.listView.setAdapter(adapter);
		}
	}

	/**
	 * Only acts when setContent was given hasTitle true; otherwise nothing changes.
	 */
	public void setValueHighlighted(boolean isHighlighted)
	{
		if (valueLabel != null && hasTitle)
			if (isHighlighted)
				valueLabel.setTextColor(getResources().getColor(R.color.common_button_click));
			else
				valueLabel.setTextColor(getResources().getColor(R.color.common_text));
	}

	/**
	 * Places the label on the left, the value text right-aligned just before the arrow, and the
	 * arrow vertically centred at the right edge, all inside one clickable container that carries
	 * viewId.
	 */
	private void createTopViews()
	{

		int valueLabelWidth = viewWidth - horizontalPadding*4 - arrowSize - valueWidth;

		container = addAbsoluteLayout(getContext(), this, viewWidth, viewHeight, 0, 0);
		container.setBackgroundResource(R.drawable.cfg_btn_click);
		container.setId(viewId);
		container.setOnClickListener(valueClickListener);

		valueLabel = addTextView(getContext(), container, valueHint, valueLabelWidth, viewHeight, horizontalPadding, 0,
				1);
		valueLabel.setTextColor(getResources().getColor(R.color.common_text));
		valueLabel.setTextSize(AppConfig.normalTextSize);

		valueText = addTextView(getContext(), container, "", valueWidth, viewHeight, viewWidth - horizontalPadding*2 - arrowSize
				- valueWidth, 0, 1);
		valueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		valueText.setTextColor(getResources().getColor(R.color.common_text_right));
		valueText.setTextSize(AppConfig.valueTextSize);
		valueText.setSingleLine();
		valueText.setEllipsize(TextUtils.TruncateAt.END);

		arrowView = addTextView(getContext(), container, "", arrowSize, arrowSize, viewWidth - horizontalPadding - arrowSize, (viewHeight-arrowSize)/2,
				1);
		arrowView.setBackgroundResource(R.drawable.arrow_right);
		// setTriangleVisible works on this alias of the arrow view.
		triangleView = arrowView;
	}

	public void setHint(String hint)
	{
		if (hintView != null)
		{
			hintView.setHint(hint);
			hintView.setHintTextColor(getResources().getColor(R.color.common_text_hint));
		}
	}

	public void setValueText(String text)
	{
		valueText.setText(text);
	}

	public String getText()
	{
		return valueText.getText().toString();
	}

	public void setSelection(int position)
	{
		listView.setSelection(position);
	}

	/**
	 * Resyncs the adapter with values before showing, so in OK mode edits left unconfirmed at an
	 * earlier opening are dropped; adapter exists only after setValues. The content view is set
	 * after show, replacing the AlertDialog's own layout that it installs when first shown.
	 */
	public void show()
	{
		adapter.updateItems(values);

		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(popupContent);
	}

	/**
	 * Builds a fresh popup on each call: a title across the top, the select-all box and OK button
	 * over the title's right end (both hidden until a mode setter shows them), the list below, a
	 * strip at the bottom, and a new AlertDialog sized popupWidth by popupHeight.
	 */
	private void createPopupViews()
	{
		popupContent = new AbsoluteLayout(context);
		popupContent.setLayoutParams(new AbsoluteLayout.LayoutParams(popupWidth, popupHeight, 0, 0));
		popupContent.setBackgroundResource(R.drawable.background_graybox_fillet);

		titleView = addTextView(getContext(), popupContent, valueHint, popupWidth, rowHeight, 0, 0, 1);
		titleView.setTextColor(getResources().getColor(R.color.common_text));
		titleView.setTextSize(AppConfig.titleTextSize);
		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundResource(R.drawable.background_bluebox_fillet);

		selectAllBox = new SaveButton(getContext());
		int size = this.tickSize;
		int boxWidth = size + 2 * horizontalPadding;
		// The box sits at the right end of the title row: tickSize wide with horizontalPadding on
		// each side.
		int boxLeft = popupWidth - size - 2 * horizontalPadding;
		selectAllBox.setLayoutParams(new AbsoluteLayout.LayoutParams(boxWidth, this.rowHeight, boxLeft, 0));
		popupContent.addView(selectAllBox);
		selectAllBox.configure(R.drawable.image_edit_ok, R.drawable.tick_on, -1, true, this.tickSize
				+ horizontalPadding * 2, this.tickSize, this.rowHeight, tickSize);
		selectAllBox.setTag(false);

		selectAllBox.setVisibility(android.view.View.INVISIBLE);

		// Toggles every item together with the "select all" box
		selectAllBox.setCustomClickListener(new OnButtonClickListener()
		{
			@Override
			public void onButtonClick(View v, boolean isTouchInside)
			{
				// Flips the Boolean tag, then writes the new state into every item of values and
				// redraws the list.
				ImageView box = (ImageView) v;
				boolean isSelected = (Boolean) v.getTag();
				if (isSelected)
				{
					box.setTag(false);
					box.setImageResource(R.drawable.image_edit_ok);
				} else
				{
					box.setTag(true);
					box.setImageResource(R.drawable.tick_on);
				}
				if (DialogSpinner.this.values != null)
					for (int i = 0; i < DialogSpinner.this.values.size(); i++)
					{
						DialogSpinner.this.values.get(i).checked = (Boolean) box.getTag();
					}
				adapter.notifyDataSetChanged();
			}
		});

		okButton = addTextView(getContext(), popupContent, getResources().getString(R.string.Configure_Alarm_Trigger_OK), popupWidth / 2, rowHeight, popupWidth / 2,
				0, 1);
		okButton.setPadding(0, 0, horizontalPadding, 0);
		okButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		okButton.setTextColor(getResources().getColor(R.color.common_title_bg));
		okButton.setTextSize(AppConfig.normalTextSize);
		okButton.setId(okButtonId);
		okButton.setText(getResources().getString(R.string.Configure_Alarm_Trigger_OK));
		okButton.setVisibility(android.view.View.INVISIBLE);

		// Turns the OK text black while pressed and back on release; returning false lets the
		// click listener still receive the tap.
		okButton.setOnTouchListener(new android.view.View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event)
			{
				switch (event.getAction())
				{
				case android.view.MotionEvent.ACTION_UP:
					((TextView) v).setTextColor(getResources().getColor(R.color.common_title_bg));
					break;
				case android.view.MotionEvent.ACTION_DOWN:
					((TextView) v).setTextColor(Color.BLACK);
					break;
				default:
					break;
				}

				return false;
			}
		});
		okButton.setOnClickListener(okClickListener);

		listView = new ListView(this.context);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		listView.setDivider(null);
		listView.setSelector(R.drawable.info_listview_shape);
		listView.setVerticalScrollBarEnabled(true);

		// The list sits under the title row and is itemCount rows tall; further items scroll.
		int listHeight = itemCount * rowHeight;
		popupContent.addView(listView, new AbsoluteLayout.LayoutParams(popupWidth, listHeight, 0, rowHeight));

		// Empty text view used as a strip along the bottom edge, inset by twice horizontalPadding
		// on each side.
		addTextView(getContext(), popupContent, "", popupWidth - horizontalPadding*4, horizontalPadding, horizontalPadding*2, popupHeight - horizontalPadding,
				1);

		dialog = new AlertDialog.Builder(getContext()).create();
		dialog.getWindow().setLayout(popupWidth, popupHeight);
	}

	public void setItemInterface(ItemInterface itemInterface)
	{
		this.itemInterface = itemInterface;
	}

	/**
	 * Opens the popup only when the row is clickable, a dialog exists and it is not already
	 * showing, then tells the BaseClickCallback and then the ItemInterface.
	 */
	private OnClickListener valueClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			if (clickable && dialog != null && !dialog.isShowing())
			{
				show();
				if (baseClickCallback != null)
				{
					baseClickCallback.onBaseClick();
				}
				if (itemInterface != null)
				{
					itemInterface.onSpinnerClick(viewId);
				}
			}
		}
	};

	/**
	 * Confirms the OK-mode edits held in the adapter's copies: if any copy is checked, the copies'
	 * flags replace those of values position by position, but only when both lists have the same
	 * size. The row text is then refreshed and the dialog closed; e.g. copies A off, B on give
	 * values A off, B on.
	 */
	OnClickListener okClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
			case okButtonId:
			{
				boolean anySelected = false;
				ArrayList<SpinnerItem> copies = adapter.getItems();
				for (int i = 0; i < copies.size(); i++)
				{
					if (copies.get(i).checked == true)
					{
						anySelected = true;
						break;
					}
				}
				if (anySelected)
				{
					if (values.size() == copies.size())
					{
						for (int j = 0; j < copies.size(); j++)
						{
							values.get(j).checked = (copies.get(j).checked);
						}
					}
				} else
				{
					// With nothing ticked, every item is set checked, so the summary then shows
					// the open-all string.
					for (int j = 0; j < values.size(); j++)
					{
						values.get(j).checked = true;
					}
				}
				refreshSelectionText();
				dialog.dismiss();
			}
				break;
			}
		}
	};

	public interface BaseClickCallback
	{
		void onBaseClick();
	}

	public void setBaseClickCallback(BaseClickCallback baseClickCallback)
	{
		this.baseClickCallback = baseClickCallback;
	}

	/**
	 * Row callbacks: on a single-choice pick, onItemSelected fires before the dialog is dismissed
	 * and onItemPicked after it; onSpinnerClick fires when the popup opens.
	 */
	public interface ItemInterface
	{
		public void onItemSelected(DialogSpinner dropDown, BaseAdapter adapter, int id, int viewId);

		public default void onItemPicked(int id)
		{
		}

		/**
		 * The row was tapped (its popup opens); viewId is the row's id.
		 */
		public void onSpinnerClick(int viewId);
	}

	/**
	 * Returns -1 when nothing is chosen, 0 when the index is past the end of values, and otherwise
	 * the item's value.
	 */
	public int getSelectedValue()
	{
		if (selectedIndex < 0)
			return -1;
		if (values != null && values.size() > selectedIndex)
			return values.get(selectedIndex).value;
		else
			return 0;
	}

	/**
	 * Same as getSelectedIndex but reports 0 instead of -1 when nothing is chosen, so no choice
	 * and the first item look alike.
	 */
	public int getSelectedPosition()
	{
		if (selectedIndex < 0)
			return 0;
		return selectedIndex;
	}

	/**
	 * The chosen position, -1 when nothing is chosen.
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Chooses the item at position and shows its text.
	 */
	public void setSelectedIndex(int position)
	{
		// No range check: values must be set and position in range, otherwise values.get throws;
		// the list is neither scrolled nor redrawn.
		selectedIndex = position;
		setValueText(values.get(position).text);
	}

	public String getSelectedText()
	{
		return getText();
	}

	public void refreshSummary()
	{
		refreshSelectionText();
	}

	public ArrayList<SpinnerItem> getItems()
	{
		return getValues();
	}

	public void dismiss()
	{
		dismissPopup();
	}

	public void selectByValue(int id)
	{
		// Finds the first item whose value equals id. An id of -1 shows a fixed string without
		// changing selectedIndex; a match scrolls the list to it and shows its text.
		if (values == null)
			return;

		if (id == -1)
		{
			valueText.setText(getResources().getString(R.string.Local_GesturePsw_Null));
			return;
		}

		for (int i = 0; i < values.size(); i++)
		{
			if (values.get(i).value == id)
			{
				SpinnerItem item = values.get(i);
				listView.setSelection(i);
				selectedIndex = i;
				if (valueText != null)
				{
					valueText.setText(item.text);
				}
				return;
			}
		}

		// Reached only when no item carries id: the choice is cleared and the text emptied.
		selectedIndex = -1;
		if (valueText != null)
		{
			valueText.setText("");
		}
	}

	public void dismissPopup()
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public BaseAdapter getAdapter()
	{
		if (adapter != null)
		{
			return adapter;
		} else
			return null;
	}

	public void setValues(ArrayList<SpinnerItem> values)
	{
		// Builds a new adapter on each call, so multipleChoiceWithOk at this moment fixes whether
		// it edits copies; listView must exist, so createViews comes first.
		this.values = values;
		this.adapter = new SpinnerAdapter(values);
		listView.setAdapter(adapter);
	}

	/**
	 * Use this to refresh.
	 */
	public void refresh(ArrayList<SpinnerItem> values)
	{
		setValues(values);
	}

	public ArrayList<SpinnerItem> getValues()
	{
		return values;
	}

	/**
	 * Adapter over items, which in OK mode are copies of values and otherwise the very SpinnerItem
	 * objects of values, so outside OK mode toggles write straight into values.
	 */
	class SpinnerAdapter extends BaseAdapter
	{
		private ArrayList<SpinnerItem> items = null;

		/**
		 * A null list leaves items null.
		 */
		public SpinnerAdapter(ArrayList<SpinnerItem> arrayList)
		{
			if (arrayList == null)
				return;

			items = new ArrayList<SpinnerItem>();

			// With an OK button the choices are edited on copies until confirmed
			if (multipleChoiceWithOk)
			{
				for (int i = 0; i < arrayList.size(); i++)
				{
					SpinnerItem copy = new SpinnerItem();
					copy.text = arrayList.get(i).text;
					copy.value = arrayList.get(i).value;
					copy.checked = arrayList.get(i).checked;
					items.add(copy);
				}
			} else
			{
				items.addAll(arrayList);
			}

		}

		/**
		 * Resyncs before each show. In OK mode only checked flags are copied back from the values
		 * field (not the argument), and only when the sizes match; otherwise items is refilled
		 * with the argument's objects.
		 */
		public void updateItems(ArrayList<SpinnerItem> arrayList)
		{
			if (arrayList == null)
				return;

			if (multipleChoiceWithOk)
			{
				if (values.size() == items.size())
				{
					for (int i = 0; i < items.size(); i++)
					{
						items.get(i).checked = values.get(i).checked;
					}
				}
			} else
			{
				items.clear();
				items.addAll(arrayList);
			}

			notifyDataSetChanged();
		}

		public ArrayList<SpinnerItem> getItems()
		{
			return items;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class ItemHolder
		{
			TextView label;
			SaveButton checkBox;
			ImageView divider;
		}

		/**
		 * Recycles row views: a new row gets a label, a check box and a one-pixel divider kept in
		 * an ItemHolder tag, and each call then refills them for position. Row and check box ids
		 * are set to the position so the click listeners can find their item by getId().
		 */
		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View view, ViewGroup parent)
		{
			View itemView = view;
			ItemHolder holder = null;
			if (itemView == null)
			{
				itemView = new AbsoluteLayout(getContext());

				holder = new ItemHolder();
				holder.label = new TextView(getContext());
				holder.label.setTextSize(AppConfig.normalTextSize);
				holder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
				AbsoluteLayout.LayoutParams llp = new AbsoluteLayout.LayoutParams(popupWidth - tickMargin - textPadding * 2, rowHeight,
						textPadding, 0);
				holder.label.setLayoutParams(llp);

				holder.label.setGravity(Gravity.CENTER);
				holder.label.setLines(1);
				holder.label.setEllipsize(TextUtils.TruncateAt.END);
				((AbsoluteLayout) itemView).addView(holder.label);

				holder.checkBox = new SaveButton(getContext());
				holder.checkBox.setLayoutParams(new android.widget.AbsoluteLayout.LayoutParams(tickMargin + horizontalPadding*2, rowHeight, popupWidth  - tickMargin - textPadding -horizontalPadding, 0));
				((AbsoluteLayout) itemView).addView(holder.checkBox);
				holder.checkBox.configure(R.drawable.tick_off_gray, R.drawable.checked_on, -1, true, tickMargin + horizontalPadding*2, tickMargin,
						rowHeight, tickMargin);
				holder.checkBox.setTag(false);
				holder.checkBox.setCustomClickListener(new OnButtonClickListener()
				{
					@Override
					public void onButtonClick(View v, boolean isTouchInside)
					{
						// Check-box tap: flips the item, clears the select-all box when the item
						// is now off, and sets it only when every item is now on.
						int index = v.getId();
						if (items != null && index >= 0 && index < items.size())
						{
							items.get(index).checked = !items.get(index).checked;
							if (!items.get(index).checked)
							{
								selectAllBox.setTag(false);
								selectAllBox.setImageResource(R.drawable.image_edit_ok);
							} else
							{
								if (items != null)
								{
									boolean allSelected = true;
									for (int i = 0; i < items.size(); i++)
									{
										if (!items.get(i).checked)
										{
											allSelected = false;
											break;
										}
									}
									if (allSelected)
									{
										selectAllBox.setTag(true);
										selectAllBox.setImageResource(R.drawable.tick_on);
									}
								}
							}
						}
						notifyDataSetChanged();
					}
				});

				holder.divider = new ImageView(getContext());
				holder.divider.setLayoutParams(new android.widget.AbsoluteLayout.LayoutParams(popupWidth - horizontalPadding * 2, 1, horizontalPadding,
						rowHeight - 1));
				holder.divider.setBackgroundColor(getResources().getColor(R.color.common_line));
				((AbsoluteLayout) itemView).addView(holder.divider);

				itemView.setTag(holder);
			} else
			{
				holder = (ItemHolder) itemView.getTag();
			}

			// An out-of-range position returns the row unfilled.
			if (position > (items.size() - 1) || position < 0)
				return itemView;

			// Multiple-choice rows are left-aligned and narrowed by tickMargin to make room for
			// the check box; single-choice rows centre the text across the popup.
			if (multipleChoice || multipleChoiceWithOk)
			{
				holder.label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.checkBox.setVisibility(View.VISIBLE);
				AbsoluteLayout.LayoutParams llp = new AbsoluteLayout.LayoutParams(popupWidth - tickMargin - textPadding * 2, rowHeight,
						textPadding, 0);
				holder.label.setLayoutParams(llp);
			} else
			{
				holder.label.setGravity(Gravity.CENTER);
				holder.checkBox.setVisibility(View.INVISIBLE);
				AbsoluteLayout.LayoutParams llp = new AbsoluteLayout.LayoutParams(popupWidth - textPadding * 2, rowHeight,
						textPadding, 0);
				holder.label.setLayoutParams(llp);
			}

			SpinnerItem item = items.get(position);
			holder.label.setText(item.text);

			if (item.checked)
			{
				holder.checkBox.setImageResource(R.drawable.checked_on);
				holder.label.setTextColor(getResources().getColor(R.color.common_button_click));
			} else
			{
				holder.checkBox.setImageResource(R.drawable.tick_off_gray);
				holder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
			}

			itemView.setId(position);
			holder.checkBox.setId(position);

			// In single-choice mode the highlight follows selectedIndex, overriding the colour
			// chosen from the checked flag above.
			if (!(multipleChoice || multipleChoiceWithOk))
			{
				if (selectedIndex == position)
				{
					holder.label.setTextColor(getResources().getColor(R.color.common_button_click));
				} else
				{
					holder.label.setTextColor(getResources().getColor(R.color.dialogSpinner_text));
				}
			}

			holder.divider.setVisibility(View.VISIBLE);

			itemView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Row tap; selectedIndex is written in every mode. Single choice shows the
					// text, calls onItemSelected, dismisses, calls onItemPicked and highlights the
					// label when showName is set; multiple choice flips the item and recomputes
					// the select-all box from all items.
					selectedIndex = v.getId();

					if (!(multipleChoice || multipleChoiceWithOk))
					{
						if (adapter != null)
						{
							SpinnerItem picked = items.get(v.getId());
							if (picked != null)
							{
								setValueText(picked.text);
							}
							if (itemInterface != null)
							{
								itemInterface.onItemSelected(DialogSpinner.this, adapter, v.getId(), viewId);
							}

							if (dialog != null)
							{
								dialog.dismiss();
							}

							if (itemInterface != null)
							{
								itemInterface.onItemPicked(v.getId());
							}
							if (showName)
								setValueHighlighted(true);
						}
					} else
					{
						if (adapter != null)
						{
							items.get(v.getId()).checked = (!items.get(v.getId()).checked);
						}

						if (items != null)
						{
							boolean allSelected = true;
							for (int i = 0; i < items.size(); i++)
							{
								if (!items.get(i).checked)
								{
									allSelected = false;
									break;
								}
							}
							if (allSelected)
							{
								selectAllBox.setTag(true);
								selectAllBox.setImageResource(R.drawable.tick_on);
							} else
							{
								selectAllBox.setTag(false);
								selectAllBox.setImageResource(R.drawable.image_edit_ok);
							}
						}
					}
					notifyDataSetChanged();
				}
			});

			return itemView;
		}
	}

	/**
	 * Set by createTopViews and null until then, so setTriangleVisible needs createViews first.
	 */
	private TextView triangleView;

	private boolean triangleVisible = true;

	/**
	 * Sets whether this triangle is visible.
	 */
	public void setTriangleVisible(boolean visible)
	{
		// Showing acts only when the view is hidden or gone; hiding always uses INVISIBLE, which
		// keeps its space in the layout.
		if (visible == true)
		{
			if (triangleView.getVisibility() == View.GONE || triangleView.getVisibility() == View.INVISIBLE)
			{
				triangleView.setVisibility(View.VISIBLE);
				triangleVisible = true;
			}
		} else
		{
			triangleView.setVisibility(View.INVISIBLE);
			triangleVisible = false;
		}
	}

	public interface OnShowPopupWindowListener
	{
	}

	public void setOnShowPopupWindowListener(OnShowPopupWindowListener listener)
	{
		popupListener = listener;
	}

	/**
	 * When true, a single-choice pick also highlights the row label through setValueHighlighted.
	 */
	private boolean showName = true;

	public void setIsShowNameSelect(boolean show)
	{
		this.showName = show;
	}
}
