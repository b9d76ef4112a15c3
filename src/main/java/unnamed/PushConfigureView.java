/*
 * Shows each device's push-notification settings as a list and, for a chosen device, a detail page
 * of switches and multi-choice spinners that edit the matching DeviceConfig in the shared configs
 * list. A row click sets selectedAddress, copies cached server values in with syncFromCache and
 * builds the page in selectDevice. buildLayout and refreshListView must already have run, and
 * isConfigChanged, saveConfig and collectFormValues read the widgets that selectDevice creates.
 * Saving writes the widgets back into configs and hands a list to mainActivity.sendPushConfig,
 * while the notify switch instead calls the device client through toggleDevicePush. Both take a
 * token under saveLock, and replies pass isLatestSave, which accepts only the newest pending
 * token. Leaving with unsaved edits asks for confirmation, and leaving without them restores the
 * cached state through applyServerState.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.feedback.BurialPointUtil;
import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class PushConfigureView extends ScrollContentLayout {

	/**
	 * Result codes used as arg1 of SAVE_RESULT messages and as the argument of onSaveResult;
	 * onSaveResult treats any value other than success, failed or no-authority as a timeout.
	 */
	public static int STATUS_SUCCESS = 0x100;
	public static int STATUS_FAILED = 0x101;
	public static int STATUS_TIMEOUT = 0x102;
	public static int STATUS_NO_AUTHORITY = 0x103;
	/**
	 * Wait of 30 000 ms handed to TimeoutManager by saveConfig and toggleDevicePush; isLatestSave
	 * calls stopCheckTimeOut when it accepts a reply.
	 */
	private final static long timeoutMs = 30 * 1000;

	/**
	 * Bundle keys under which onPushEvent packs the device address and login status into the
	 * REFRESH_LIST message; the handler's REFRESH_LIST case only refreshes the list and does not
	 * read the bundle.
	 */
	private String addressKey = "Server_Address";
	private String codeKey = "Server_Code";
	/**
	 * Taken from this view's own layout params in buildLayout, so they stay 0 until then; they
	 * size the loading overlay in saveConfig and set the row width the adapter reads when it is
	 * constructed.
	 */
	private int listWidth = 0;
	private int listHeight = 0;
	private int titleHeight = 0;
	/**
	 * Scaled sizes filled in by buildLayout from the DesignSize values; all later layout code,
	 * including the adapter rows, reads these fields, so buildLayout must run before
	 * refreshListView or selectDevice.
	 */
	private int buttonSize = 0;
	private int padding = 0;
	private int iconSize = 0;
	private int switchHeight = 0;
	private int switchWidth = 0;
	private int arrowSize = 0;
	private int rowHeight = 0;
	public ArrayList<DeviceInfo> devices = null;
	/**
	 * Live list from mainActivity.getPushConfigList, replaced on each refreshListView; saveConfig,
	 * collectFormValues, syncFromCache, applyServerState and onPushEvent all change its
	 * DeviceConfig objects in place.
	 */
	public ArrayList<DeviceConfig> configs = null;
	/**
	 * Server-side values used to restore a config: syncFromCache copies from it before the detail
	 * page opens, and applyServerState copies from it when the page closes without saving.
	 */
	public ArrayList<DeviceConfig> cachedConfigs = null;
	private AbsoluteLayout rootLayout = null;
	private AbsoluteLayout contentLayout = null;
	private Context context = null;
	private TextView titleView = null;
	private ListView listView = null;
	private PushConfigAdapter adapter = null;

	/**
	 * Spinners created in selectDevice, the trigger one single-choice and the rest multi-choice;
	 * each is null until the first detail page is built, which is why releaseSpinners checks each
	 * one.
	 */
	private DialogSpinner triggerSpinner = null;
	private DialogSpinner motionSpinner = null;
	private DialogSpinner sensorSpinner = null;
	private DialogSpinner oscSpinner = null;
	private DialogSpinner avdSpinner = null;
	private DialogSpinner tripwireSpinner = null;
	private DialogSpinner peaSpinner = null;
	private DialogSpinner faceSpinner = null;
	private AbsoluteLayout sectionLayout = null;
	private TextView pushLabel = null;
	private CheckItemView pushSwitch = null;

	/**
	 * Alarm switches created by addSwitchRow in selectDevice; videoLossSwitch stays null when the
	 * device lacks video-loss push, and every reader checks it for null.
	 */
	private CheckItemView noDiskSwitch = null;
	private CheckItemView diskErrorSwitch = null;
	private CheckItemView diskFullSwitch = null;
	private CheckItemView illegalAccessSwitch = null;
	private CheckItemView offlineSwitch = null;
	private CheckItemView videoLossSwitch = null;
	private CheckItemView hddPullOutSwitch = null;
	private CheckItemView faceCompareSwitch = null;
	private ArrayList<SpinnerItem> selectionItems = null;
	private ArrayList<SpinnerItem> selectionCopy = null;
	private PushEvent serverInfo = null;
	/**
	 * Address of the device whose detail page is open; set by the row click and again by
	 * selectDevice, and used by every method that looks up the current config.
	 */
	private String selectedAddress = null;
	private ConfigCallback configListener = null;
	/**
	 * True when the save came from the back path in closeView, false when the save button was
	 * pressed; the SAVE_RESULT handler closes the detail page only when it is true.
	 */
	private boolean pendingSave = false;
	/**
	 * Guards saveToken and pendingTokens, which saveConfig and toggleDevicePush change and which
	 * the timeout callbacks and isLatestSave read when results come in.
	 */
	private ReentrantLock saveLock = new ReentrantLock();
	/**
	 * Tokens of requests still waiting for a reply, oldest first; saveToken holds the newest token
	 * issued, and isLatestSave accepts a reply only while the last entry equals it.
	 */
	private List<Integer> pendingTokens = new ArrayList<Integer>();
	private int saveToken = 0;

	public PushConfigureView(Context context, MainViewActivity parent) {
		super(context, parent);
		this.context = context;
		// Set here, after the field initializer has set it false, so showBatteryWarning can show
		// its dialog on its first call.
		firstShow = true;
	}

	/**
	 * Builds the list screen: a root layout, a scroll view under the title bar holding
	 * contentLayout, the empty-list hint, the title and the back button. Sizes scale from a 640 by
	 * 1136 design with integer division; for example a design size of 88 on a 2272-pixel-tall
	 * screen becomes 88 * 2272 / 1136 = 176.
	 */
	public void buildLayout() {

		// Needs layout params already set on this view; these two values size the loading overlay
		// and the adapter's rows.
		listWidth = getLayoutParams().width;
		listHeight = getLayoutParams().height;
		buttonSize = DesignSize.buttonSize * AppConfig.screenHeight / 1136;
		titleHeight = DesignSize.titleHeight * AppConfig.screenHeight / 1136;
		// Padding alone scales with screen width, against the 640-pixel design width, while the
		// other sizes scale with height.
		padding = DesignSize.padding * AppConfig.screenWidth / 640;

		iconSize = DesignSize.iconSize * AppConfig.screenHeight / 1136;
		switchHeight = DesignSize.switchHeight * AppConfig.screenHeight / 1136;
		switchWidth = DesignSize.switchWidth * AppConfig.screenHeight / 1136;
		arrowSize = DesignSize.arrowSize * AppConfig.screenHeight / 1136;
		rowHeight = DesignSize.rowHeight * AppConfig.screenHeight / 1136;

		rootLayout = new AbsoluteLayout(context);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
		rootLayout.setOnTouchListener(touchInterceptor);
		addView(rootLayout, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));

		// The scroll view begins at y = titleHeight and fills the rest of the screen, so the list
		// never sits under the title bar.
		ScrollView scrollView = new ScrollView(getContext());
		AbsoluteLayout.LayoutParams ps = new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
				AppConfig.screenHeight - titleHeight, 0, titleHeight);
		scrollView.setLayoutParams(ps);
		rootLayout.addView(scrollView);

		contentLayout = new AbsoluteLayout(context);
		contentLayout.setBackgroundColor(getResources().getColor(R.color.common_background));
		contentLayout.setOnTouchListener(touchInterceptor);
		ps = new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight - titleHeight, 0, 0);
		scrollView.addView(contentLayout, ps);

		// Hint text added to contentLayout before the list view that refreshListView adds later,
		// so the list is drawn above it.
		String hint = getResources().getString(R.string.Push_Configure_No_Config_Device);
		TextView textView = addTextView(context, contentLayout, hint, AppConfig.screenWidth, titleHeight, 0,
				padding * 2, 1);
		textView.setTextSize(AppConfig.textSizeNormal);
		textView.setTextColor(getResources().getColor(R.color.common_text_right));
		textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		// title view
		hint = getResources().getString(R.string.Help_Sence_PushCfg);
		// Added to rootLayout after the scroll view, so the title bar is drawn on top at y = 0.
		titleView = addTextView(context, rootLayout, hint, AppConfig.screenWidth, titleHeight, 0, 0, 1);
		titleView.setTextSize(AppConfig.textSizeTitle);
		titleView.setTextColor(getResources().getColor(R.color.common_title_text));
		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));

		// back button
		addImageButton(getContext(), rootLayout, R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false,
				new OnButtonClickListener() {
					@Override
					public void onButtonClick(View v, boolean isChecked) {
						// Same exit path as the hardware back key, which reaches closeView through
						// onBackKey.
						closeView();
					}
				}, buttonSize + padding * 2, buttonSize, titleHeight, buttonSize, 0, 0);
	}

	/**
	 * Returns true as soon as one widget on the detail page differs from the stored config of
	 * selectedAddress, and false when nothing differs or there is no config or address to compare.
	 * It reads the widgets that selectDevice creates, so it may only run while a detail page
	 * exists; closeView uses it to decide whether to ask before leaving.
	 */
	public boolean isConfigChanged() {
		if (configs == null || selectedAddress == null) {
			return false;
		}
		DeviceConfig config = null;
		// No break, so with duplicate addresses the last matching entry is compared, the same
		// choice selectDevice makes when it fills the widgets.
		for (DeviceConfig item : configs) {
			if (item.address.equals(selectedAddress)) {
				config = item;
			}
		}
		if (config == null) {
			return false;
		}

		// Scalar settings are checked first, the spinner lists follow, and face comparison is
		// checked last.
		if (config.subscribed != pushSwitch.isChecked()) {
			return true;
		}
		if (config.triggerType != triggerSpinner.getSelectedIndex()) {
			return true;
		}
		if (config.noDiskAlarm != noDiskSwitch.isChecked()) {
			return true;
		}
		if (config.diskErrorAlarm != diskErrorSwitch.isChecked()) {
			return true;
		}
		if (config.diskFullAlarm != diskFullSwitch.isChecked()) {
			return true;
		}
		if (config.illegalAccessAlarm != illegalAccessSwitch.isChecked()) {
			return true;
		}
		if (config.offlineAlarm != offlineSwitch.isChecked()) {
			return true;
		}
		// The video-loss row exists only when the device supports it, so without the switch this
		// setting takes no part in the comparison.
		if (videoLossSwitch != null && config.videoLossAlarm != videoLossSwitch.isChecked()) {
			return true;
		}
		if (config.hddPullOutAlarm != hddPullOutSwitch.isChecked()) {
			return true;
		}

		// Lists are compared by position on the checked flag only, and the loop stops at the
		// shorter list: with 4 stored motion items and 3 in the spinner, only the first 3 are
		// compared and the fourth is ignored.
		ArrayList<SpinnerItem> selected = motionSpinner.getItems();
		for (int i = 0; i < config.motionItems.size(); ++i) {
			SpinnerItem item = config.motionItems.get(i);
			if (selected.size() <= i) {
				break;
			}

			SpinnerItem s = selected.get(i);
			if (item.checked != s.checked) {
				return true;
			}
		}

		selected = sensorSpinner.getItems();
		for (int i = 0; i < config.sensorItems.size(); ++i) {
			SpinnerItem item = config.sensorItems.get(i);
			if (selected.size() <= i) {
				break;
			}

			SpinnerItem s = selected.get(i);
			if (item.checked != s.checked) {
				return true;
			}
		}

		selected = oscSpinner.getItems();
		for (int i = 0; i < config.oscItems.size(); ++i) {
			SpinnerItem item = config.oscItems.get(i);
			if (selected.size() <= i) {
				break;
			}

			SpinnerItem s = selected.get(i);
			if (item.checked != s.checked) {
				return true;
			}
		}

		selected = avdSpinner.getItems();
		for (int i = 0; i < config.avdItems.size(); ++i) {
			SpinnerItem item = config.avdItems.get(i);
			if (selected.size() <= i) {
				break;
			}

			SpinnerItem s = selected.get(i);
			if (item.checked != s.checked) {
				return true;
			}
		}

		selected = tripwireSpinner.getItems();
		for (int i = 0; i < config.tripwireItems.size(); ++i) {
			SpinnerItem item = config.tripwireItems.get(i);
			if (selected.size() <= i) {
				break;
			}

			SpinnerItem s = selected.get(i);
			if (item.checked != s.checked) {
				return true;
			}
		}

		selected = peaSpinner.getItems();
		for (int i = 0; i < config.peaItems.size(); ++i) {
			SpinnerItem item = config.peaItems.get(i);
			if (selected.size() <= i) {
				break;
			}

			SpinnerItem s = selected.get(i);
			if (item.checked != s.checked) {
				return true;
			}
		}

		selected = faceSpinner.getItems();
		for (int i = 0; i < config.faceDetectionItems.size(); ++i) {
			SpinnerItem item = config.faceDetectionItems.get(i);
			if (selected.size() <= i) {
				break;
			}

			SpinnerItem s = selected.get(i);
			if (item.checked != s.checked) {
				return true;
			}
		}

		if (config.faceComparisonAlarm != faceCompareSwitch.isChecked()) {
			return true;
		}

		return false;
	}

	/**
	 * Writes the detail form into the selected config and sends it. It first shows the loading
	 * overlay, takes a new token and starts a 30 s timeout whose callback drops the oldest pending
	 * token and posts a timeout SAVE_RESULT. The send result comes back through onSendResult; both
	 * paths end in the handler's SAVE_RESULT case, which hides the overlay.
	 */
	public void saveConfig() {
		Logger.info("operation---> Click save");
		// Hiding before showing keeps a second save from stacking another loading overlay over the
		// first.
		hideLoadingView(PushConfigureView.this);
		showLoadingView(getContext(), PushConfigureView.this, listWidth, listHeight, 0, 0);
		saveLock.lock();
		// Resets to 0 once the counter reaches Integer.MAX_VALUE, so the increment never overflows
		// into negative values.
		++saveToken;
		if (saveToken >= Integer.MAX_VALUE) {
			saveToken = 0;
		}
		// Appended under the lock so isLatestSave sees this save as the newest pending request.
		pendingTokens.add(saveToken);
		saveLock.unlock();
		TimeoutManager.INSTANCE.startCheckTimeOut(timeoutMs, new TimeoutManager.TimeoutCallback() {
			@Override
			public void onTimeout() {
				saveLock.lock();
				if (pendingTokens.size() > 0) {
					// Removes the oldest pending token rather than searching for this save's own
					// token.
					pendingTokens.remove(0);
				}
				saveLock.unlock();
				Message msg = handler.obtainMessage();
				msg.what = SAVE_RESULT;
				msg.arg1 = STATUS_TIMEOUT;
				handler.sendMessage(msg);
			}
		});

		DeviceConfig config = null;
		int index = 0;

		// The clone is a new list holding the same DeviceConfig objects, so index counts positions
		// that match configs, and the loop stops at the first match.
		ArrayList<DeviceConfig> cloneList = (ArrayList<DeviceConfig>) configs.clone();
		for (DeviceConfig element : cloneList) {
			if (element.address.equals(selectedAddress)) {
				config = element;
				break;
			}
			++index;
		}

		// With no matching config nothing is sent, while the overlay and timeout set up above stay
		// active until the timeout callback posts its result.
		if (config == null) {
			return;
		}

		// When the notify switch disagrees with the stored status, the status is first updated to the
		// switch and the list refreshed; the form is then written and dispatched as always.
		if (config.status.equals(Status.PushState.OPENED) != notifySwitch.isChecked()) {
			// Because config is shared with configs, refreshing the adapter here already shows the
			// new OPENED or CLOSED status in the list before any result arrives.
			config.status = notifySwitch.isChecked() ? Status.PushState.OPENED : Status.PushState.CLOSED;
			adapter.setItems(configs);

		}
		{

			// the items of the cloned list are the same objects as in configs,
			// so the values written here also change configs

			config.subscribed = pushSwitch.isChecked();
			// Stores the spinner index: 0 is the live-view choice and 1 the remote-playback
			// choice, matching the order of the items selectDevice gives the spinner.
			config.triggerType = triggerSpinner.getSelectedIndex();

			ArrayList<SpinnerItem> selectedItems = motionSpinner.getItems();
			// Motion and sensor lists are read by index without a size check, so the spinner must
			// hold at least as many items as the config list; the later lists copy only the
			// positions both lists have.
			for (int i = 0; i < config.motionItems.size(); ++i) {
				SpinnerItem item = config.motionItems.get(i);
				SpinnerItem selected = selectedItems.get(i);
				item.channel = selected.channel;
				item.text = selected.text;
				item.checked = selected.checked;
			}

			selectedItems = sensorSpinner.getItems();
			for (int i = 0; i < config.sensorItems.size(); ++i) {
				SpinnerItem item = config.sensorItems.get(i);
				SpinnerItem selected = selectedItems.get(i);
				item.channel = selected.channel;
				item.text = selected.text;
				item.checked = selected.checked;
			}

			selectedItems = oscSpinner.getItems();
			for (int i = 0; i < config.oscItems.size(); ++i) {
				if (i < selectedItems.size()) {
					SpinnerItem item = config.oscItems.get(i);
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				}
			}

			selectedItems = avdSpinner.getItems();
			for (int i = 0; i < config.avdItems.size(); ++i) {
				if (i < selectedItems.size()) {
					SpinnerItem item = config.avdItems.get(i);
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				}
			}

			selectedItems = tripwireSpinner.getItems();
			for (int i = 0; i < config.tripwireItems.size(); ++i) {
				if (i < selectedItems.size()) {
					SpinnerItem item = config.tripwireItems.get(i);
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				}
			}

			selectedItems = peaSpinner.getItems();
			for (int i = 0; i < config.peaItems.size(); ++i) {
				if (i < selectedItems.size()) {
					SpinnerItem item = config.peaItems.get(i);
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				}
			}

			selectedItems = faceSpinner.getItems();
			for (int i = 0; i < config.faceDetectionItems.size(); ++i) {
				if (i < selectedItems.size()) {
					SpinnerItem item = config.faceDetectionItems.get(i);
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				}
			}

			config.noDiskAlarm = noDiskSwitch.isChecked();
			config.diskErrorAlarm = diskErrorSwitch.isChecked();
			config.diskFullAlarm = diskFullSwitch.isChecked();
			config.illegalAccessAlarm = illegalAccessSwitch.isChecked();
			config.offlineAlarm = offlineSwitch.isChecked();

			if (videoLossSwitch != null) {
				config.videoLossAlarm = videoLossSwitch.isChecked();
			}

			config.hddPullOutAlarm = hddPullOutSwitch.isChecked();
			config.faceComparisonAlarm = faceCompareSwitch.isChecked();

			// Puts the same object back at its own position, so the clone's contents do not
			// change.
			cloneList.set(index, config);

			// deviceId is passed as the uid argument, and the full cloned list travels with the
			// selected address.
			dispatchSave(cloneList, selectedAddress, config.deviceId);
		}
	}

	/**
	 * Sends only when mainActivity is set; otherwise nothing is sent and the timeout started by
	 * saveConfig later reports the save.
	 */
	public void dispatchSave(ArrayList<DeviceConfig> list, String address, String uid) {
		if (mainActivity != null) {
			mainActivity.sendPushConfig(list, address, uid);
		}
	}

	/**
	 * Plays the enter animation on the list and the exit animation on the detail page, then
	 * removes the page. Back is disabled while the animation runs, so closeView ignores presses
	 * until the page is gone.
	 */
	private void hideDetailPage() {
		rootLayout.clearAnimation();
		detailPage.clearAnimation();
		rootLayout.startAnimation(enterAnimation);
		detailPage.startAnimation(exitAnimation);
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mainActivity.backEnabled = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting defers removing the view until the animation callback has returned;
				// detailPage goes back to null so closeView and the handler treat the list as the
				// current screen, and the list is reloaded from mainActivity.
				handler.post(new Runnable() {
					@Override
					public void run() {
						removeView(detailPage);
						detailPage = null;
						mainActivity.backEnabled = true;
						refreshListView();
					}
				});
			}
		});
	}

	/**
	 * Handles both back paths. With no visible detail page the whole view slides out and the
	 * activity switches to view 2; with a detail page open, unsaved changes raise the save
	 * confirmation (id 4097), and otherwise the cached server state is restored and the page
	 * closes.
	 */
	public void closeView() {

		// backEnabled is false while a slide animation runs, so repeated back presses during it
		// are ignored.
		if (!mainActivity.backEnabled) {
			return;
		}

		if (detailPage == null || detailPage.getVisibility() != View.VISIBLE) {

			Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.right_out_for_view);
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mainActivity.backEnabled = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// backEnabled is cleared at the start of the animation and set again
					// only here, after the switch to view 2.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mainActivity != null) {
								mainActivity.switchView("", 2);
								mainActivity.backEnabled = true;
							}
						}
					});

				}
			});
			startAnimation(a);

		} else {
			// Marks this as a save-on-leave, so if the user confirms, the SAVE_RESULT handler also
			// closes the detail page after the result.
			pendingSave = true;
			if (isConfigChanged() == true) { // Displays a Dialog
												// confirming
												// if the user saves the page.
				toastUtils.showConfirmDialog(getResources().getString(R.string.UIPushConfigureView_Save_Warning), 4097,
						getResources().getString(R.string.ShowMessage_Yes), getResources().getString(R.string.Configure_Alarm_AreaSet_Save));
			} else {
				// Copies the cached server values over the selected config before the page closes,
				// so the list shows the stored state.
				applyServerState();
				hideDetailPage();
			}
		}

	}

	@Override
	public void onBackKey() {

		// consumeBackPress may take the press itself; only when it returns false does the back key
		// act like the on-screen back button.
		if (consumeBackPress()) {
			return;
		}

		closeView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any spinner dialog still open so none is left showing while the screen is
		// paused.
		releaseSpinners();
	}

	@Override
	public void onDialogButton(int id) {

		// 4097 is the save confirmation raised by closeView and 4101 the battery dialog raised by
		// showBatteryWarning.
		if (id == 4097) {
			saveConfig();
		} else if (id == 4101) {
			PowerUtil.requestIgnoreBatteryOptimizations(mainActivity);
		}
	}

	@Override
	public void onDialogResult(int id) {
		super.onDialogResult(id);

		// For the save confirmation, this callback reloads the list from configs and closes the
		// detail page without calling saveConfig.
		if (id == 4097) {
			adapter.setItems(configs);
			if (detailPage != null) {
				hideDetailPage();
			}
		}
	}

	/**
	 * Order matters: buildLayout creates contentLayout, refreshListView needs it and fetches
	 * configs, and updateDeviceList iterates configs.
	 */
	public void reloadAll() {
		buildLayout();
		refreshListView();
		updateDeviceList();
	}

	/**
	 * Asks for fresh push settings for every config: online configs with a device object are asked
	 * through that device's client, and the remaining ids go to mainActivity in a single batch,
	 * skipped when empty. Null entries are skipped, but configs itself must be set.
	 */
	public void updateDeviceList() {
		// Local list of device ids that hides the devices field of the same name.
		ArrayList<String> devices = new ArrayList<String>();

		for (DeviceConfig config : configs) {

			if (config == null) {
				continue;
			}

			if (config.online && config.device != null) {
				config.device.client.requestPushConfig();
			} else {
				devices.add(config.deviceId);
			}
		}

		if (devices.size() > 0 && mainActivity != null) {
			mainActivity.requestPushConfigs(devices);
		}
	}

	/**
	 * Fetches both lists from mainActivity on every call. The first call creates the list view
	 * inside contentLayout, so buildLayout must have run; later calls only hand the new list to
	 * the existing adapter.
	 */
	public void refreshListView() {
		configs = mainActivity.getPushConfigList();
		cachedConfigs = mainActivity.getCachedPushConfigs();
		if (listView == null) {
			listView = new ListView(context);
			AbsoluteLayout.LayoutParams ls = new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
					AppConfig.screenHeight - titleHeight - padding, 0, padding / 2);
			listView.setLayoutParams(ls);
			// The height leaves room for the title and one padding, and the list starts padding /
			// 2 below the top of contentLayout.
			listView.setCacheColorHint(0);
			listView.setDivider(null);
			listView.setSelector(R.drawable.info_listview_shape);
			contentLayout.addView(listView);
			// The adapter keeps its own list of the same DeviceConfig objects, so changes to the
			// membership of configs reach it only through setItems.
			adapter = new PushConfigAdapter(context, configs);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(configs);
		}
	}

	/**
	 * Copies the latest cached values into the selected config before its detail page is built.
	 * Lists go by position, and any target item past the end of the cached list becomes checked:
	 * with 4 target motion items and 2 cached ones, items 2 and 3 end up checked. Only the first
	 * cached entry with the same address is used, and it returns early when either list or the
	 * address is missing.
	 */
	public void syncFromCache() {

		if (mainActivity != null) {
			// Without mainActivity the previous cachedConfigs is kept and used.
			cachedConfigs = mainActivity.getLatestCachedPushConfigs();
		}

		if (cachedConfigs == null || configs == null || selectedAddress == null) {
			return;
		}

		DeviceConfig target = null;
		// No break, so the last matching config is updated, the same one selectDevice shows.
		for (DeviceConfig config : configs) {
			if (config.address.equals(selectedAddress)) {
				target = config;
			}
		}

		if (target == null) {
			return;
		}

		for (int idx = 0; idx < cachedConfigs.size(); ++idx) {

			DeviceConfig cachedConfig = cachedConfigs.get(idx);
			if (cachedConfig.address.equals(target.address) == false) {
				continue;
			}

			// Scalar fields are copied directly; videoLossAlarm is copied even when the device has
			// no video-loss row.
			target.subscribed = cachedConfig.subscribed;
			target.triggerType = cachedConfig.triggerType;

			ArrayList<SpinnerItem> selectedItems = cachedConfig.motionItems;
			for (int i = 0; i < target.motionItems.size(); ++i) {
				SpinnerItem item = target.motionItems.get(i);
				if (selectedItems.size() > i) {
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				} else {
					item.checked = true;
				}
			}

			selectedItems = cachedConfig.sensorItems;
			for (int i = 0; i < target.sensorItems.size(); ++i) {
				SpinnerItem item = target.sensorItems.get(i);
				if (selectedItems.size() > i) {
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				} else {
					item.checked = true;
				}
			}
			selectedItems = cachedConfig.oscItems;
			for (int i = 0; i < target.oscItems.size(); ++i) {
				SpinnerItem item = target.oscItems.get(i);
				if (selectedItems.size() > i) {
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				} else {
					item.checked = true;
				}
			}

			selectedItems = cachedConfig.avdItems;
			for (int i = 0; i < target.avdItems.size(); ++i) {
				SpinnerItem item = target.avdItems.get(i);
				if (selectedItems.size() > i) {
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				} else {
					item.checked = true;
				}
			}

			selectedItems = cachedConfig.tripwireItems;
			for (int i = 0; i < target.tripwireItems.size(); ++i) {
				SpinnerItem item = target.tripwireItems.get(i);
				if (selectedItems.size() > i) {
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				} else {
					item.checked = true;
				}
			}

			selectedItems = cachedConfig.peaItems;
			for (int i = 0; i < target.peaItems.size(); ++i) {
				SpinnerItem item = target.peaItems.get(i);
				if (selectedItems.size() > i) {
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				} else {
					item.checked = true;
				}
			}

			selectedItems = cachedConfig.faceDetectionItems;
			for (int i = 0; i < target.faceDetectionItems.size(); ++i) {
				SpinnerItem item = target.faceDetectionItems.get(i);
				if (selectedItems.size() > i) {
					SpinnerItem selected = selectedItems.get(i);
					item.channel = selected.channel;
					item.text = selected.text;
					item.checked = selected.checked;
				} else {
					item.checked = true;
				}
			}

			target.noDiskAlarm = cachedConfig.noDiskAlarm;
			target.diskErrorAlarm = cachedConfig.diskErrorAlarm;
			target.diskFullAlarm = cachedConfig.diskFullAlarm;
			target.illegalAccessAlarm = cachedConfig.illegalAccessAlarm;
			target.offlineAlarm = cachedConfig.offlineAlarm;
			target.videoLossAlarm = cachedConfig.videoLossAlarm;
			target.hddPullOutAlarm = cachedConfig.hddPullOutAlarm;
			target.faceComparisonAlarm = cachedConfig.faceComparisonAlarm;

			break;
		}
	}

	/**
	 * address must match an entry in configs, because config is dereferenced below without a null
	 * check. With duplicate addresses the last match is used.
	 */
	public void selectDevice(String address) {

		// Nothing is built while configs is null, and selectedAddress keeps its earlier value in
		// that case.
		if (configs == null) {
			return;
		}

		selectedAddress = address;

		int rowWidth = AppConfig.screenWidth;
		DeviceConfig config = null;
		for (DeviceConfig item : configs) {
			if (item.address.equals(address)) {
				config = item;
			}
		}

		// header view
		detailPage = addLayout(context, this, AppConfig.screenWidth, AppConfig.screenHeight, 0, 0);
		// The page covers the full screen over the list.
		detailPage.setBackgroundColor(getResources().getColor(R.color.common_background));
		// Returning true consumes every touch on the page so it does not fall through to the list
		// beneath.
		detailPage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		showSubView(rootLayout, detailPage);

		// title
		TextView titleView = addLabel(context, detailPage, "", getResources().getColor(R.color.common_title_text),
				AppConfig.textSizeTitle, Gravity.CENTER, AppConfig.screenWidth, titleHeight, 0, 0, 1);
		// This empty full-width label is the title bar background; the device name label below is
		// narrower by titleHeight on each side so the back and save buttons stay clear.
		titleView.setBackgroundColor(getResources().getColor(AppConfig.titleBarColor));

		// device name
		titleView = addLabel(context, detailPage, config.name, getResources().getColor(R.color.common_title_text),
				AppConfig.textSizeTitle, Gravity.CENTER, AppConfig.screenWidth - titleHeight * 2, titleHeight,
				titleHeight, 0, 1);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);

		// back button
		addImageButton(getContext(), detailPage, R.drawable.returnbtn_white, R.drawable.returnbtn_clicked, -1, false,
				new OnButtonClickListener() {
					@Override
					public void onButtonClick(View v, boolean isChecked) {
						closeView();
					}
				}, buttonSize + padding * 2, buttonSize, titleHeight, buttonSize, 0, 0);
		// The save button sits at the right edge, x = screenWidth - (buttonSize + 2 * padding),
		// with the same width as the back button on the left.
		saveButton = addImageButton(getContext(), detailPage, R.drawable.configure_save,
				R.drawable.configure_save_click, R.drawable.configure_save_disable, false,
				new OnButtonClickListener() {
					@Override
					public void onButtonClick(View v, boolean isChecked) {
						// Saves from the button keep the page open, unlike saves confirmed on
						// leaving.
						pendingSave = false;
						saveConfig();
					}
				}, buttonSize + padding * 2, buttonSize, titleHeight, buttonSize, AppConfig.screenWidth - (buttonSize + padding * 2),
				0);

		/* 设备登录通知 */
		int top = titleHeight + padding / 2;
		// Rows are placed by a running top value; the notify row starts padding / 2 below the
		// title bar.
		ScrollContentLayout row = addLayout(context, detailPage, rowWidth, rowHeight, 0, top);
		notifyRow = row;
		row.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		notifyLabel = addLabel(context, row, getResources().getString(R.string.PushConfig_DeviceNotify),
				getResources().getColor(R.color.common_text), AppConfig.textSizeNormal,
				Gravity.LEFT | Gravity.CENTER_VERTICAL, rowWidth - padding * 3 - switchWidth, rowHeight, padding, 0,
				1);

		notifySwitch = addCheckItem(context, row, "", true, 1, switchWidth, switchHeight,
				rowWidth - switchWidth - padding, (rowHeight - switchHeight) / 2, 1);

		notifySwitch.setOnCheckChangeListener(switchListener);
		notifySwitch.setId(Configure_DEVICE_NOTIFY);
		notifySwitch.setTag(config.status);
		// Only an online device can have its push state switched.
		notifySwitch.setEnabled(config.online);
		// OPENED checks the switch and enables saving, CLOSED clears both; any other status, such
		// as UNAVAILABLE, leaves the switch and button as addCheckItem and addImageButton created
		// them.
		if (config.status.equals(Status.PushState.OPENED)) {
			notifySwitch.setChecked(true);
			saveButton.setEnabled(true);
		} else if (config.status.equals(Status.PushState.CLOSED)) {
			notifySwitch.setChecked(false);
			saveButton.setEnabled(false);
		}

		DeviceInfo device = AppConfig.deviceManager.findDevice(config.address, true);
		// A device whose pushConfigurable is false gets its notify switch disabled through
		// setEnabled2 and, further down, its alarm section hidden.
		if (device != null && device.pushConfigurable == false) {
			notifySwitch.setEnabled2(false);
		}

		// The push row follows after another padding / 2 gap; the scroll area starts right below
		// it with no gap.
		top += rowHeight + padding / 2;
		row = addLayout(context, detailPage, rowWidth, rowHeight, 0, top);
		pushRow = row;
		row.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		pushLabel = addLabel(context, row, getResources().getString(R.string.PushConfig_Push),
				getResources().getColor(R.color.common_text), AppConfig.textSizeNormal,
				Gravity.LEFT | Gravity.CENTER_VERTICAL, rowWidth - padding * 3 - switchWidth, rowHeight, padding, 0,
				1);
		pushSwitch = addCheckItem(context, row, "", true, 1, switchWidth, switchHeight,
				rowWidth - switchWidth - padding, (rowHeight - switchHeight) / 2, 1);
		pushSwitch.setChecked(config.subscribed);
		pushSwitch.setOnCheckChangeListener(switchListener);
		pushSwitch.setId(Configure_DEVICE_PUSH);

		top += rowHeight;
		detailScroll = new ScrollView(getContext());
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
				AppConfig.screenHeight - top, 0, top);
		detailScroll.setLayoutParams(param);
		detailPage.addView(detailScroll);

		// The detail settings are hidden when push is off or the device is offline; the notify
		// switch can hide them again at the end of this method.
		if (pushSwitch.isChecked() == false) {
			detailScroll.setVisibility(View.INVISIBLE);
		}
		if (config.online == false) {
			detailScroll.setVisibility(View.INVISIBLE);
		}

		AbsoluteLayout scrollBody = new AbsoluteLayout(context);
		scrollBody.setBackgroundColor(getResources().getColor(R.color.common_background));
		scrollBody.setOnTouchListener(touchInterceptor);
		// The body grows with its content so the scroll view can scroll through all rows.
		AbsoluteLayout.LayoutParams paramS = new AbsoluteLayout.LayoutParams(AppConfig.screenWidth,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		detailScroll.addView(scrollBody, paramS);

		ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
		SpinnerItem item = new SpinnerItem();
		// The trigger spinner offers two choices; its selected index, not item.value, is what the
		// config stores as triggerType.
		item.value = Configure_LIVE_VIEW;
		item.text = getResources().getString(R.string.LiveView_Title);
		items.add(item);
		item = new SpinnerItem();
		item.value = Configure_REMOTE_VIEW;
		item.text = getResources().getString(R.string.Playback_Remote);
		items.add(item);
		// top now counts from the top of the scroll body.
		top = padding / 2;

		triggerSpinner = addDialogSpinner(getContext(), scrollBody, rowWidth, rowHeight, 0, top, 2,
				getResources().getString(R.string.UIPushConfigureView_Push_Trigger), switchWidth * 2, false, 0);
		triggerSpinner.setValues(items);
		triggerSpinner.setSelectedIndex(config.triggerType);
		top += rowHeight;

		/* 告警元素 */
		sectionLayout = addLayout(context, scrollBody, rowWidth, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, top);
		sectionLayout.setBackgroundColor(getResources().getColor(R.color.common_list_bg));
		if (device != null && device.pushConfigurable == false) {
			sectionLayout.setVisibility(View.INVISIBLE);
		}

		// intelligent alarm header
		String hint = getResources().getString(R.string.PushConfigure_Message_INTELLIGENT);
		intelligentLabel = addLabel(context, sectionLayout, hint, getResources().getColor(R.color.common_text_right),
				AppConfig.textSizeSmall, Gravity.LEFT | Gravity.CENTER_VERTICAL, rowWidth,
				AppConfig.screenHeight * 50 / 1136, 0, 0, 1);
		intelligentLabel.setPadding(padding, -1, -1, -1);
		intelligentLabel.setBackgroundColor(getResources().getColor(R.color.common_background));

		// The section header is screenHeight * 50 / 1136 tall, 50 pixels on a 1136-pixel screen,
		// and the spinner rows start below it, measured from the top of sectionLayout.
		top = AppConfig.screenHeight * 50 / 1136;
		// The spinner gets the list returned by cloneItems rather than config.avdItems itself;
		// saveConfig and isConfigChanged relate the two by position.
		items = cloneItems(config.avdItems);
		avdSpinner = addDialogSpinner(getContext(), sectionLayout, rowWidth, rowHeight, 0, top, 4,
				getResources().getString(R.string.PushConfigure_Message_AVD), switchWidth * 3, false, 0);
		avdSpinner.setMultipleChoice(true);
		avdSpinner.setValues(items);
		avdSpinner.refreshSummary();
		// A one-pixel divider on the last pixel row of the spinner row, inset by padding on both
		// sides.
		addTextView(context, sectionLayout, "", rowWidth - padding * 2, 1, padding, top + rowHeight - 1, 1)
				.setBackgroundColor(getResources().getColor(R.color.common_line));
		top += rowHeight;

		items = cloneItems(config.oscItems);
		oscSpinner = addDialogSpinner(getContext(), sectionLayout, rowWidth, rowHeight, 0, top, 4,
				getResources().getString(R.string.PushConfigure_Message_OSC), switchWidth * 3, false, 0);
		oscSpinner.setMultipleChoice(true);
		oscSpinner.setValues(items);
		oscSpinner.refreshSummary();
		addTextView(context, sectionLayout, "", rowWidth - padding * 2, 1, padding, top + rowHeight - 1, 1)
				.setBackgroundColor(getResources().getColor(R.color.common_line));
		top += rowHeight;

		items = cloneItems(config.peaItems);
		peaSpinner = addDialogSpinner(getContext(), sectionLayout, rowWidth, rowHeight, 0, top, 4,
				getResources().getString(R.string.PushConfigure_Message_PEA), switchWidth * 3, false, 0);
		peaSpinner.setMultipleChoice(true);
		peaSpinner.setValues(items);
		peaSpinner.refreshSummary();
		addTextView(context, sectionLayout, "", rowWidth - padding * 2, 1, padding, rowHeight + top - 1, 1)
				.setBackgroundColor(getResources().getColor(R.color.common_line));
		top += rowHeight;

		items = cloneItems(config.tripwireItems);
		tripwireSpinner = addDialogSpinner(getContext(), sectionLayout, rowWidth, rowHeight, 0, top, 4,
				getResources().getString(R.string.PushConfigure_Message_TRIPWIRE), switchWidth * 3, false, 0);
		tripwireSpinner.setMultipleChoice(true);
		tripwireSpinner.setValues(items);
		tripwireSpinner.refreshSummary();
		addTextView(context, sectionLayout, "", rowWidth - padding * 2, 1, padding, rowHeight + top - 1, 1)
				.setBackgroundColor(getResources().getColor(R.color.common_line));
		top += rowHeight;

		items = cloneItems(config.faceDetectionItems);
		faceSpinner = addDialogSpinner(getContext(), sectionLayout, rowWidth, rowHeight, 0, top, 4,
				getResources().getString(R.string.FaceFeature_Alarm_Face_Detection), switchWidth * 3, false, 0);
		faceSpinner.setMultipleChoice(true);
		faceSpinner.setValues(items);
		faceSpinner.refreshSummary();
		TextView faceCompareDivider = addTextView(context, sectionLayout, "", rowWidth - padding * 2, 1, padding,
				rowHeight + top - 1, 1);
		faceCompareDivider.setBackgroundColor(getResources().getColor(R.color.common_line));
		top += rowHeight;

		hint = getResources().getString(R.string.FaceFeature_Alarm_Face_Comparison);
		faceCompareSwitch = addSwitchRow(hint, top, sectionLayout, false);
		DeviceInfo dev = config.device;
		// Without feature 0 the face comparison switch and its divider are hidden and top steps
		// back one row, so the addition that follows cancels it: from T, T - rowHeight + rowHeight
		// leaves the basic alarm header at T.
		if (dev != null && dev.supportsFeature(0) == false) {
			faceCompareDivider.setVisibility(View.GONE);
			faceCompareSwitch.setVisibility(View.GONE);
			top = top - rowHeight;
		}

		top += rowHeight;

		alarmLabel = addLabel(context, sectionLayout, getResources().getString(R.string.PUSHCONFIG_BASIC_ALARM),
				getResources().getColor(R.color.common_text_right), AppConfig.textSizeSmall,
				Gravity.LEFT | Gravity.CENTER_VERTICAL, rowWidth, AppConfig.screenHeight * 50 / 1136, 0, top, 1);
		alarmLabel.setPadding(padding, -1, -1, -1);
		alarmLabel.setBackgroundColor(getResources().getColor(R.color.common_background));

		top += AppConfig.screenHeight * 50 / 1136;
		items = cloneItems(config.motionItems);
		motionSpinner = addDialogSpinner(getContext(), sectionLayout, rowWidth, rowHeight, 0, top, 4,
				getResources().getString(R.string.No_Use_Motion_Alarm), switchWidth * 3, false, 0);
		motionSpinner.setMultipleChoice(true);
		motionSpinner.setValues(items);
		motionSpinner.refreshSummary();
		addTextView(context, sectionLayout, "", rowWidth - padding * 2, 1, padding, rowHeight + top - 1, 1)
				.setBackgroundColor(getResources().getColor(R.color.common_line));
		top += rowHeight;

		items = cloneItems(config.sensorItems);
		sensorSpinner = addDialogSpinner(getContext(), sectionLayout, rowWidth, rowHeight, 0, top, 4,
				getResources().getString(R.string.Configure_Alarm_UI_Sensor), switchWidth * 3, false,
				0);
		sensorSpinner.setMultipleChoice(true);
		sensorSpinner.setValues(items);
		sensorSpinner.refreshSummary();
		addTextView(context, sectionLayout, "", rowWidth - padding * 2, 1, padding, rowHeight + top - 1, 1)
				.setBackgroundColor(getResources().getColor(R.color.common_line));
		top += rowHeight;

		hint = getResources().getString(R.string.Information_Front_Offline);
		offlineSwitch = addSwitchRow(hint, top, sectionLayout, true);
		top += rowHeight;
		// The video-loss row is added only when the device object exists and supports it; every
		// later row then moves down by rowHeight.
		if (config.device != null) {
			if (config.device.supportsVideoLossPush()) {
				hint = getResources().getString(R.string.Information_Alarm_Status_VideoLoss);
				videoLossSwitch = addSwitchRow(hint, top, sectionLayout, true);
				top += rowHeight;
			}
		}

		hint = getResources().getString(R.string.Information_Disk_RWError);
		diskErrorSwitch = addSwitchRow(hint, top, sectionLayout, true);
		top += rowHeight;

		hint = getResources().getString(R.string.diskFull);
		diskFullSwitch = addSwitchRow(hint, top, sectionLayout, true);
		top += rowHeight;

		hint = getResources().getString(R.string.ERROR_NO_DISC);
		noDiskSwitch = addSwitchRow(hint, top, sectionLayout, true);
		top += rowHeight;

		hint = getResources().getString(R.string.Push_Alarm_Hdd_Pull_Out);
		hddPullOutSwitch = addSwitchRow(hint, top, sectionLayout, true);
		top += rowHeight;

		hint = getResources().getString(R.string.Information_Alarm_Status_IllegalAccess);
		illegalAccessSwitch = addSwitchRow(hint, top, sectionLayout, true);

		// Steps past the last switch row by three rows, four paddings and one icon size; with
		// rowHeight 100, padding 20 and iconSize 60 that adds 300 + 80 + 60 = 440.
		top += rowHeight * 3 + padding + padding * 3 + iconSize;

		// empty space below the last row so it can be scrolled into view
		addTextView(context, scrollBody, "", rowWidth, rowHeight, 0, top, 1);

		// Switch states are applied once every row exists; videoLossSwitch may be null.
		noDiskSwitch.setChecked(config.noDiskAlarm);
		diskErrorSwitch.setChecked(config.diskErrorAlarm);
		diskFullSwitch.setChecked(config.diskFullAlarm);
		illegalAccessSwitch.setChecked(config.illegalAccessAlarm);
		offlineSwitch.setChecked(config.offlineAlarm);

		if (videoLossSwitch != null) {
			videoLossSwitch.setChecked(config.videoLossAlarm);
		}

		hddPullOutSwitch.setChecked(config.hddPullOutAlarm);
		// With notify off, both the push row and the settings are hidden whatever the push switch
		// shows.
		if (notifySwitch.isChecked() == false) {
			pushRow.setVisibility(View.INVISIBLE);
			detailScroll.setVisibility(View.INVISIBLE);
		}

		faceCompareSwitch.setChecked(config.faceComparisonAlarm);
	}

	/**
	 * Returns what mainActivity.copySpinnerItems gives for the list, or null when there is no
	 * activity, in which case the spinner is given null values.
	 */
	public ArrayList<SpinnerItem> cloneItems(ArrayList<SpinnerItem> list) {
		if (mainActivity != null) {
			return mainActivity.copySpinnerItems(list);
		}
		return null;
	}

	/**
	 * Adds one labelled switch row at top inside parent: the label fills the left, and the switch
	 * sits padding from the right edge, centred vertically, e.g. rowHeight 100 and switchHeight 60
	 * give y = top + 20. Only the switch is returned, so callers cannot reach the label through
	 * it.
	 */
	public CheckItemView addSwitchRow(String label, int top, AbsoluteLayout parent, boolean divider) {
		CheckItemView item = null;
		int rowWidth = AppConfig.screenWidth;

		addLabel(context, parent, label, getResources().getColor(R.color.common_text), AppConfig.textSizeNormal,
				Gravity.LEFT | Gravity.CENTER_VERTICAL, rowWidth - padding * 3 - switchWidth, rowHeight, padding,
				top, 1);
		item = addCheckItem(context, parent, "", false, 1, switchWidth, switchHeight,
				rowWidth - switchWidth - padding, top + (rowHeight - switchHeight) / 2, 1);

		if (divider) {
			addTextView(context, parent, "", rowWidth - padding * 2, 1, padding, top + rowHeight - 1, 1)
					.setBackgroundColor(getResources().getColor(R.color.common_line));
		}

		return item;
	}

	/**
	 * Turns a raw send result into a SAVE_RESULT message: 0 becomes success and any other value
	 * failed. Results that are not for the newest pending token are dropped, and accepting one
	 * calls stopCheckTimeOut inside isLatestSave.
	 */
	public void onSendResult(int result) {
		if (!isLatestSave()) {
			return;
		}
		Logger.info("operation---> Click save-onSendPushConfigResult"
				+ (result == 0 ? "success" : "failed"));
		Message msg = handler.obtainMessage();
		msg.what = SAVE_RESULT;
		msg.arg1 = result == 0 ? STATUS_SUCCESS : STATUS_FAILED;
		handler.sendMessage(msg);
	}
	
	/**
	 * Hands both the edited configs and the cached list to mainActivity for storing.
	 */
	private void commitChanges() {
		if (mainActivity != null) {
			mainActivity.savePushConfigs(configs, cachedConfigs);
		}
	}
	
	/**
	 * Returns the last config whose address matches, or null when none does.
	 */
	private DeviceConfig findConfigByAddress(String address) {
		DeviceConfig config = null;
		for (DeviceConfig item : configs) {
			if (item.address.equals(address)) {
				config = item;
			}
		}
		return config;
	}
	
	/**
	 * Replaces every entry whose address matches, skipping null entries.
	 */
	private void replaceConfig(DeviceConfig config, String address) {
		for (int i = 0; i < configs.size(); ++i) {
			DeviceConfig item = configs.get(i);
			if (item != null && item.address.equals(address)) {
				configs.set(i, config);
			}	
		}
	}

	/**
	 * Turns push on or off on the device itself. It takes a token like saveConfig; when the device
	 * is online a request and a 30 s timeout start, with the timeout reported through
	 * SEND_RESULT_TIMEOUT. An offline or missing device gets an immediate failed result, which
	 * passes isLatestSave because the token was just added, and so turns the switch back.
	 */
	public void toggleDevicePush(boolean on) {
		saveLock.lock();
		++saveToken;
		if (saveToken >= Integer.MAX_VALUE) {
			saveToken = 0;
		}
		pendingTokens.add(saveToken);
		saveLock.unlock();
		boolean requested = false;
		DeviceConfig config = findConfigByAddress(selectedAddress);
		if (config != null && config.device != null) {
			if (config.online) {
				config.device.client.setPushEnabled(on);
				requested = true;
				toastUtils.showProgress();
				TimeoutManager.INSTANCE.startCheckTimeOut(timeoutMs, new TimeoutManager.TimeoutCallback() {
					@Override
					public void onTimeout() {
						handler.sendEmptyMessage(SEND_RESULT_TIMEOUT);
					}
				});
			}
		}
		if (!requested) {
			onSaveResult(STATUS_FAILED);
		}
	}
	
	/**
	 * Reports the result of a request taken by toggleDevicePush. Results for an older token are
	 * dropped. Success stores the switch as OPENED or CLOSED, writes configs back, stores them and
	 * reloads the list; any other result flips the switch back and restores the row visibility.
	 */
	public void onSaveResult(int result) {
		if (!isLatestSave()) {
			return;
		}
		
		toastUtils.hideProgress();

		String msg = "";
		if (result == STATUS_SUCCESS) {
			msg = getResources().getString(R.string.Configure_Save_Succeed);
		} else if (result == STATUS_FAILED) {
			msg = getResources().getString(R.string.Configure_Save_Failed);
		} else {
			// Any code other than success, failed or no-authority is shown as a timeout.
			if (result == STATUS_NO_AUTHORITY) {
				msg = getResources().getString(R.string.Configure_No_Authority);
			} else {
				msg = getResources().getString(R.string.PushConfigure_Save_Timeout);
			}
		}
		
		showToast(getContext(), msg);
		DeviceConfig config = findConfigByAddress(selectedAddress);	
		if (config == null) {
			return;
		}
		
		if (result == STATUS_SUCCESS) {

			// keep the switch state and store it as the device's push status
			config.status = notifySwitch.isChecked() ? Status.PushState.OPENED : Status.PushState.CLOSED;
			replaceConfig(config, selectedAddress);
			commitChanges();
			refreshListView();
			
		} else {
			// the request failed, so turn the switch back
			boolean state = !notifySwitch.isChecked();
			// Example: a switch just turned on that then fails becomes off, which disables saving
			// and hides the push row and the settings; detailScroll shows only when the switch is
			// back on and the config is subscribed.
			notifySwitch.setChecked(state);
			saveButton.setEnabled(state);
			pushRow.setVisibility(state ? View.VISIBLE:View.INVISIBLE);
			detailScroll.setVisibility(
					state && config.subscribed ? View.VISIBLE:View.INVISIBLE);
		}
	}

	/**
	 * Offers the battery-optimisation dialog (id 4101) only on the first call after construction
	 * and only when isIgnoringBatteryOptimizations is false; firstShow is cleared on every call,
	 * so later calls never show it.
	 */
	public void showBatteryWarning() {
		if (firstShow && !PowerUtil.isIgnoringBatteryOptimizations(context)) {
			toastUtils.showChoiceDialog(
					getResources().getString(R.string.Push_Configure_Ignoring_Battery),
					getResources().getString(R.string.Push_Configure_Ignoring_Battery_Add),
					getResources().getString(R.string.Free_Version_Alert_Cancel),
					4101);
		}
		firstShow = false;
	}

	/**
	 * Updates online state when a device login event arrives; the event argument is not read. Null
	 * devices and devices that do not support push are ignored. The method is synchronized, and
	 * the list refresh is posted to handler rather than done here.
	 */
	@Override
	public synchronized void onPushEvent(PushEvent event, DeviceInfo device, int status) {

		if (device == null) {
			return;
		}

		if (device.supportsPush == false) {
			return;
		}

		int count = configs.size();
		
		// When getNetworkState returns 0, every config not yet UNAVAILABLE is marked offline and
		// UNAVAILABLE; for any other value only this device's config changes.
		if (AppConfig.getNetworkState(context) == 0) {
			for (int i = 0; i < count; ++i) {
				DeviceConfig config = configs.get(i);
				if (!config.status.equals(Status.PushState.UNAVAILABLE)) {
					config.online = false;
					config.status = Status.PushState.UNAVAILABLE;
					configs.set(i, config);
				}
			}
		} else {
			for (int i = 0; i < count; ++i) {
				DeviceConfig config = configs.get(i);
				if (config == null || !config.address.equals(device.address)) {
					continue;
				}

				// LOGIN_STOPPED on an online config takes it offline. LOGIN_OK marks it online but
				// leaves the status UNAVAILABLE, and updateDeviceList then requests fresh
				// settings; other codes change nothing.
				if (config.online && DeviceConnection.LOGIN_STOPPED == status) {
					config.online = false;
					config.status = Status.PushState.UNAVAILABLE;
				} else if (status == DeviceConnection.LOGIN_OK) {
					config.online = true;
					config.status = Status.PushState.UNAVAILABLE;
				}

				configs.set(i, config);
				// Requests fresh settings for every config, not only this device, then stops at
				// the first match.
				updateDeviceList();
				break;
			}
		}

		// The list is rebuilt on the handler's thread through REFRESH_LIST.
		Bundle bundle = new Bundle();
		bundle.putString(addressKey, device.address);
		bundle.putInt(codeKey, status);
		Message msg = handler.obtainMessage();
		msg.obj = bundle;
		msg.what = REFRESH_LIST;
		handler.sendMessage(msg);
	}
	
	/**
	 * Accepts a result only when the last pending token equals saveToken, then removes that token
	 * and calls stopCheckTimeOut. Example: two quick saves leave pending [1, 2] with saveToken 2;
	 * the first result to arrive is accepted and leaves [1], and the next is dropped because 1 is
	 * not 2.
	 */
	private boolean isLatestSave() {
		boolean save = false;
		saveLock.lock();
		if (pendingTokens.size() > 0) {
			int index = pendingTokens.size() - 1;
			int token = pendingTokens.get(index);
			if (saveToken == token) {
				pendingTokens.remove(index);
				TimeoutManager.INSTANCE.stopCheckTimeOut();
				save = true;
			}
		}
		saveLock.unlock();
		return save;
	}
	
	/**
	 * Message codes for handler: REFRESH_LIST from onPushEvent, SAVE_RESULT from saveConfig's
	 * timeout and onSendResult, SEND_RESULT_TIMEOUT from toggleDevicePush's timeout.
	 */
	private static final int REFRESH_LIST = 0x1006;
	private static final int SAVE_RESULT = 0x1002;
	private static final int SEND_RESULT_TIMEOUT = 0x2000;
	Handler handler = new SafeHandler(new SafeHandler.HandlerCallback() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			
			// Every SAVE_RESULT hides the loading overlay, whether it came from an accepted result
			// or from the timeout.
			case SAVE_RESULT:
				hideLoadingView(PushConfigureView.this);
				int result = message.arg1;
				if (result == STATUS_SUCCESS) {
					// On success the current form is written into configs again and stored
					// together with cachedConfigs.
					collectFormValues();
					commitChanges();
					showToast(getContext(), getContext().getString(R.string.Configure_Save_Succeed));
				} else {
					// Any code other than failed shows the timeout text here.
					showToast(getContext(),
						result == STATUS_FAILED ?
							getContext().getString(R.string.Configure_Save_Failed) :
							getResources().getString(R.string.PushConfigure_Save_Timeout));
				}
				// Only a save started from closeView closes the page; a save from the button
				// leaves it open.
				if (pendingSave) {
					adapter.setItems(configs);
					if (detailPage != null) {
						hideDetailPage();
					}
				}
				break;
				
			case SEND_RESULT_TIMEOUT:
				// Goes through onSaveResult, so a timeout for a request that is no longer the
				// newest is dropped there.
				onSaveResult(STATUS_TIMEOUT);
				break;

			case REFRESH_LIST:
				refreshListView();
				break;
			}
		}
	});

	/**
	 * The constructor body runs after this initializer and sets it true.
	 */
	private boolean firstShow = false;

	/**
	 * Each spinner is null until selectDevice has built a page, hence the checks.
	 */
	public void releaseSpinners() {
		if (triggerSpinner != null) {
			triggerSpinner.dismiss();
		}
		if (motionSpinner != null) {
			motionSpinner.dismiss();
		}
		if (sensorSpinner != null) {
			sensorSpinner.dismiss();
		}
		if (oscSpinner != null) {
			oscSpinner.dismiss();
		}
		if (avdSpinner != null) {
			avdSpinner.dismiss();
		}
		if (tripwireSpinner != null) {
			tripwireSpinner.dismiss();
		}
		if (peaSpinner != null) {
			peaSpinner.dismiss();
		}
		if (faceSpinner != null) {
			faceSpinner.dismiss();
		}
	}

	/**
	 * Restores the selected config from cachedConfigs when leaving the page without saving. Only
	 * the first config with the selected address is handled, with the first cached entry that
	 * matches. Unlike syncFromCache, list items are matched by channel through isSame rather than
	 * by position, and an item with no matching channel keeps its checked flag.
	 */
	private void applyServerState() {
		for (int idx = 0; idx < configs.size(); ++idx) {
			DeviceConfig target = configs.get(idx);
			if (target == null) {
				continue;
			}

			if (target.address.equals(selectedAddress) == false) {
				continue;
			}

			// With no cache the outer loop ends here, leaving the config unchanged.
			if (cachedConfigs == null) {
				break;
			}

			for (DeviceConfig cfg : cachedConfigs) {
				if (cfg == null) {
					continue;
				}

				if (cfg.address.equals(selectedAddress) == false) {
					continue;
				}

				target.subscribed = cfg.subscribed;
				target.triggerType = cfg.triggerType;
				target.noDiskAlarm = cfg.noDiskAlarm;
				target.diskErrorAlarm = cfg.diskErrorAlarm;
				target.diskFullAlarm = cfg.diskFullAlarm;
				target.illegalAccessAlarm = cfg.illegalAccessAlarm;
				target.offlineAlarm = cfg.offlineAlarm;
				target.videoLossAlarm = cfg.videoLossAlarm;
				target.hddPullOutAlarm = cfg.hddPullOutAlarm;

				for (int i = 0; i < target.motionItems.size(); ++i) {
					SpinnerItem item = target.motionItems.get(i);
					for (SpinnerItem s : cfg.motionItems) {
						if (item == null || s == null) {
							continue;
						}

						// Only the checked flag is copied; channel and text stay as they are.
						if (item.channel.isSame(s.channel)) {
							item.checked = s.checked;
							target.motionItems.set(i, item);
							break;
						}
					}
				}
				for (int i = 0; i < target.sensorItems.size(); ++i) {
					SpinnerItem item = target.sensorItems.get(i);
					for (SpinnerItem s : cfg.sensorItems) {
						if (item == null || s == null) {
							continue;
						}

						if (item.channel.isSame(s.channel)) {
							item.checked = s.checked;
							target.sensorItems.set(i, item);
							break;
						}
					}
				}
				for (int i = 0; i < target.oscItems.size(); ++i) {
					SpinnerItem item = target.oscItems.get(i);
					for (SpinnerItem s : cfg.oscItems) {
						if (item == null || s == null) {
							continue;
						}

						if (item.channel.isSame(s.channel)) {
							item.checked = s.checked;
							target.oscItems.set(i, item);
							break;
						}
					}
				}
				for (int i = 0; i < target.avdItems.size(); ++i) {
					SpinnerItem item = target.avdItems.get(i);
					for (SpinnerItem s : cfg.avdItems) {
						if (item == null || s == null) {
							continue;
						}

						if (item.channel.isSame(s.channel)) {
							item.checked = s.checked;
							target.avdItems.set(i, item);
							break;
						}
					}
				}
				for (int i = 0; i < target.tripwireItems.size(); ++i) {
					SpinnerItem item = target.tripwireItems.get(i);
					for (SpinnerItem s : cfg.tripwireItems) {
						if (item == null || s == null) {
							continue;
						}

						if (item.channel.isSame(s.channel)) {
							item.checked = s.checked;
							target.tripwireItems.set(i, item);
							break;
						}
					}
				}
				for (int i = 0; i < target.peaItems.size(); ++i) {
					SpinnerItem item = target.peaItems.get(i);
					for (SpinnerItem s : cfg.peaItems) {
						if (item == null || s == null) {
							continue;
						}

						if (item.channel.isSame(s.channel)) {
							item.checked = s.checked;
							target.peaItems.set(i, item);
							break;
						}
					}
				}
				for (int i = 0; i < target.faceDetectionItems.size(); ++i) {
					SpinnerItem item = target.faceDetectionItems.get(i);
					for (SpinnerItem s : cfg.faceDetectionItems) {
						if (item == null || s == null) {
							continue;
						}

						if (item.channel.isSame(s.channel)) {
							item.checked = s.checked;
							target.faceDetectionItems.set(i, item);
							break;
						}
					}
				}

				target.faceComparisonAlarm = cfg.faceComparisonAlarm;

				configs.set(idx, target);
				break;
			}

			// Ends after the first config with the selected address, whether or not a cached match
			// was found.
			break;
		}
	}

	/**
	 * Writes the current widgets into the first config with the selected address, in the same
	 * field order as saveConfig but directly on configs. The SAVE_RESULT handler calls it on
	 * success, so the stored config reflects the form as it is when the result arrives.
	 */
	private void collectFormValues() {
		DeviceConfig config = null;
		int index = 0;

		for (DeviceConfig element : configs) {
			if (element.address.equals(selectedAddress)) {
				config = element;
				break;
			}
			++index;
		}

		if (config == null) {
			return;
		}

		config.subscribed = pushSwitch.isChecked();
		config.triggerType = triggerSpinner.getSelectedIndex();

		// As in saveConfig, the motion and sensor spinners must hold at least as many items as the
		// config lists.
		ArrayList<SpinnerItem> selectedItems = motionSpinner.getItems();
		for (int i = 0; i < config.motionItems.size(); ++i) {
			SpinnerItem item = config.motionItems.get(i);
			SpinnerItem selected = selectedItems.get(i);
			item.channel = selected.channel;
			item.text = selected.text;
			item.checked = selected.checked;
		}

		selectedItems = sensorSpinner.getItems();
		for (int i = 0; i < config.sensorItems.size(); ++i) {
			SpinnerItem item = config.sensorItems.get(i);
			SpinnerItem selected = selectedItems.get(i);
			item.channel = selected.channel;
			item.text = selected.text;
			item.checked = selected.checked;
		}

		selectedItems = oscSpinner.getItems();
		for (int i = 0; i < config.oscItems.size(); ++i) {
			if (i < selectedItems.size()) {
				SpinnerItem item = config.oscItems.get(i);
				SpinnerItem selected = selectedItems.get(i);
				item.channel = selected.channel;
				item.text = selected.text;
				item.checked = selected.checked;
			}
		}

		selectedItems = avdSpinner.getItems();
		for (int i = 0; i < config.avdItems.size(); ++i) {
			if (i < selectedItems.size()) {
				SpinnerItem item = config.avdItems.get(i);
				SpinnerItem selected = selectedItems.get(i);
				item.channel = selected.channel;
				item.text = selected.text;
				item.checked = selected.checked;
			}
		}

		selectedItems = tripwireSpinner.getItems();
		for (int i = 0; i < config.tripwireItems.size(); ++i) {
			if (i < selectedItems.size()) {
				SpinnerItem item = config.tripwireItems.get(i);
				SpinnerItem selected = selectedItems.get(i);
				item.channel = selected.channel;
				item.text = selected.text;
				item.checked = selected.checked;
			}
		}

		selectedItems = peaSpinner.getItems();
		for (int i = 0; i < config.peaItems.size(); ++i) {
			if (i < selectedItems.size()) {
				SpinnerItem item = config.peaItems.get(i);
				SpinnerItem selected = selectedItems.get(i);
				item.channel = selected.channel;
				item.text = selected.text;
				item.checked = selected.checked;
			}
		}

		selectedItems = faceSpinner.getItems();
		for (int i = 0; i < config.faceDetectionItems.size(); ++i) {
			if (i < selectedItems.size()) {
				SpinnerItem item = config.faceDetectionItems.get(i);
				SpinnerItem selected = selectedItems.get(i);
				item.channel = selected.channel;
				item.text = selected.text;
				item.checked = selected.checked;
			}
		}

		config.noDiskAlarm = noDiskSwitch.isChecked();
		config.diskErrorAlarm = diskErrorSwitch.isChecked();
		config.diskFullAlarm = diskFullSwitch.isChecked();
		config.illegalAccessAlarm = illegalAccessSwitch.isChecked();
		config.offlineAlarm = offlineSwitch.isChecked();

		if (videoLossSwitch != null) {
			config.videoLossAlarm = videoLossSwitch.isChecked();
		}

		config.hddPullOutAlarm = hddPullOutSwitch.isChecked();
		config.faceComparisonAlarm = faceCompareSwitch.isChecked();

		configs.set(index, config);
	}

	/**
	 * Adapter for the device list. It keeps its own ArrayList of the DeviceConfig objects, filled
	 * at construction and refilled by setItems, and reads the outer view's scaled sizes when
	 * building rows.
	 */
	class PushConfigAdapter extends BaseAdapter {

		private Context context = null;
		private ArrayList<DeviceConfig> items = null;

		int rowWidth = 0;

		public PushConfigAdapter(Context context, List<DeviceConfig> list) {
			this.context = context;
			items = new ArrayList<DeviceConfig>();
			if (list != null) {
				items.addAll(list);
			}

			// Read once here, so rows use listWidth as it was when refreshListView first created
			// the adapter.
			rowWidth = listWidth;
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
		 * Builds a row once and reuses it: the holder is stored under push_view_tag, and the
		 * address is rebound on every call under push_address_tag so a recycled row's click
		 * handler opens the right device.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			if (convertView == null) {
				AbsoluteLayout row = new AbsoluteLayout(context);
				row.setBackgroundResource(R.drawable.cfg_btn_click);

				ItemViewHolder holder = new ItemViewHolder();

				holder.icon = new TextView(context);
				holder.icon.setLayoutParams(
						new AbsoluteLayout.LayoutParams(iconSize, iconSize, padding, (rowHeight - iconSize) / 2));
				holder.icon.setBackgroundResource(R.drawable.device_wifi_online);
				row.addView(holder.icon);

				holder.nameLabel = new TextView(context);
				// The name width leaves room for the icon, status text, arrow and paddings: with
				// rowWidth 640, padding 20, arrowSize 30, switchWidth 100 and iconSize 60 it is
				// 640 - 100 - 30 - 250 - 60 = 200, starting at x = 100.
				holder.nameLabel.setLayoutParams(
						new AbsoluteLayout.LayoutParams(
								rowWidth - padding * 5 - arrowSize - switchWidth * 5 / 2 - iconSize, rowHeight,
								iconSize + padding * 2, 0));
				holder.nameLabel.setTextSize(AppConfig.textSizeNormal);
				holder.nameLabel.setTextColor(getResources().getColor(R.color.common_text));
				holder.nameLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.nameLabel.setSingleLine();
				holder.nameLabel.setEllipsize(TextUtils.TruncateAt.END);

				row.addView(holder.nameLabel);

				holder.statusLabel = new TextView(context);
				// The status label ends 2 * padding + arrowSize before the row end; with the
				// numbers above it spans x = 320 to 570, leaving 590 to 620 for the arrow.
				holder.statusLabel
						.setLayoutParams(
								new AbsoluteLayout.LayoutParams(switchWidth * 5 / 2, rowHeight,
										rowWidth - padding * 2 - arrowSize - switchWidth * 5 / 2, 0));
				holder.statusLabel.setTextColor(getResources().getColor(R.color.common_text_right));
				holder.statusLabel.setTextSize(AppConfig.textSizeStatus);
				holder.statusLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				holder.statusLabel.setSingleLine();
				holder.statusLabel.setEllipsize(TextUtils.TruncateAt.END);
				row.addView(holder.statusLabel);

				addTextView(context, row, "", arrowSize, arrowSize, rowWidth - padding - arrowSize,
						(rowHeight - arrowSize) / 2, 1)
								.setBackgroundResource(R.drawable.arrow_right);

				holder.divider = addTextView(context, row, "", rowWidth, 1, 0, rowHeight - 1, 1);
				holder.divider.setBackgroundColor(getResources().getColor(R.color.common_line));
				row.setTag(R.id.push_view_tag, holder);
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the address bound to this row when it was last displayed.
						String address = (String) v.getTag(R.id.push_address_tag);

						// selectedAddress is set first because syncFromCache reads it, and
						// syncFromCache runs before selectDevice so the page shows the cached
						// values.
						selectedAddress = address;
						syncFromCache();
						selectDevice(address);
					}
				});
				v = row;
			} else {
				v = convertView;
			}

			DeviceConfig config = items.get(position);
			ItemViewHolder holder = (ItemViewHolder) v.getTag(R.id.push_view_tag);

			v.setTag(R.id.push_address_tag, config.address);
			holder.nameLabel.setId(position);
			holder.statusLabel.setId(position);
			// A row is clickable when online or OPENED, and never when UNAVAILABLE: an offline
			// OPENED device stays enabled, while an offline CLOSED one and an online UNAVAILABLE
			// one are disabled.
			if (config.online == false && config.status.equals(Status.PushState.OPENED) == false) {
				v.setEnabled(false);
			} else {
				v.setEnabled(true);
			}
			if (config.status.equals(Status.PushState.UNAVAILABLE)) {
				v.setEnabled(false);
			}
			holder.nameLabel.setText(config.name);
			
			if (config.online) {
				holder.nameLabel.setTextColor(getResources().getColor(R.color.common_text));
				holder.icon.setBackgroundResource(R.drawable.device_wifi_online);
			} else {
				holder.nameLabel.setTextColor(getResources().getColor(R.color.common_text_right));
				holder.icon.setBackgroundResource(R.drawable.device_wifi_offline);
			}

			// OPENED shows subscribed or unsubscribed, while CLOSED and UNAVAILABLE each show
			// their own text; any other status leaves the recycled label's old text.
			if (config.status.equals(Status.PushState.OPENED)) {
				String msg = "";
				if (config.subscribed) {
					msg = getResources().getString(R.string.PushConfigure_Message_Subscribed);
				} else {
					msg = getResources().getString(R.string.PushConfigure_Message_UnSubscribed);
				}
				holder.statusLabel.setText(msg);

			} else if (config.status.equals(Status.PushState.CLOSED)) {
				holder.statusLabel.setText(getResources().getString(R.string.PushConfig_Closed));

			} else if (config.status.equals(Status.PushState.UNAVAILABLE)) {
				holder.statusLabel.setText(getResources().getString(R.string.LiveView_Lowest_NONE_Clearance));
			}

			// The last row hides its divider, and the others show it again since rows are reused.
			if (position == items.size() - 1) {
				holder.divider.setVisibility(View.INVISIBLE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			Logger.info("operation---> Push config list-server="+config.address+";status="+holder.statusLabel.getText());

			return v;
		}

		/**
		 * Clears and refills the adapter's own list, then redraws; the list passed in is not kept.
		 */
		public void setItems(List<DeviceConfig> list) {
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}

		class ItemViewHolder {
			TextView icon;
			TextView nameLabel;
			TextView statusLabel;
			TextView divider;
		}
	}

	/**
	 * Detail page state. detailPage is null while only the list is shown, and hideDetailPage sets
	 * it back to null after removing the page.
	 */
	private ScrollView detailScroll = null;
	private ScrollContentLayout detailPage = null;
	private SaveButton saveButton = null;

	private CheckItemView notifySwitch = null;
	private ScrollContentLayout notifyRow = null;
	private ScrollContentLayout pushRow = null;
	private TextView intelligentLabel = null;
	private TextView alarmLabel = null;
	private TextView notifyLabel = null;

	/**
	 * Routes switch changes by the view id assigned in selectDevice. The notify switch sends a
	 * push toggle to the device at once, while the push switch only shows or hides the settings,
	 * its value being written on save.
	 */
	private CheckChangeListener switchListener = new CheckChangeListener() {

		@Override
		public void onCheckChanged(CheckItemView v, int id, boolean isChecked) {

			switch (v.getId()) {
			case Configure_DEVICE_NOTIFY:
				Logger.info("operation---> Push config DEVICE_NOTIFY:" + isChecked);
				BurialPointUtil.getInstance().sendStateEventPushSettingDev(isChecked);
				// Saving is possible only while notify is on.
				saveButton.setEnabled(isChecked);
				if (!isChecked) {
					pushRow.setVisibility(View.INVISIBLE);
					detailScroll.setVisibility(View.INVISIBLE);
					notifySwitch.setChecked(isChecked);
				} else {
					pushRow.setVisibility(View.VISIBLE);
					if (pushSwitch.isChecked()) {
					detailScroll.setVisibility(View.VISIBLE);
					}

				}
				// Sent for both on and off; onSaveResult flips the switch back if the device
				// request fails or times out.
				toggleDevicePush(isChecked);
				break;

			case Configure_DEVICE_PUSH:
				BurialPointUtil.getInstance().sendStateEventPushSettingSubscription(isChecked);
				if (isChecked) {
					Logger.info("operation---> Push config DEVICE_PUSH :" + isChecked);
					// Uses the last config with the selected address, as selectDevice does; the
					// settings show only for an online device.
					DeviceConfig config = null;
					for (DeviceConfig element : configs) {
						if (element.address.equals(PushConfigureView.this.selectedAddress)) {
							config = element;
						}
					}
					if (config != null && config.online) {
					detailScroll.setVisibility(View.VISIBLE);
					} else {
				detailScroll.setVisibility(View.INVISIBLE);
					}
				} else {
					detailScroll.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Values of the two trigger spinner items, and the ids given to the notify and push switches
	 * so switchListener can tell them apart.
	 */
	private final static int Configure_LIVE_VIEW = 0x0;
	private final static int Configure_REMOTE_VIEW = 0x1;
	private final static int Configure_DEVICE_NOTIFY = 0x1003;
	private final static int Configure_DEVICE_PUSH = 0x1004;
}
