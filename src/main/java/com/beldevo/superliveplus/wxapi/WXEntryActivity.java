/*
 * Shows a share panel for an image or text handed over in the launching intent, and sends it to
 * another app through an ACTION_SEND intent. onCreate loads the share targets from a config file
 * or from defaults, reads the payload by share_type, and setupViews lays out a grid of the enabled
 * targets sized by updateSizes. Tapping a target builds the intent from shareType and the target's
 * type. The configure target posts to uiHandler, which opens an overlay list where targets are
 * switched on or off and then saved back to the file. Both adapters share shareItems and
 * visibleShareItems, and a gesture lock view is raised when the app returns to the foreground.
 */
package com.beldevo.superliveplus.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.network.AppStatusRecevier;
import com.beldevo.network.AppStatusService;
import com.beldevo.skin.HorizontialListView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppStatusListener;
import unnamed.CheckChangeListener;
import unnamed.CheckItemView;
import unnamed.DeviceInfo;
import unnamed.GesturePasswordView;
import unnamed.GlobalUnit;
import unnamed.ImageLoader;
import unnamed.LayoutConstants;
import unnamed.OnButtonClickListener;
import unnamed.PushEvent;
import unnamed.SaveButton;
import unnamed.ScrollContentLayout;
import unnamed.ShareEventListener;
import unnamed.ShareRecord;
import unnamed.ShareResultListener;

/**
 * The activity is passed three times to GesturePasswordView when that view is built. Push events
 * and sensor-orientation requests come back through the interface methods at the end of the class;
 * the other share callbacks are empty.
 */
public class WXEntryActivity extends Activity implements ShareEventListener, ShareResultListener, View.OnClickListener {
	/**
	 * One share target. type is the numeric code that the click handler and the config parser
	 * switch on; 7 opens the configure list and 9 sends by email. enabled decides whether
	 * rebuildVisibleItems puts the item in the grid, and the two resource ids pick its drawable
	 * and its label string.
	 */
	class ShareItem {
		public boolean enabled;
		public int iconRes;
		public int labelRes;
		public int type;

		/**
		 * Used by loadShareItems, which fills the fields one by one while parsing. A type outside
		 * the parser's switch keeps zero resource ids.
		 */
		public ShareItem() {
		}

		public ShareItem(int type, int iconRes, int labelRes, boolean enable) {
			this.type = type;
			this.iconRes = iconRes;
			this.labelRes = labelRes;
			this.enabled = enable;
		}
	}

	/**
	 * Backs the checkbox list in the configure overlay, where each share target can be switched on
	 * or off.
	 */
	class ShareAdapter extends BaseAdapter {
		class ItemHolder {
			CheckItemView checkBox;
			ImageView iconView;
			TextView labelView;
			ImageView dividerView;
		}

		private Context context;
		private ArrayList<ShareItem> items = new ArrayList<ShareItem>();

		public ShareAdapter(Context context, ArrayList<ShareItem> items) {
			super();
			// A new list holding the same ShareItem references as shareItems. Toggling a checkbox
			// therefore changes the shared objects at once, and applyConfigureOverlay can clear
			// shareItems and refill it from this list without losing entries.
			this.items.addAll(items);
			this.context = context;
		}

		/**
		 * Read by applyConfigureOverlay to write the edited flags back into shareItems, in the
		 * same order.
		 */
		public ArrayList<ShareItem> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds each row once as an absolute layout sized from the fields updateSizes fills, then
		 * rebinds recycled rows through the ItemHolder tag. The icon sits itemIconLeft from the
		 * left edge. The label starts at iconSize + 2 × itemIconLeft and runs up to the checkbox,
		 * which sits one itemIconLeft in from the right edge. All three are centred vertically in
		 * itemHeight, and the divider covers the last dividerHeight pixels.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ItemHolder holder = null;
			if (convertView == null) {
				view = new AbsoluteLayout(context);
				view.setLayoutParams(new AbsListView.LayoutParams(AppConfig.screenWidth, itemHeight));
				holder = new ItemHolder();
				// add share icon
				holder.iconView = new ImageView(context);
				((AbsoluteLayout) view).addView(holder.iconView,
						new AbsoluteLayout.LayoutParams(iconSize, iconSize, itemIconLeft, (itemHeight - iconSize) / 2));
				// add check box
				holder.checkBox = new CheckItemView(context);
				// add share name
				holder.labelView = new TextView(context);
				holder.labelView.setTextSize(AppConfig.normalTextSize);
				holder.labelView.setTextColor(context.getResources().getColor(R.color.common_text));
				holder.labelView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				((AbsoluteLayout) view).addView(holder.labelView, new AbsoluteLayout.LayoutParams(
								AppConfig.screenWidth - itemIconLeft * 2 - iconSize - checkBoxWidth, itemHeight,
								iconSize + itemIconLeft * 2, 0));
				((AbsoluteLayout) view).addView(holder.checkBox,
						new AbsoluteLayout.LayoutParams(checkBoxWidth, checkBoxHeight,
								AppConfig.screenWidth - itemIconLeft * 1 - checkBoxWidth, (itemHeight - checkBoxHeight) / 2));
				holder.checkBox.setup(null, 1);
				// add item divider
				holder.dividerView = new ImageView(context);
				((AbsoluteLayout) view).addView(holder.dividerView,
						new AbsoluteLayout.LayoutParams(AppConfig.screenWidth - itemIconLeft * 2, dividerHeight,
								itemIconLeft, itemHeight - dividerHeight));
				holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.common_line));
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (ItemHolder) view.getTag();
			}
			// update item data
			ShareItem item = items.get(position);
			// the "more" item is not configurable
			if (item.type == 7) {
				// Hidden rather than removed, so positions still match items. Because the row
				// never shows, its enabled flag cannot be switched from this list.
				view.setVisibility(View.GONE);

			} else {
				view.setVisibility(View.VISIBLE);
			}
			// Recycled rows still carry the previous item's state, so every field is rebound on
			// each call.
			holder.checkBox.setChecked(item.enabled);
			holder.iconView.setBackgroundResource(item.iconRes);
			holder.labelView.setText(context.getResources().getString(item.labelRes));
			// update check box style
			holder.checkBox.setOnCheckChangeListener(new CheckChangeListener() {

				// Replaced on every bind, so the captured position always matches the row now
				// shown. It writes straight into the shared ShareItem.
				@Override
				public void onCheckChanged(CheckItemView checkBox, int id, boolean enable) {
					// update data source
					items.get(position).enabled = enable;
				}
			});
			return view;
		}

	}

	/**
	 * Backs the share grid in portrait or the horizontal list in landscape. It keeps the exact
	 * list it is given, visibleShareItems, so rebuildVisibleItems must refill that list in place
	 * for notifyDataSetChanged to show the change.
	 */
	class ShareGridAdapter extends BaseAdapter {
		class GridItemHolder {
			LinearLayout container;

			ImageView iconView;

			TextView labelView;
		}

		private Context context;
		private ArrayList<ShareItem> items;

		public ShareGridAdapter(Context context, ArrayList<ShareItem> items) {
			super();
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			// With an empty list there is nothing to return, so null is given instead of indexing.
			if (items.size() == 0)
				return null;
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			GridItemHolder holder = null;
			if (convertView == null) {
				// Landscape and portrait cells differ only in padding. Portrait fixes a top pad
				// here, while landscape sets padding by position further down, because a recycled
				// cell can land in the first slot.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					holder = new GridItemHolder();
					holder.container = new LinearLayout(context);
					holder.container.setGravity(Gravity.CENTER);
					holder.container.setOrientation(LinearLayout.VERTICAL);
					holder.iconView = new ImageView(context);
					holder.iconView.setLayoutParams(new ViewGroup.LayoutParams(itemIconSize, itemIconSize));
					holder.container.addView(holder.iconView);
					holder.labelView = new TextView(context);
					holder.labelView.setGravity(Gravity.CENTER);
					holder.labelView.setLayoutParams(new ViewGroup.LayoutParams(itemTextWidth, itemTextHeight));
					holder.labelView.setTextSize(AppConfig.smallTextSize);
					holder.labelView.setTextColor(context.getResources().getColor(R.color.common_text));
					holder.container.addView(holder.labelView);
					view = holder.container;
					view.setTag(holder);
				} else {
					holder = new GridItemHolder();
					holder.container = new LinearLayout(context);
					holder.container.setGravity(Gravity.CENTER);
					holder.container.setPadding(0, itemVerticalPadding, 0, 0);
					holder.container.setOrientation(LinearLayout.VERTICAL);
					holder.iconView = new ImageView(context);
					holder.iconView.setLayoutParams(new ViewGroup.LayoutParams(itemIconSize, itemIconSize));
					holder.container.addView(holder.iconView);
					holder.labelView = new TextView(context);
					holder.labelView.setGravity(Gravity.CENTER);
					holder.labelView.setLayoutParams(new ViewGroup.LayoutParams(itemTextWidth, itemTextHeight));
					holder.labelView.setTextSize(AppConfig.smallTextSize);
					holder.labelView.setTextColor(context.getResources().getColor(R.color.common_text));
					holder.container.addView(holder.labelView);
					view = holder.container;
					view.setTag(holder);
				}
			} else {

				view = convertView;
				holder = (GridItemHolder) view.getTag();
			}

			// Landscape only: the first cell gets 1.5 × itemIconLeft of left padding and later
			// cells get 2 × itemIconLeft, with itemVerticalPadding above and below. This is why
			// the landscape shareListHeight counts the padding twice.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (position == 0)
					holder.container.setPadding(itemIconLeft * 3 / 2, itemVerticalPadding, 0, itemVerticalPadding);
				else if (position < items.size() && position > 0)
					holder.container.setPadding(itemIconLeft * 2, itemVerticalPadding, 0, itemVerticalPadding);
				else if (position == items.size())
					holder.container.setPadding(0, itemVerticalPadding, itemIconLeft * 3 / 2, itemVerticalPadding);
			}

			// Captured so the click listener acts on the item bound now; the listener is replaced
			// on every bind.
			final int type = items.get(position).type;

			holder.iconView.setImageResource(items.get(position).iconRes);
			holder.labelView.setText(context.getResources().getString(items.get(position).labelRes));

			// Clicks land on the icon, not on the whole cell. The item type chooses the target
			// app, and shareType, read from the launching intent, chooses the payload.
			holder.iconView.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					// The configure overlay is opened through uiHandler rather than directly, so
					// it is built on a later pass of the main loop after this click has finished.
					if (type == 7) {
						// show configure list
						uiHandler.sendEmptyMessage(0);

					} else if (type == 9) {
						// share by email
						Intent data = new Intent(Intent.ACTION_SEND);
						// Email path: builds one ACTION_SEND intent and asks the package manager
						// which activities accept it. The first activity whose package starts with
						// com.android.email is started directly; if there is none, a system
						// chooser is shown. Any other shareType sends nothing.
						switch (shareType) {
						// share by image
						case 5:
						case 1: {

							data.setType("plain/text");
							data.putExtra(Intent.EXTRA_EMAIL, "");
							data.putExtra(Intent.EXTRA_SUBJECT, "");
							// Attaches the image as a file URI. imagePath comes from
							// share_image_path or, for shareType 5, from the masked copy made in
							// onCreate.
							data.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
							List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(data, PackageManager.MATCH_DEFAULT_ONLY);
							String packageName;
							for (ResolveInfo info : resInfo) {
								packageName = info.activityInfo.packageName;
								if (packageName.startsWith("com.android.email")) {
									data.setClassName(info.activityInfo.packageName, info.activityInfo.name);
									startActivity(data);
									return;
								}
							}
							startActivity(Intent.createChooser(data, ""));
							break;
						}
						// share by text
						case 2:
						case 4: {

							data.setType("plain/text");
							// Type 4 sends the share_text extra. Type 2 joins the description and
							// the URL with no separator: a description of "Look " and a URL of
							// "abc" give "Look abc".
							String body = shareType == 4 ? shareText : shareDescription + shareUrl;
							data.putExtra(Intent.EXTRA_SUBJECT, "");
							data.putExtra(Intent.EXTRA_TEXT, body);
							List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(data, PackageManager.MATCH_DEFAULT_ONLY);
							String packageName;
							for (ResolveInfo info : resInfo) {
								packageName = info.activityInfo.packageName;
								if (packageName.startsWith("com.android.email")) {
									data.setClassName(info.activityInfo.packageName, info.activityInfo.name);
									startActivity(data);
									return;
								}
							}
							startActivity(Intent.createChooser(data, ""));
							break;
						}
						default:
							break;
						}
					} else {
						// Non-email path: first build the payload by shareType, then aim it at one
						// app by item type, then start it.
						Intent data = null;
						switch (shareType) {
						// share by image
						case 5:
						case 1: {
							data = new Intent(Intent.ACTION_SEND);
							data.setType("image/*");
							data.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
							// WhatsApp gets the image through the media store
							if (type == 8) {
								data = new Intent(Intent.ACTION_SEND);
								data.setType("image/*");
								// Decodes the file and inserts a copy into the shared image store.
								// The content URI string returned by insertImage goes on a fresh
								// intent, which replaces the one carrying the file URI.
								Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
								String stored = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
								// A null result means the insert failed. Message 111 with obj 2
								// shows the share-failed tip, and nothing is started.
								if (stored == null) {
									uiHandler.obtainMessage(111, 2).sendToTarget();
									return;
								}
								Uri url = Uri.parse(stored);
								data.putExtra(Intent.EXTRA_STREAM, url);
							}
							break;
						}
						// share by text
						case 2:
						case 4: {

							data = new Intent(Intent.ACTION_SEND);
							data.setType("text/plain");
							String body = shareType == 4 ? shareText : shareDescription + shareUrl;
							data.putExtra(Intent.EXTRA_TEXT, body);
							break;
						}
						default:
							break;
						}

						// add extra for specific share item
						switch (type) {
						// WeChat
						case 2: {
							// Types 2, 3 and 4 name an exact component. Types 5, 6 and 8 only
							// restrict the package and let the system pick the activity inside it.
							ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
							if (data != null)
								data.setComponent(comp);
							break;
						}
						// QQ
						case 3: {
							ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
							if (data != null)
								data.setComponent(comp);
							break;
						}
						// WeChat moments
						case 4: {
							ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
							if (data != null)
								data.setComponent(comp);
							break;
						}
						// Twitter
						case 5: {
							if (data != null)
								data.setPackage("com.twitter.android");
							break;
						}
						// Facebook
						case 6: {
							if (data != null)
								data.setPackage("com.facebook.katana");
							break;
						}
						// WhatsApp
						case 8: {
							if (data != null)
								data.setPackage("com.whatsapp");
							break;
						}
						default:
							break;
						}

						// If the chosen app or component is not installed, the
						// ActivityNotFoundException becomes message 111 with obj 7, which shows
						// the install-app tip.
						try {
							startActivity(data);
						} catch (ActivityNotFoundException ex) {
							// show tip
							Message msg = uiHandler.obtainMessage();
							msg.obj = 7;
							msg.what = 111;
							uiHandler.sendMessage(msg);
						}

					}
				}
			});
			return view;
		}

	}

	/**
	 * Filled from intent extras in onCreate: title, description and URL for shareType 2, text for
	 * shareType 4.
	 */
	String shareTitle;
	String shareDescription;
	String shareUrl;
	String shareText;

	private final int modeDefault = 1;

	private final int modeSecondary = 2;

	// share list item height

	private int itemHeight;
	// share list check box width

	private int checkBoxWidth;
	// share list item divider height

	private int dividerHeight;
	// share list icon left margin

	private int itemIconLeft;
	// share list icon size

	private int iconSize;
	// title bar height

	private int titleBarHeight;
	// title button side padding

	private int titleButtonPadding;
	// share content type from the intent

	private int shareType = 0;
	// store share item records
	private ArrayList<ShareItem> shareItems;
	/**
	 * The enabled entries of shareItems: the same objects, in the same order. The grid adapter
	 * holds this exact list.
	 */
	private ArrayList<ShareItem> visibleShareItems;
	// store download mode item records
	private ArrayList<String> downloadLabels;
	// number of share items expected in the config file
	private int shareItemCount = 7;

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy. Its listener calls
	 * onAppForeground.
	 */
	private AppStatusRecevier statusReceiver;

	private int checkBoxHeight;
	private int titleIconSize;
	private int titleLeftPadding;
	private int itemIconSize;
	private int itemTextWidth;
	private int itemTextHeight;
	private int bottomBarHeight;
	private int itemVerticalPadding;
	private int shareListHeight;
	private Intent serviceIntent = null;
	/**
	 * Set by onAppForeground and cleared by showGestureLock or setSensorOrientation. While it is
	 * true, showGestureLock puts up the gesture lock and onConfigurationChanged may skip a
	 * rebuild.
	 */
	public boolean pendingRefresh = false;
	private ShareAdapter configureAdapter;
	private ShareGridAdapter shareGridAdapter;
	private GesturePasswordView gestureView = null;
	private AbsoluteLayout overlayLayout;
	private ScrollContentLayout rootLayout;
	private TextView titleView;
	private SaveButton backButton;
	private TextView cancelButton;
	/**
	 * Runs on the thread that created the activity. For what 111, obj carries an Integer that
	 * picks a tip: 2 for share failed, 7 for install app, and any other value shows nothing. For
	 * what 0, the configure overlay opens.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// share app could not be started
			case 111:
				int type = (Integer) msg.obj;
				String tip = null;
				switch (type) {
				case 2: {
					tip = getResources().getString(R.string.WXEntry_Share_Failed);
					break;
				}
				case 7: {
					tip = getResources().getString(R.string.WXEntry_Install_App);
					break;
				}
				default:
					break;
				}
				if (tip != null)
					rootLayout.showTip(WXEntryActivity.this, tip);
				break;
			// show share configure list
			case 0:

				showConfigureOverlay();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The image to share. It is set in onCreate for shareType 1, 2 and 5, and closeActivity
	 * deletes it when shareType is 5.
	 */
	private String imagePath;

	/**
	 * Scales the layout unit constants to the screen using integer division. Lengths along the
	 * long side use the long dimension over 1136, and lengths along the short side use the short
	 * dimension over 640. If AppConfig's stored width and height disagree with the orientation,
	 * AppConfig.adjustOrientation is called first, so every size comes from matching dimensions.
	 */
	private void updateSizes() {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (AppConfig.screenWidth < AppConfig.screenHeight)
				AppConfig.adjustOrientation(orientation, this);
			Log.i("ipccamera", "WXEntryActivity-width:" + AppConfig.screenWidth + ";height:" + AppConfig.screenHeight);

			itemHeight = (LayoutConstants.itemHeightUnit * AppConfig.screenWidth) / 1136;
			checkBoxHeight = (LayoutConstants.checkBoxHeightUnit * AppConfig.screenWidth) / 1136;
			checkBoxWidth = (LayoutConstants.checkBoxWidthUnit * AppConfig.screenWidth) / 1136;

			dividerHeight = 1;

			itemIconLeft = (LayoutConstants.sidePaddingUnit * AppConfig.screenHeight) / 640;
			iconSize = (LayoutConstants.iconUnit * AppConfig.screenWidth) / 1136;
			titleBarHeight = (LayoutConstants.titleBarUnit * AppConfig.screenWidth) / 1136;
			titleIconSize = (LayoutConstants.iconUnit * AppConfig.screenWidth) / 1136;
			titleLeftPadding = titleIconSize;
			titleButtonPadding = (LayoutConstants.sidePaddingUnit * AppConfig.screenHeight) / 640;
			// Example for landscape 1920×1080: itemIconSize = 80*1080/640 = 135, itemTextHeight =
			// 50*1920/1136 = 84, and itemVerticalPadding = 30*1920/1136 = 50. So shareListHeight =
			// 135 + 84 + 2*50 = 319, one row with padding above and below.
			itemIconSize = (80 * AppConfig.screenHeight) / 640;
			itemTextWidth = (120 * AppConfig.screenHeight) / 640;
			itemTextHeight = (50 * AppConfig.screenWidth) / 1136;
			bottomBarHeight = (90 * AppConfig.screenWidth) / 1136;
			itemVerticalPadding = (30 * AppConfig.screenWidth) / 1136;
			shareListHeight = itemIconSize + itemTextHeight + itemVerticalPadding * 2;
		} else {
			if (AppConfig.screenWidth > AppConfig.screenHeight)
				AppConfig.adjustOrientation(orientation, this);
			Log.i("ipccamera", "WXEntryActivity-width:" + AppConfig.screenWidth + ";height:" + AppConfig.screenHeight);

			// get share list item height

			itemHeight = (LayoutConstants.itemHeightUnit * AppConfig.screenHeight) / 1136;
			// get share list check box height and width

			checkBoxHeight = (LayoutConstants.checkBoxHeightUnit * AppConfig.screenHeight) / 1136;
			checkBoxWidth = (LayoutConstants.checkBoxWidthUnit * AppConfig.screenHeight) / 1136;
			// get share list item divider height

			dividerHeight = 1;
			// get share list icon left margin

			itemIconLeft = (LayoutConstants.sidePaddingUnit * AppConfig.screenWidth) / 640;
			// get share list icon size

			iconSize = (LayoutConstants.iconUnit * AppConfig.screenHeight) / 1136;
			// get title bar height

			titleBarHeight = (LayoutConstants.titleBarUnit * AppConfig.screenHeight) / 1136;
			// get title icon size and paddings
			titleIconSize = (LayoutConstants.iconUnit * AppConfig.screenHeight) / 1136;
			titleLeftPadding = titleIconSize;
			titleButtonPadding = (LayoutConstants.sidePaddingUnit * AppConfig.screenWidth) / 640;

			// Example for portrait 1080×1920: itemIconSize = 135, itemTextWidth = 120*1080/640 =
			// 202, itemTextHeight = 84 and itemVerticalPadding = 50. So shareListHeight = (135 +
			// 84 + 50) * 2 = 538, room for two rows of the four-column grid with a top pad each.
			itemIconSize = (80 * AppConfig.screenWidth) / 640;
			itemTextWidth = (120 * AppConfig.screenWidth) / 640;
			itemTextHeight = (50 * AppConfig.screenHeight) / 1136;
			bottomBarHeight = (90 * AppConfig.screenHeight) / 1136;
			itemVerticalPadding = (30 * AppConfig.screenHeight) / 1136;
			shareListHeight = (itemIconSize + itemTextHeight + itemVerticalPadding) * 2;
			listSpacing = AppConfig.screenWidth - itemIconLeft * 4;
			listPadding = itemHeight * 2;
		}

	}

	/**
	 * Rebuilds shareItems from the config file, which holds one line per item in the form
	 * type#@#enabled followed by CRLF. Defaults from createDefaultItems are used instead when the
	 * file is missing or yields a different number of items than shareItemCount, which onCreate
	 * must set first. The method then derives visibleShareItems and the two download labels.
	 */
	private void loadShareItems() {
		File shareFiles = new File(AppConfig.dataDir + AppConfig.shareConfigName);
		// parse share config file if it exists
		shareItems = new ArrayList<WXEntryActivity.ShareItem>();
		if (shareFiles.exists()) {
			// load content
			String path = AppConfig.dataDir + AppConfig.shareConfigName;
			String content = AppConfig.readText(path);
			// nothing stored: the item count check below falls back to the defaults
			if (content == null)
				content = "";

			String line = null;
			int index = -1;
			// Each pass cuts at the next CRLF. The remainder still starts with the LF, which the
			// next line's trim removes. Text after the last CRLF is never parsed; saveShareItems
			// ends every line with CRLF. For example, "5#@#true" gives type 5 with enabled true.
			while ((index = content.indexOf("\r\n")) != -1) {
				ShareItem source = new ShareItem();
				line = content.substring(0, index).trim();
				content = content.substring(index + 1, content.length());
				String typeString = null;
				int seperatorIndex = -1;
				// A line without the separator ends parsing. The items read so far then usually
				// fail the count check, and the defaults are used.
				if ((seperatorIndex = line.indexOf("#@#")) == -1)
					break;
				typeString = line.substring(0, seperatorIndex);
				source.type = Integer.parseInt(typeString);
				String enableString = line.substring(seperatorIndex + "#@#".length(), line.length());
				// Any text other than true, in any letter case, parses as false, so a damaged flag
				// hides the item.
				source.enabled = Boolean.parseBoolean(enableString);
				switch (source.type) {
				// QQ
				case 3: {
					source.iconRes = R.drawable.share_qq;
					source.labelRes = R.string.No_Use_QQ;
					break;
				}
				// Twitter
				case 5: {
					source.iconRes = R.drawable.share_twitter;
					source.labelRes = R.string.Image_Share_Twitter;
					break;
				}
				// Facebook
				case 6: {
					source.iconRes = R.drawable.share_facebook;
					source.labelRes = R.string.Image_Share_Facebook;
					break;
				}
				// email
				case 9: {
					source.iconRes = R.drawable.share_email;
					source.labelRes = R.string.Configure_Alarm_Trigger_Email;
					break;
				}
				// WeChat
				case 2: {
					source.iconRes = R.drawable.share_weichat;
					source.labelRes = R.string.Image_Share_Wechat;
					break;
				}
				// WhatsApp
				case 8: {
					source.iconRes = R.drawable.share_whatsapp;
					source.labelRes = R.string.No_Use_WhatsApp;
					break;
				}
				// more
				case 7: {
					source.iconRes = R.drawable.share_more;
					source.labelRes = R.string.Image_Share_Configure;
					break;
				}
				default:
					break;
				}
				shareItems.add(source);
			}
			// Rejects files written for a different item set. For example, a file with 7 stored
			// items is discarded when the extra share types are off and 5 items are expected.
			if (shareItems.size() != shareItemCount) {
				shareItems.clear();
				createDefaultItems();
			}
		} else {
			createDefaultItems();
		}
		// create visible item set
		visibleShareItems = new ArrayList<WXEntryActivity.ShareItem>();
		rebuildVisibleItems();
		downloadLabels = new ArrayList<String>();
		downloadLabels.add(getResources().getString(R.string.Image_Share_Download_URL));
		downloadLabels.add(getResources().getString(R.string.Image_Share_Download_QRCode));

	}

	/**
	 * Appends rather than replaces, so callers clear shareItems first. It gives 7 items with the
	 * extra share types on and 5 without, matching the shareItemCount set in onCreate. The
	 * configure item comes last and is always enabled.
	 */
	private void createDefaultItems() {
		shareItems.add(new ShareItem(5, R.drawable.share_twitter, R.string.Image_Share_Twitter, true));
		shareItems.add(new ShareItem(6, R.drawable.share_facebook, R.string.Image_Share_Facebook, true));
		shareItems.add(new ShareItem(8, R.drawable.share_whatsapp, R.string.No_Use_WhatsApp, true));
		if (AppConfig.showExtraShare){
			shareItems.add(new ShareItem(2, R.drawable.share_weichat, R.string.Image_Share_Wechat, true));
			shareItems.add(new ShareItem(3, R.drawable.share_qq, R.string.No_Use_QQ, true));
		}
		shareItems.add(new ShareItem(9, R.drawable.share_email, R.string.Configure_Alarm_Trigger_Email, true));
		shareItems.add(new ShareItem(7, R.drawable.share_more, R.string.Image_Share_Configure, true));

	}

	/**
	 * Overwrites the config file in list order, writing each item as type#@#enabled followed by
	 * CRLF, the format loadShareItems reads. Returns false if AppConfig.prepareFile fails or the
	 * write throws. The finally block closes the writer in either case.
	 */
	private boolean saveShareItems() {
		boolean result = false;
		if (!AppConfig.prepareFile(AppConfig.shareConfigName))
			return result;
		FileWriter writer = null;
		try {
			writer = new FileWriter(AppConfig.dataDir + AppConfig.shareConfigName, false);
			StringBuffer contentBuffer = new StringBuffer();
			// store share items
			for (int i = 0; i < shareItems.size(); i++) {
				ShareItem item = shareItems.get(i);
				if (item != null) {
					contentBuffer.append(item.type);
					contentBuffer.append("#@#");
					contentBuffer.append(item.enabled);
					contentBuffer.append("\r\n");
				}
			}
			writer.write(contentBuffer.toString());
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				writer = null;
			}
		}
		return result;
	}

	/**
	 * Refills the list in place instead of replacing it, because ShareGridAdapter keeps a
	 * reference to this exact list.
	 */
	private void rebuildVisibleItems() {
		visibleShareItems.clear();
		for (int i = 0; i < shareItems.size(); i++) {
			if (shareItems.get(i).enabled)
				visibleShareItems.add(shareItems.get(i));
		}
	}

	/**
	 * Order matters here. shareItemCount must be adjusted before loadShareItems compares against
	 * it. The intent extras must be read before setupViews, which uses shareType and imagePath to
	 * choose the layout. share_type defaults to 1, and values other than 1, 2, 4 and 5 load no
	 * content.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareItemCount = AppConfig.showExtraShare?shareItemCount:shareItemCount-2;
		// load share item
		loadShareItems();
		Intent data = getIntent();
		shareType = data.getIntExtra("share_type", 1);
		switch (shareType) {
		// masked image
		case 5: {
			imagePath = data.getStringExtra("share_mask_path");
			// Replaces the incoming path with the masked file returned by applyMask; closeActivity
			// deletes that file later.
			imagePath = AppConfig.imageTool.applyMask(this, imagePath, keepAspect);
			break;
		}
		// image file
		case 1: {

			imagePath = data.getStringExtra("share_image_path");
			break;
		}
		// message with title, description, url and image
		case 2: {
			shareTitle = data.getStringExtra("share_title");
			shareDescription = data.getStringExtra("share_description");
			shareUrl = data.getStringExtra("share_url");
			imagePath = data.getStringExtra("share_image_path");

			break;
		}

		// plain text
		case 4: {
			shareText = data.getStringExtra("share_text");
			break;
		}

		default:
			break;
		}

		setupViews();
		// start app status service
		serviceIntent = new Intent(this, AppStatusService.class);
		startService(serviceIntent);

		// watch app status to show the gesture lock
		statusReceiver = new AppStatusRecevier(this, new AppStatusListener() {

			@Override
			public void onAppForeground() {
				WXEntryActivity.this.onAppForeground();

			}
		});
		statusReceiver.register();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// clear notification bar content when activity is active
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes only the notifications this app has posted.
		notificationManager.cancelAll();
		
		showGestureLock();
	}

	/**
	 * Does nothing unless pendingRefresh is set. When the gesture password is on and no lock is
	 * already active, it creates the lock view the first time, or re-adds the existing view so it
	 * is topmost, and then refreshes it. It clears pendingRefresh and AppConfig.gesturePending
	 * either way.
	 */
	private void showGestureLock() {
		if (pendingRefresh) {
			if (GlobalUnit.gesturePasswordEnabled && !AppConfig.gestureActive) {
				if (gestureView == null) {
					gestureView = new GesturePasswordView(this, this, this);
					if (rootLayout != null) {
						// The lock view is laid out in portrait. In landscape, the shared
						// AppConfig width and height are swapped and the status bar height is
						// taken off, so 1920×1080 with a 60 px bar becomes 1080×1860. This changes
						// AppConfig for every later reader.
						if (AppConfig.screenWidth > AppConfig.screenHeight) {
							int temp = AppConfig.screenWidth;
							AppConfig.screenWidth = AppConfig.screenHeight;
							AppConfig.screenHeight = temp-AppConfig.statusBarHeight;
						}
						rootLayout.addView(gestureView,
								new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
					}
					gestureView.init();
				} else {
					if (rootLayout != null) {
						// Removing the view and adding it again makes it the last child of
						// rootLayout, so it draws over anything setupViews added since.
						rootLayout.removeView(gestureView);
						rootLayout.addView(gestureView);
					}
					gestureView.reset();
					gestureView.setVisibility(View.VISIBLE);
					gestureView.bringToFront();
				}
				gestureView.refresh();
				gestureView.setGesturePswLockState(2);
				pendingRefresh = false;
			} else {
				pendingRefresh = false;
			}
			AppConfig.gesturePending = false;
		}
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (statusReceiver != null)
			statusReceiver.unregister();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Both branches return RESULT_CANCELED with the launching intent. For shareType 5, the masked
	 * image made in onCreate is also deleted and the screen slides out sideways; otherwise it
	 * slides down.
	 */
	@SuppressLint("NewApi")
	private void closeActivity() {
		if (shareType == 5) {
			if (!imagePath.equals("")) {
				File file = new File(imagePath);
				if (file.exists()) {
					file.delete();
				}
			}
			WXEntryActivity.this.setResult(RESULT_CANCELED, getIntent());
			WXEntryActivity.this.finish();
			WXEntryActivity.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else {
			WXEntryActivity.this.setResult(RESULT_CANCELED, getIntent());
			WXEntryActivity.this.finish();
			WXEntryActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With the configure overlay open, Back saves and closes the overlay and consumes the key.
	 * Otherwise Back closes the activity and still goes on to the default handling, as every other
	 * key does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			if (overlayLayout != null) {
				applyConfigureOverlay();
				return result;
			} else
				closeActivity();
			break;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	private int gestureType = 0;
	private int listSpacing;
	private int listPadding;

	/**
	 * Rebuilds the whole screen for the current orientation; onConfigurationChanged may call it
	 * again. It refreshes the sizes, clears or creates rootLayout and puts the share grid at the
	 * bottom. It then adds either an image preview with a title bar for shareType 5 or a cancel
	 * bar otherwise. Views meant to close the screen get id 1, which onClick dispatches on.
	 */
	private void setupViews() {
		orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		updateSizes();

		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));

		} else {
			rootLayout = new ScrollContentLayout(this);
			rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
		}

		int listWidth = AppConfig.screenWidth;
		// listHeight is the y offset of the share grid: the screen height less the grid, and less
		// the bottom bar when one is shown. For portrait 1920 high, bottomBarHeight is
		// 90*1920/1136 = 152 and the grid is 538, giving 1920 - 152 - 538 = 1230.
		int listHeight = shareType == 5 ? AppConfig.screenHeight - shareListHeight : AppConfig.screenHeight
				- bottomBarHeight - shareListHeight;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			shareGridAdapter = new ShareGridAdapter(this, visibleShareItems);

			HorizontialListView shareListView = new HorizontialListView(this);
			shareListView.setAdapter(shareGridAdapter);
			shareListView.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
			rootLayout.addView(shareListView,
					new AbsoluteLayout.LayoutParams(listWidth, shareListHeight, 0, listHeight));
		} else {
			GridView shareList = new GridView(this);
			// Portrait keeps an existing adapter across rebuilds, while landscape always makes a
			// new one; both wrap the same visibleShareItems list.
			if (shareGridAdapter == null)
				shareGridAdapter = new ShareGridAdapter(this, visibleShareItems);
			shareList.setAdapter(shareGridAdapter);
			rootLayout.addView(shareList, new AbsoluteLayout.LayoutParams(listWidth, shareListHeight, 0, listHeight));
			shareList.setNumColumns(4);

			shareList.setVerticalScrollBarEnabled(false);

			shareList.setHorizontalSpacing(0);
			shareList.setVerticalSpacing(0);
			shareList.setSelector(new ColorDrawable(Color.TRANSPARENT));
			shareList.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		}

		if (shareType == 5) {
			rootLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
			// add title bar
			titleView = rootLayout.createTextView(this, rootLayout, getResources()
					.getString(R.string.Help_Live_Enter_Image_View), getResources()
					.getColor(R.color.common_title_text), AppConfig.titleTextSize, Gravity.CENTER, AppConfig.screenWidth,
					titleBarHeight, 0, 0, 1);
			titleView.setBackgroundColor(getResources().getColor(R.color.common_title_bg));
			backButton = rootLayout.createButton(this, rootLayout, R.drawable.returnbtn_white,
					R.drawable.returnbtn_clicked, -1, false, new OnButtonClickListener() {

						@Override
						public void onButtonClick(View view, boolean touchInside) {

							WXEntryActivity.this.onClick(view);
						}
					}, titleButtonPadding * 2 + titleLeftPadding, titleLeftPadding, titleBarHeight, titleIconSize, 0, 0);
			backButton.setId(1);

			ImageView imageView = rootLayout.createImageView(this, rootLayout, 0,
					AppConfig.screenWidth, AppConfig.screenHeight - titleBarHeight - shareListHeight, 0, titleBarHeight, 1);
			// load bitmap
			ImageLoader.getInstance().display("file:///" + imagePath, imageView);
			imageView.setScaleType(ScaleType.FIT_CENTER);

		} else {
			// add cancel button
			cancelButton = rootLayout.createTextView(this, rootLayout, getResources().getString(
					R.string.Free_Version_Alert_Cancel), getResources().getColor(R.color.common_text),
					AppConfig.normalTextSize, Gravity.CENTER, AppConfig.screenWidth, bottomBarHeight, 0,
					AppConfig.screenHeight - bottomBarHeight, 1);
			ImageView bottomBarDivider = rootLayout.createImageView(this, rootLayout, "", AppConfig.screenWidth,
					dividerHeight, 0, AppConfig.screenHeight - bottomBarHeight, 1);
			bottomBarDivider.setBackgroundColor(getResources().getColor(R.color.common_line));
			cancelButton.setBackgroundResource(R.drawable.cfg_btn_click);
			cancelButton.setId(1);
			cancelButton.setOnClickListener(this);
			// The root itself gets id 1, so a tap on any empty area outside the grid and the bar
			// closes the activity, just as Cancel does.
			rootLayout.setId(1);
			rootLayout.setOnClickListener(this);

		}

		setContentView(rootLayout);

		// removeAllViews above took the overlay off the screen, so if it was open it is rebuilt at
		// the new sizes. Checkbox edits survive because they already live in the shared ShareItem
		// objects.
		if (overlayLayout != null) {
			overlayLayout.removeAllViews();
			overlayLayout = null;
			showConfigureOverlay();
		}

	}

	// general response function for specific widget
	@Override
	public void onClick(View v) {
		// close activity
		if (v.getId() == 1) {
			closeActivity();
		}
		// save share setting
		else if (v.getId() == 2) {
			applyConfigureOverlay();
		}
	}

	/**
	 * Called only while the overlay exists, so showConfigureOverlay has already set
	 * configureAdapter. shareItems can be cleared before the copy because configureAdapter holds
	 * its own list of the same objects. The visible list is then rebuilt in place, the grid is
	 * refreshed and the file is written.
	 */
	private void applyConfigureOverlay() {
		if (overlayLayout != null) {
			rootLayout.removeView(overlayLayout);
			overlayLayout.removeAllViews();
			overlayLayout = null;
		}
		shareItems.clear();
		shareItems.addAll(configureAdapter.getItems());
		rebuildVisibleItems();
		shareGridAdapter.notifyDataSetChanged();
		saveShareItems();
	}

	/**
	 * Stacks a full-size layer on rootLayout. Its title bar has a back icon with id 2 that applies
	 * the edits. Below it, a checkbox list screen height less titleBarHeight tall covers every
	 * share item, disabled ones included.
	 */
	private void showConfigureOverlay() {
		overlayLayout = new AbsoluteLayout(this);
		overlayLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		overlayLayout.setBackgroundColor(getResources().getColor(R.color.common_background_single));
		rootLayout.addView(overlayLayout);

		// add title bar
		AbsoluteLayout titleBar = new AbsoluteLayout(this);
		titleBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, titleBarHeight, 0, 0));
		titleBar.setBackgroundColor(getResources().getColor(AppConfig.commonBackgroundRes));
		overlayLayout.addView(titleBar);
		// create back icon
		ImageView backButton = new ImageView(this);
		backButton.setLayoutParams(new AbsoluteLayout.LayoutParams(titleButtonPadding * 2 + titleLeftPadding, titleBarHeight,
				0, 0));
		// Pads the icon so it is titleIconSize high and centred in the bar: a 100 px bar with a 60
		// px icon leaves 20 px above and below.
		backButton.setPadding(titleButtonPadding, (titleBarHeight - titleIconSize) / 2, titleButtonPadding,
				(titleBarHeight - titleIconSize) / 2);
		backButton.setScaleType(ScaleType.FIT_XY);
		backButton.setImageResource(R.drawable.returnbtn_white);
		backButton.setId(2);
		titleBar.addView(backButton);
		backButton.setOnClickListener(this);

		ListView shareList = new ListView(this);
		shareList.setCacheColorHint(Color.TRANSPARENT);
		shareList.setScrollingCacheEnabled(false);
		shareList.setBackgroundColor(Color.TRANSPARENT);
		shareList.setDividerHeight(0);
		shareList.setSelector(R.drawable.info_listview_shape);
		configureAdapter = new ShareAdapter(this, shareItems);
		shareList.setAdapter(configureAdapter);
		overlayLayout.addView(shareList, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
				AppConfig.screenHeight - titleBarHeight, 0, titleBarHeight));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Set at the start of setupViews and read by updateSizes and by both adapters; it stays -1
	 * until the first setup.
	 */
	int orientation = -1;
	/**
	 * Passed to applyMask in onCreate.
	 */
	private boolean keepAspect = true;
	/**
	 * Android calls this only for changes the activity declares it handles. When a gesture lock is
	 * pending and the device turns to landscape, the rebuild is skipped. Otherwise the AppConfig
	 * dimensions are adjusted, the screen is rebuilt and any pending lock is shown.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (GlobalUnit.gesturePasswordEnabled && pendingRefresh && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else {
			AppConfig.adjustOrientation(newConfig.orientation, this);
			setupViews();
			showGestureLock();
		}
	}

	/**
	 * Marks a lock as due and pauses a lock view already on screen. showGestureLock then re-adds
	 * that view and resets it.
	 */
	public void onAppForeground() {
		pendingRefresh = true;
		if (gestureView != null && gestureView.getVisibility() == View.VISIBLE) {
			gestureView.pause();
		}
		showGestureLock(); // AppStatusService tells only after onResume
	}

	/**
	 * Lets the screen follow the sensor and hides the lock view. pendingRefresh is cleared only
	 * when a lock view exists.
	 */
	@Override
	public void setSensorOrientation(boolean enable) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if (gestureView != null)
			gestureView.setVisibility(View.INVISIBLE);
		else
			return;
		pendingRefresh = false;

	}

	/**
	 * Passes push events to the lock view only while it is visible; otherwise they are dropped.
	 */
	@Override
	public void forwardShareEvent(PushEvent event, DeviceInfo device, int mode) {
		if (gestureView != null && gestureView.getVisibility() == View.VISIBLE) {
			gestureView.onPushEvent(event, device, mode);
		}

	}

	@Override
	public void onShareProgress(DeviceInfo smartDevice, int percent) {

	}

	@Override
	public void onShareRecords(List<ShareRecord> shareRecords, String date) {

	}

	@Override
	public void onShareError(String info, int resultCode) {

	}

}
