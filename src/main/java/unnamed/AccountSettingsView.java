/*
 * Lets a user view and edit a device's user accounts: the list of names, types and bound MAC
 * addresses, per-user permission flags and per-channel access masks, and the logged-in user's
 * password. initLayout asks configClient for the maximum username and password lengths. The
 * password-length reply in handleResponse then requests the user list. The user-list reply fills
 * the shared accounts list and posts to uiHandler, which builds the list page once. Add, edit,
 * delete and change-password actions change only the in-memory accounts list; sendAccountList
 * later packs the whole list into one fixed-size buffer and hands it to configClient.sendConfig.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ameta.eyeincloud.R;
import com.beldevo.skin.DropView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Config page that holds the account list and its two sub-pages (user info and change password).
 * Base-class helpers such as addTextView, addCheckItem, refreshView, layoutView, toastUtils,
 * configClient, titleHeight and itemSpacing come from ConfigBaseView.
 */
public class AccountSettingsView extends ConfigBaseView
{
   /**
    * Command ids. They are sent in request lists and in the ChannelRecord of sendAccountList, and
    * handleResponse switches on them to route replies. The two max-length ids do not fit in a Java
    * short, so the switch compares against their (short) casts to match the 16-bit command read
    * from each reply.
    */
   private static final int CMD_GET_USERLIST = 278;
   private static final int CMD_GET_MAXLEN_USERNAME = 64533;
   private static final int CMD_GET_MAXLEN_PASSWORD = 64534;
   /**
    * sendAccountList always writes exactly this many account records, padding unused slots with
    * empty ones; accounts past this count are never sent.
    */
   private static final int MAX_USER_NUMBER = 64;

   /**
    * Sub-command codes. The SAVE_PW, ADD_USER and EDIT_USER pairs are stored as Integer tags on
    * the OK and Cancel buttons and dispatched by buttonClickListener. SUBCMD_CONFIRM_DELETE and
    * SUBCMD_NONE are passed to toastUtils.showConfirm, and onConfirm receives the chosen one.
    */
   private static final int SUBCMD_NONE = -1;
   private static final int SUBCMD_SAVE_PW_POSITIVE = 4097;
   private static final int SUBCMD_SAVE_PW_NEGATIVE = 4098;
   private static final int SUBCMD_ADD_USER_POSITIVE = 4099;
   private static final int SUBCMD_ADD_USER_NEGATIVE = 4100;
   private static final int SUBCMD_CONFIRM_DELETE = 4101;
   private static final int SUBCMD_EDIT_USER_POSITIVE = 4102;
   private static final int SUBCMD_EDIT_USER_NEGATIVE = 4103;

   /**
    * Single-bit flags ORed into UserAccount.permissionBits. saveAccount sets a flag for each
    * checked switch, and showUserInfoPage tests each with (bits & flag) == flag. For example, live
    * view plus playback plus the always-set bit 1 gives 0x2 | 0x8 | 0x1 = 0xB.
    */
   private static final int Permission_Liveview = 0x2;
   private static final int Permission_Manual_Record = 0x4;
   private static final int Permission_Playback = 0x8;
   private static final int Permission_Backup = 0x10;
   private static final int Permission_PTZ = 0x20;
   private static final int Permission_Remote_Liveview = 0x40;
   private static final int Permission_LogSearch = 0x80;
   private static final int Permission_System = 0x100;
   private static final int Permission_Shutdown = 0x200;
   private static final int Permission_TwowayAudio = 0x400;
   private static final int Permission_FileManagement = 0x800;
   private static final int Permission_DiskManagement = 0x1000;
   private static final int Permission_RemoteLogin = 0x2000;
   private static final int Permission_DigitalDeviceManagement = 0x8000;

   /**
    * In-memory form of one AccountRecord. handleResponse fills it field by field, sendAccountList
    * copies it back the same way, and the adapter and forms read it.
    */
   class UserAccount
   {
      public String username;
      public String password;
      
      /**
       * Channel masks: bit i stands for channel i, so a mask of 0b101 grants channels 0 and 2.
       * They are decoded in showUserInfoPage and rebuilt from the channel selectors in
       * saveAccount.
       */
      public long recordMask; 
      public long liveviewMask; 
      public int permissionBits; 
      public long playbackMask; 
      public long backupMask; 
      public long ptzMask; 
      public long remoteLiveviewMask; 
      /**
       * MAC binding flag. The form treats 1 as bound (switch checked, MAC editor enabled) and
       * saveAccount stores 1 or 0 from the switch.
       */
      public int enabled; 
      /**
       * Account type. The adapter shows 1, 2 and 4 with the admin, advance and normal labels and 0
       * as blank. Records with a type of 0 or less are dropped when the list is parsed, and type 1
       * accounts cannot be deleted or edited from this page.
       */
      public int userType; 
      /**
       * Six MAC values kept as ints. They come from signed record bytes, so they may be negative;
       * formatMac adds 256 to show them as 0..255.
       */
      public int[] macBytes = new int[6];
   }
   
   /**
    * List adapter for the main page. It holds the same ArrayList object as the outer view, so
    * adds, removals and replacements there appear after notifyDataSetChanged. It also tracks which
    * row view is highlighted.
    */
   class AccountListAdapter extends BaseAdapter
   {
      /**
       * Cached label views of one row, stored as the row's tag so a recycled row can be rebound
       * without searching its children.
       */
      class AccountRowHolder 
      {
         TextView usernameLabel;
         TextView typeLabel;
         TextView macLabel;
         TextView rowDivider;
      }
      
      private Context context = null;
      /**
       * Same list object as AccountSettingsView.accounts, passed in by initUserList; getCount and
       * getView read it directly.
       */
      private ArrayList<UserAccount> accounts = null;
      /**
       * The row view currently drawn with the gray selected background, or null; it is changed
       * only through setSelectedView.
       */
      private View selectedView = null;
      private AccountSettingsView owner = null;
      
      public AccountListAdapter(Context c, ArrayList<UserAccount> accounts, AccountSettingsView owner)
      {
         super();
         this.context = c;
         this.accounts = accounts;
         this.owner = owner;
      }
      
      @Override
      public int getCount()
      {
         return this.accounts.size();
      }

      @Override
      public Object getItem(int position)
      {
         return this.accounts.get(position);
      }

      @Override
      public long getItemId(int position)
      {
         return position;
      }

      /**
       * Builds a new row only when convertView is null, then always syncs the highlight and
       * rebinds the labels, because ListView reuses row views for different positions.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         AccountRowHolder rowInfo = null;
         LinearLayout layout = null;
         View returnView = null;
         
         if (convertView == null)
         {
            int parentWidth = parent.getLayoutParams().width;
            
            layout = new LinearLayout(this.context);
            returnView = layout;
            layout.setBackgroundColor(Color.TRANSPARENT);
            
            rowInfo = new AccountRowHolder();
            // Columns are placed left to right starting at the margin, using the widths computed
            // in initUserList before the adapter is created, so rows line up with the header
            // labels.
            int leftPos = marginWidth;
            
            rowInfo.usernameLabel = AccountSettingsView.this.addTextView(this.context,
                  layout, "", Color.BLACK, AppConfig.itemTextSize, 
                  Gravity.CENTER, nameColumnWidth, rowHeight, leftPos, 0, 0);
            leftPos += nameColumnWidth;
            rowInfo.typeLabel = AccountSettingsView.this.addTextView(this.context,
                  layout, "", Color.BLACK, AppConfig.itemTextSize, 
                  Gravity.CENTER, typeColumnWidth, rowHeight, leftPos, 0, 0);
            leftPos += typeColumnWidth;
            rowInfo.macLabel = AccountSettingsView.this.addTextView(this.context,
                  layout, "", Color.BLACK, AppConfig.itemTextSize, 
                  Gravity.CENTER, macColumnWidth, rowHeight, leftPos, 0, 0);
            // One-pixel divider placed at y = rowHeight, directly under the three labels of the
            // row.
            rowInfo.rowDivider = AccountSettingsView.this.addTextView(AccountSettingsView.this.getContext(),
                  layout, "", Color.TRANSPARENT, 0, 0,
                  lineWidth, lineHeight, marginWidth, rowHeight, 1);
            rowInfo.rowDivider.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
            
            returnView.setTag(rowInfo);
            
            // The row id is reset to the current position on every bind, so getId in this listener
            // reports the row's current position even after recycling. selectAccount then stores
            // it as selectedIndex.
            returnView.setOnClickListener(new View.OnClickListener()
            {
               @Override
               public void onClick(View v)
               {
                  AccountListAdapter.this.setSelectedView(v);
                  
                  if (AccountListAdapter.this.selectedView != null)
                  {
                     AccountListAdapter.this.owner.selectAccount(AccountListAdapter.this.selectedView.getId());
                  }
                  else
                  {
                     AccountListAdapter.this.owner.selectAccount(-1);
                  }
               }
            });
         }
         else
         {
            returnView = convertView;
         }
         
         // Recycled views can carry another position's highlight, so the row is highlighted when
         // it holds selectedIndex. If it was the highlighted view but now shows another position,
         // the highlight is cleared.
         if (position == AccountSettingsView.this.selectedIndex)
         {
            this.setSelectedView(returnView);
         }
         else if (this.selectedView == returnView)
         {
            this.setSelectedView(null);
         }
         
         // Keeps the view id equal to the position so the click listener and saveAccount's
         // getChildAt arithmetic match list indices.
         returnView.setId(position);
         UserAccount account = this.accounts.get(position);
         String typeStr = "";
         
         // Maps userType to a label. Any type other than 1, 2 or 4 leaves the column blank.
         if (account.userType == 1)
         {
            typeStr = AccountSettingsView.this.getContext().getString(R.string.Configure_Account_UI_UserType_Admin);
         }
         else if (account.userType == 2)
         {
            typeStr = AccountSettingsView.this.getContext().getString(R.string.Configure_Account_UI_UserType_Advance);
         }
         else if (account.userType == 0) 
         {
            typeStr = "";
         }
         else if (account.userType == 4)
         {
            typeStr = AccountSettingsView.this.getContext().getString(R.string.Configure_Account_UI_UserType_Normal);
         }
         
         rowInfo = (AccountRowHolder)returnView.getTag();
         
         rowInfo.usernameLabel.setText(account.username);
         rowInfo.typeLabel.setText(typeStr);
         // Shows the MAC as six two-digit uppercase hex pairs joined by '-', for example
         // "00-1A-FF-00-00-01".
         rowInfo.macLabel.setText(AccountSettingsView.this.formatMac(account.macBytes));

         return returnView;
      }
      
      /**
       * Moves the highlight. It does nothing when the view is already selected, gives the old view
       * the unselected background drawable, and paints the new one gray. Passing null only clears
       * the old highlight.
       */
      void setSelectedView(View view)
      {
         if (this.selectedView == view)
         {
            return;
         }
         
         if (this.selectedView != null)
         {
            this.selectedView.setBackgroundColor(Color.TRANSPARENT);
            this.selectedView.setBackgroundResource(R.drawable.select_no_bg);
         }
         
         this.selectedView = view;
         
         if (this.selectedView != null)
         {
            this.selectedView.setBackgroundColor(getContext().getResources().getColor(R.color.bg_gray));
         }
      }
   }
   
   /**
    * Sub-page containers. userInfoScroll, userInfoLayout and changePasswordLayout are non-null
    * only while their page is built and are set back to null when the page is hidden;
    * onBackPressed relies on this.
    */
   private ScrollView userInfoScroll;
   private AbsoluteLayout mainLayout;
   private AbsoluteLayout changePasswordLayout;
   private AbsoluteLayout userInfoLayout;
   private TextView addButton;
   private TextView deleteButton;
   private TextView editButton;
   private TextView changePasswordButton;
   private AccountListAdapter userListAdapter;
   /**
    * Change-password page fields. accountNameInput is shown read-only with the logged-in user's
    * name, and the three password boxes are read by applyPasswordChange.
    */
   private EditText accountNameInput;
   /**
    * Add/edit page fields. passwordInput and confirmPasswordField are created only in add mode;
    * the change-password page uses confirmPasswordInput instead.
    */
   private EditText usernameInput;
   private EditText passwordInput;
   private EditText confirmPasswordInput;
   private EditText oldPasswordInput;
   private EditText newPasswordInput;
   private EditText confirmPasswordField;
   /**
    * Offers only the normal (4) and advance (2) types; saveAccount copies its selected value into
    * userType.
    */
   private DropView userTypeSpinner;
   private CheckItemView macBindSwitch;
   /**
    * Editor with six fields addressed as 1..6, which map to macBytes[0..5] when the form is filled
    * and when it is saved.
    */
   private macEditorType macEditor;
   private CheckItemView logSearchSwitch;
   private CheckItemView systemSwitch;
   private CheckItemView shutdownSwitch;
   private CheckItemView fileManagementSwitch;
   private CheckItemView diskManagementSwitch;
   private CheckItemView remoteLoginSwitch;
   private CheckItemView twowayAudioSwitch;
   /**
    * Created only when configClient.digitalDeviceCount is above zero, so it can stay null; every
    * use checks for null or the count first.
    */
   private CheckItemView digitalDeviceSwitch;
   private CheckItemView manualRecordSwitch;
   private CheckItemView playbackSwitch;
   private CheckItemView backupSwitch;
   private CheckItemView liveviewSwitch;
   private CheckItemView remoteLiveviewSwitch;
   private CheckItemView ptzSwitch;
   /**
    * One selector per channel-masked permission. Each shows channelCount channels, 7 per row, and
    * its check states become one bit per channel in saveAccount.
    */
   private ChannelSelector recordChannelSelector;
   private ChannelSelector playbackChannelSelector;
   private ChannelSelector backupChannelSelector;
   private ChannelSelector liveviewChannelSelector;
   private ChannelSelector remoteLiveviewChannelSelector;
   private ChannelSelector ptzChannelSelector;
   /**
    * Single source of the account data. It is shared with the adapter, refilled by handleResponse,
    * changed by saveAccount, onConfirm and applyPasswordChange, and serialized by sendAccountList.
    */
   private ArrayList<UserAccount> accounts = new ArrayList<AccountSettingsView.UserAccount>();
   /**
    * Index into accounts of the row last clicked, or -1 for none; initUserList sets it to 0 when
    * the list is not empty.
    */
   private int selectedIndex = -1;
   private int viewWidth;
   private int viewHeight;
   /**
    * Both stay 0 until their replies arrive. They are baked into MaxLengthFilter when a form opens
    * and bound the length checks in saveAccount and applyPasswordChange.
    */
   private int maxUsernameLength=0;
   private int maxPasswordLength=0;
   
   /**
    * Pixel metrics computed in initLayout (margin, line, row and edit heights) and initUserList
    * (column widths); the adapter and every page builder read them.
    */
   private int marginWidth; // margin pixels
   private int lineWidth; // text content width
   private int lineHeight; // divider height
   private int rowHeight; // default item height
   private int editHeight; // default editbox height
   private int nameColumnWidth; // first column width
   private int typeColumnWidth; // second column width
   private int macColumnWidth; // third column width
   private int checkItemHeight; // height of the permission check items
   
   /**
    * Null until initUserList runs. uiHandler uses this as a guard so the list page is built only
    * once.
    */
   private AbsoluteLayout listContainer = null;
   private ListView userListView;
   
   public AccountSettingsView(Context context, String configureUID)
   {
      super(context, configureUID);
   }
   
   /**
    * Sizes come from the layout params, so prepareView runs first. The two max-length requests are
    * sent without waiting, and the list page is built later from the reply chain in
    * handleResponse.
    */
   @Override
   public void initLayout()
   {
      this.prepareView();
      
      this.viewWidth = getLayoutParams().width;
      this.viewHeight = getLayoutParams().height;
      
      // Scales design constants by screen size. For example, a 1280-pixel-wide screen gives twice
      // marginSize as the margin, and lineWidth is the screen width minus both margins.
      this.marginWidth = LayoutConstants.marginSize*AppConfig.screenWidth/640;
      this.lineWidth = AppConfig.screenWidth - marginWidth*2;
      this.lineHeight = 1;
      this.rowHeight = LayoutConstants.itemHeight*AppConfig.screenHeight/1136;
      this.editHeight = LayoutConstants.editHeight*AppConfig.screenHeight/1136;
      this.checkItemHeight = LayoutConstants.switchHeight*AppConfig.screenHeight/1136;
      
      ArrayList<Integer> requestList = new ArrayList<Integer>();
      requestList.add(Integer.valueOf(CMD_GET_MAXLEN_USERNAME));
      requestList.add(Integer.valueOf(CMD_GET_MAXLEN_PASSWORD));
      if(configClient!=null)
      	configClient.requestConfig(requestList, false);     
      
      this.layoutView(this.getContext(), this, this.viewWidth, viewHeight, 0, 0);
   }

   /**
    * Builds the main list page under the title: a bottom button row, a three-column header, and a
    * ListView over the shared accounts list. Runs once, from uiHandler.
    */
   private void initUserList()
   {
      UserAccount currentUser = null;
      
      int totalHeight = this.viewHeight-titleHeight;
      int topPos = 0;
      TextView dividerView = null;
      
      this.mainLayout = this.addAbsoluteLayout(this.getContext(), this, this.viewWidth, totalHeight, 0, titleHeight);
      this.mainLayout.setBackgroundColor(Color.WHITE);
      
      int buttonWidth = this.viewWidth;
      
      // Divider above the bottom buttons
      dividerView = this.addTextView(this.getContext(), this.mainLayout, 
            "", 0, 0, 0,
            AppConfig.screenWidth, this.lineHeight, 0, totalHeight-this.rowHeight-this.lineHeight, 1);
      // This divider sits at totalHeight - rowHeight - lineHeight, just above the bottom button
      // row.
      dividerView.setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      // findSelectedAccount returns the logged-in user's account, not the clicked row. Only when
      // that user has type 1 are the add, delete and edit buttons created.
      currentUser = this.findSelectedAccount();
      if (currentUser != null && currentUser.userType == 1)
      {
        // Four buttons share the row. With a 720-pixel view each is 180 wide and they sit at x =
        // 0, 180, 360 and 540. For other users buttonWidth stays viewWidth and topPos stays 0, so
        // change password fills the row.
        buttonWidth = this.viewWidth/4;
 		 	
        this.addButton = this.addTextView(this.getContext(), this.mainLayout, this.getContext().getString(R.string.Configure_Account_UI_Add), 
            this.getContext().getResources().getColor(R.color.common_button_click), AppConfig.buttonTextSize, Gravity.CENTER, buttonWidth, this.rowHeight, 0, totalHeight-this.rowHeight, 1);
        this.addButton.setOnClickListener(this.addClickListener);
        this.addButton.setBackgroundResource(R.drawable.cfg_btn_click);

        // topPos is used here as the running horizontal offset of the buttons, not as a vertical
        // position.
        topPos += buttonWidth;
        
        this.deleteButton = this.addTextView(this.getContext(), this.mainLayout, this.getContext().getString(R.string.Help_Man_Delete), 
                 this.getContext().getResources().getColor(R.color.common_button_click), AppConfig.buttonTextSize, Gravity.CENTER, buttonWidth, this.rowHeight, topPos, totalHeight-this.rowHeight, 1);
        this.deleteButton.setOnClickListener(this.deleteClickListener);
        this.deleteButton.setBackgroundResource(R.drawable.cfg_btn_click);
        
        topPos += buttonWidth;
        
        this.editButton = this.addTextView(this.getContext(), this.mainLayout, this.getContext().getString(R.string.Configure_Alarm_Motion_Set), 
                  this.getContext().getResources().getColor(R.color.common_button_click), AppConfig.buttonTextSize, Gravity.CENTER, buttonWidth, this.rowHeight, topPos, totalHeight-this.rowHeight, 1);
        this.editButton.setOnClickListener(this.editClickListener);
        this.editButton.setBackgroundResource(R.drawable.cfg_btn_click);
        topPos += buttonWidth;
      }
      
      this.changePasswordButton = this.addTextView(this.getContext(), this.mainLayout, this.getContext().getString(R.string.Configure_Account_UI_ChangePassword), 
               this.getContext().getResources().getColor(R.color.common_button_click), AppConfig.buttonTextSize, Gravity.CENTER, buttonWidth, this.rowHeight, topPos, totalHeight-this.rowHeight, 1);
      this.changePasswordButton.setOnClickListener(this.changePasswordClickListener);
      this.changePasswordButton.setBackgroundResource(R.drawable.cfg_btn_click);
      this.changePasswordButton.setGravity(Gravity.CENTER);
      
    //表头
      this.nameColumnWidth = (int)((this.viewWidth-this.marginWidth*2)*0.25);
      // Column widths are computed before the adapter is created at the end of this method, so
      // getView always sees final values.
      this.typeColumnWidth = (int)((this.viewWidth-this.marginWidth*2)*0.25);
      this.macColumnWidth = (int)((this.viewWidth-this.marginWidth*2)*0.6);
      // Back to vertical positions for the header. Header labels use the same x offsets as the row
      // labels in getView: margin, margin+name and margin+name+type.
      topPos = 0;
      
      this.addTextView(this.getContext(), this.mainLayout, this.getContext().getString(R.string.Configure_Account_Password_Username),
            Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER, 
            this.nameColumnWidth, this.editHeight, topPos + this.marginWidth, topPos+(this.rowHeight-this.editHeight), 1);
      
      this.addTextView(this.getContext(), this.mainLayout, this.getContext().getString(R.string.Configure_Account_UI_UserType),
            Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER, this.typeColumnWidth, this.editHeight, topPos+this.marginWidth+this.nameColumnWidth, topPos+(this.rowHeight-this.editHeight), 1);

      this.addTextView(this.getContext(), this.mainLayout, this.getContext().getString(R.string.Configure_Account_User_MAC),
            Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER, this.macColumnWidth, this.editHeight, topPos+this.marginWidth+this.nameColumnWidth+this.typeColumnWidth, topPos+(this.rowHeight-this.editHeight), 1);
      
      // Add divider for header
      topPos += this.rowHeight;
      // Header divider at y = rowHeight; the list begins one line below it.
      this.addTextView(this.getContext(), this.mainLayout, 
            "", 0, 0, 0,
            AppConfig.screenWidth, this.lineHeight, 0, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;

      // The list fills the space between the header divider and the bottom button row: totalHeight
      // - topPos - rowHeight.
      this.listContainer = this.addAbsoluteLayout(this.getContext(), this.mainLayout, 
            this.viewWidth, totalHeight-topPos-this.rowHeight, 0, topPos);
      
      this.userListView = this.addListView(getContext(), this.listContainer, 
            this.viewWidth, totalHeight-topPos-this.rowHeight, 0, 0, 1);
      
      // The adapter gets the same accounts list, so it needs no copy when the list changes.
      this.userListAdapter = new AccountListAdapter(this.getContext(), this.accounts, this);
      this.userListView.setAdapter(this.userListAdapter);
      this.userListView.setCacheColorHint(0);
      this.userListView.setDivider(null);
      this.userListView.setSelector(R.drawable.info_listview_shape);
      this.userListView.setVerticalScrollBarEnabled(true);
      this.userListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      
      // Selects the first row by default. The adapter highlights it on its first bind because
      // getView compares positions with selectedIndex.
      if (this.accounts.size() > 0)
      {
         this.selectedIndex = 0;
      }

      this.refreshView(this);
   }
   
   /**
    * Despite its name, this looks for the account whose username equals configClient.loginUserName
    * and returns the first match. It returns null when the list is null or has no match.
    */
   private UserAccount findSelectedAccount()
   {
      UserAccount account = null;
      
      if (this.accounts == null)
      {
         return null;
      }
      
      for (int i=0; i<this.accounts.size(); i++)
      {
         account = this.accounts.get(i);
         
         if (account.username.equals(configClient.loginUserName))
         {
            return account;
         }
      }
      
      return null;
   }
   
   /**
    * Builds the add/edit form. isForAdmin true edits the account at selectedIndex: the fields are
    * pre-filled, the username is locked and there are no password rows. false adds a new account
    * with blank fields, password rows and all channels preselected. OK and Cancel get the
    * EDIT_USER or ADD_USER tags to match.
    */
   private void showUserInfoPage(boolean isForAdmin)
   {
      this.prepareSubPage();
      
      if (this.mainLayout != null)
      {
         this.mainLayout.setVisibility(View.INVISIBLE);
      }
      
      int bindSwitchHeight = LayoutConstants.bindSwitchHeight*AppConfig.screenHeight/1136;
      int bindSwitchWidth = LayoutConstants.bindSwitchWidth*AppConfig.screenHeight/1136;
      int textMargin = AppConfig.screenWidth*10/640;
      int itemVerticalMargin = AppConfig.screenHeight*10/1136;
      int itemWidth = AppConfig.screenWidth*110/640;
      int sectionHeight = AppConfig.screenHeight*50/1136;
      
      
      ScrollContentLayout contentLayout = null;
      int topPos = 0;
      int titleMarginLeft = this.marginWidth;
      int scrollHeight = 0;

      // Draw main layout
      int totalHeight = this.viewHeight-titleHeight;
      // The sub-page covers the area under the title; mainLayout is hidden so only this page
      // shows.
      this.userInfoLayout = this.addPageLayout(this.getContext(), this, this.viewWidth, totalHeight, 0, titleHeight);
      this.userInfoLayout.setBackgroundColor(Color.WHITE);
      
      // Draw user info header
      this.addTextView(this.getContext(), this.userInfoLayout, this.getContext().getString(R.string.Configure_Account_User_Information),
            Color.BLACK, AppConfig.buttonTextSize, Gravity.CENTER_VERTICAL, 
            this.viewWidth-titleMarginLeft, this.rowHeight, titleMarginLeft, topPos, 1);
      topPos += this.rowHeight;
      
      // Draw header's divider
      this.addTextView(this.getContext(), this.userInfoLayout, 
            "", 0, 0, 0,
            AppConfig.screenWidth, this.lineHeight, 0, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      topPos += this.lineHeight;
      
      // Draw scroll layout
      scrollHeight = totalHeight-topPos-this.rowHeight;
      // The scroll view fills the space between the header divider and the bottom OK/Cancel row.
      this.userInfoScroll = addScrollView(this.getContext(), this.userInfoLayout, 
            this.viewWidth, scrollHeight, 
            0, topPos, 1);

      // Draw contents layout
      topPos = 0;
      int groupWidth = this.viewWidth;
      int leftTitleWidth = (int)((this.viewWidth-this.marginWidth*2)*0.4);
      
      int rightTextWidth = (int)((this.viewWidth-this.marginWidth*2)*0.6);
      
      // From here topPos is relative to the scroll content, which is why it was reset to 0.
      contentLayout = addScrollContent(this.getContext(), this.userInfoScroll, this.viewWidth, scrollHeight, 0, 0);

      // Username
      
      InputFilter[] usernameFilters = {new MaxLengthFilter(maxUsernameLength)};
      // Filters use the maximum lengths known when the page opens; they are read in
      // handleResponse.
      InputFilter[] passwordFilters = {new MaxLengthFilter(maxPasswordLength)};
 		
      this.addTextView(this.getContext(), contentLayout, this.getContext().getString(R.string.Configure_Account_Password_Username),
            Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER_VERTICAL, 
            leftTitleWidth, rowHeight, this.marginWidth, 0, 1);
      this.usernameInput = addEditText(this.getContext(), contentLayout, 
            "", rightTextWidth, this.editHeight, this.marginWidth+leftTitleWidth, topPos + (this.rowHeight-this.editHeight)/2, 1, InputType.TYPE_CLASS_TEXT);
      this.usernameInput.setFilters(usernameFilters);
      
      topPos += this.rowHeight;
      
      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;
      
      // Password inputs for a new account
      if (!isForAdmin)
      {
         // Password and confirm rows exist only when adding; in edit mode saveAccount keeps the
         // old password instead.
         this.addTextView(this.getContext(), contentLayout, this.getContext().getString(R.string.GesturePassword_Forget_Account_Password),
               Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER_VERTICAL, 
               leftTitleWidth, this.rowHeight, this.marginWidth, topPos, 1);
        
         this.passwordInput = addEditText(this.getContext(), contentLayout, 
               "", rightTextWidth, this.editHeight, this.marginWidth+leftTitleWidth, topPos + (this.rowHeight-this.editHeight)/2, 
               1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
         this.passwordInput.setFilters(passwordFilters);
         
         topPos += this.rowHeight;
         
         // Divider
         addTextView(this.getContext(), contentLayout, 
               "", 0, 0, 0,
               this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
         
         topPos += this.lineHeight;
         
         // Confirm Password
         this.addTextView(this.getContext(), contentLayout, this.getContext().getString(R.string.Configure_Account_User_ConfirmPassword),
               Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER_VERTICAL, 
               leftTitleWidth, this.rowHeight, this.marginWidth, topPos, 1);
       
         this.confirmPasswordField = addEditText(this.getContext(), contentLayout, 
               "", rightTextWidth, this.editHeight, this.marginWidth+leftTitleWidth, topPos + (this.rowHeight-this.editHeight)/2, 
               1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
         this.confirmPasswordField.setFilters(passwordFilters);
         
         topPos += this.rowHeight;
          
         // Divider
         addTextView(this.getContext(), contentLayout, 
               "", 0, 0, 0,
               this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
         
         topPos += this.lineHeight;
      }
      
      // User Type
      this.addTextView(this.getContext(), contentLayout, this.getContext().getString(R.string.Configure_Account_UI_UserType),
            Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER_VERTICAL, 
            leftTitleWidth, this.rowHeight, this.marginWidth, topPos, 1);
      
      // Only normal (4) and advance (2) can be chosen here, and normal is preselected, so this
      // form never assigns the admin type.
      ArrayList<SpinnerItem> itemList = new ArrayList<SpinnerItem>();
      SpinnerItem tempItem = new SpinnerItem();
      
      tempItem.text = this.getContext().getString(R.string.Configure_Account_UI_UserType_Normal);
      tempItem.value = 4;
      itemList.add(tempItem);
      tempItem = new SpinnerItem();
      tempItem.text = this.getContext().getString(R.string.Configure_Account_UI_UserType_Advance);
      tempItem.value = 2;
      itemList.add(tempItem);
 
      int switchHeight = this.editHeight;
      
      this.userTypeSpinner = this.addDropView(this.getContext(), contentLayout, 
      		rightTextWidth, switchHeight,  rightTextWidth,
            true, leftTitleWidth+this.marginWidth, topPos + (this.rowHeight-switchHeight)/2, 2,
            itemList.size());
      this.userTypeSpinner.setValues(itemList);
      this.userTypeSpinner.setSelectedValue(itemList.get(0).value);
      // Choosing a type calls setUserTypeChecks, which presets the general permission switches for
      // that type.
      this.userTypeSpinner.setItemInterface(this.userTypeListener);
      
      topPos += this.rowHeight;
      
      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;
      
      // User MAC
      this.addTextView(this.getContext(), contentLayout, this.getContext().getString(R.string.Configure_Account_User_BindMac),
            Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER_VERTICAL, 
            leftTitleWidth, this.rowHeight, this.marginWidth, topPos, 1);
      
      this.macBindSwitch = this.addCheckItem(this.getContext(), contentLayout, "", false, 
            1, bindSwitchWidth, bindSwitchHeight, this.viewWidth-this.marginWidth-bindSwitchWidth, topPos+(this.rowHeight-bindSwitchHeight)/2, 1);
      this.macBindSwitch.setOnCheckChangeListener(new CheckChangeListener()
      {
         @Override
         public void onCheckChanged(CheckItemView view, int id, boolean isChecked)
         {
            AccountSettingsView.this.macEditor.setMyEnable(isChecked);
         }
      });
      
      topPos += this.rowHeight;
      
      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;
      
      // User MAC Content
      this.addTextView(this.getContext(), contentLayout, this.getContext().getString(R.string.Configure_Account_User_MAC),
            Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER_VERTICAL, 
            leftTitleWidth, this.editHeight, this.marginWidth, topPos + (this.rowHeight-this.editHeight)/2, 1);
      topPos += this.rowHeight;
      
      this.macEditor = addMacEditor(this.getContext(), contentLayout, 
            groupWidth-this.marginWidth*2, this.editHeight, this.marginWidth, topPos, 1);
      this.macEditor.setMyEnable(false);
      
      topPos += this.rowHeight;
      
      addTextView(this.getContext(), contentLayout, 
              "", 0, 0, 0,
              this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
        
      topPos += this.lineHeight;

     //User general UI
      int switchWidth = this.viewWidth-this.marginWidth*2;
      this.addTextView(this.getContext(), contentLayout, this.getContext().getString(R.string.Configure_Account_User_General),
            Color.BLACK, AppConfig.itemTextSize, Gravity.CENTER_VERTICAL, 
            this.viewWidth-this.marginWidth, this.rowHeight, this.marginWidth, topPos, 1);
      
      
      int checkHeight = LayoutConstants.checkHeight*AppConfig.screenHeight/1136; //check box
      int checkWidth = LayoutConstants.checkWidth*AppConfig.screenWidth/640;
      topPos += this.rowHeight;
      
      // General permission switches, one per editHeight row, each centered with (editHeight -
      // checkItemHeight)/2. Remote login and two-way audio start checked; the rest start
      // unchecked.
      this.logSearchSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_LogSearch), 
              false, 0, switchWidth,checkItemHeight,  textMargin, topPos+(this.editHeight-checkItemHeight)/2, 1);
      topPos += this.editHeight;
      
      this.systemSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_System), 
            false, 0, switchWidth,checkItemHeight, textMargin, topPos+(this.editHeight-checkItemHeight)/2, 1);
      
      topPos += this.editHeight;
      
      this.shutdownSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_ShutDown), 
            false, 0, switchWidth,checkItemHeight, textMargin, topPos+(this.editHeight-checkItemHeight)/2, 1);
      
      topPos += this.editHeight;
      
      this.fileManagementSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_FileManagement), 
            false, 0, switchWidth,checkItemHeight, textMargin, topPos+(this.editHeight-checkItemHeight)/2, 1);
      
      topPos += this.editHeight;
      
      this.diskManagementSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_Diskmanagement), 
            false, 0, switchWidth,checkItemHeight, textMargin, topPos+(this.editHeight-checkItemHeight)/2, 1);
      
      topPos += this.editHeight;
      
      this.remoteLoginSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_RemoteLogin), 
            true, 0, switchWidth, checkItemHeight, textMargin,topPos+(this.editHeight-checkItemHeight)/2, 1);
      
      topPos += this.editHeight;
      
      this.twowayAudioSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_TwowayAudio), 
            true, 0, switchWidth, checkItemHeight, textMargin, topPos+(this.editHeight-checkItemHeight)/2, 1);
      
      topPos += this.editHeight;
      // The digital-device row and its height are added only when the device reports digital
      // devices.
      if (configClient.digitalDeviceCount > 0)
      {
         this.digitalDeviceSwitch = this.addCheckItem(this.getContext(), contentLayout,
               this.getContext().getString(R.string.Configure_Account_User_DigitalDevice), 
               false, 0, switchWidth,checkItemHeight, textMargin, topPos+(this.editHeight-checkItemHeight)/2, 1);

         topPos += this.editHeight;
      }

      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      topPos += this.lineHeight;
 	    
      //User channel UI
      int smallWidth = (AppConfig.screenWidth - this.marginWidth*4 - checkWidth*7) / 6;
      int selectorRows = 0;
      int selectorColumns = 0;

      selectorRows = configClient.channelCount/7;
      selectorColumns = configClient.channelCount%7;
      int selectorWidth = (this.viewWidth-textMargin*8)/7;
      
      // Manual Record
      this.manualRecordSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_ManualRecord), 
            true, 0, this.viewWidth-this.marginWidth*2, checkItemHeight, this.marginWidth, topPos+(this.rowHeight-checkItemHeight)/2, 1);
      // Each channel-masked permission is a switch row, then a selector whose height comes from
      // getChannelViewHeight. This lets the next row start below however many selector rows the
      // channel count needs.
      this.manualRecordSwitch.setTitleTextSize(AppConfig.itemTextSize);
      
      topPos += this.rowHeight + this.itemSpacing;
      
      // 7 channels per row across the content width; the height is WRAP_CONTENT and is read back
      // through getChannelViewHeight.
      this.recordChannelSelector = this.addChannelSelector(this.getContext(), contentLayout, 
            7, configClient.channelCount, AppConfig.screenWidth-this.marginWidth*2, ViewGroup.LayoutParams.WRAP_CONTENT, this.marginWidth, topPos, 1);
      // In a new form every channel starts selected; edit mode overwrites these states from the
      // account's masks further down.
      HashMap<Integer, Boolean> selectHashMap = new HashMap<Integer, Boolean>();
      
      for (int i=0; i<configClient.channelCount; i++)
      {
         selectHashMap.put(i, true);
      }
      this.recordChannelSelector.setSelectedList(selectHashMap);
      
      topPos = topPos + (this.recordChannelSelector.getChannelViewHeight() + this.itemSpacing);
      
      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;

      // Playback
      this.playbackSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_Playback), 
            true, 0, this.viewWidth-this.marginWidth*2, checkItemHeight, this.marginWidth, topPos+(this.rowHeight-checkItemHeight)/2, 1);
      this.playbackSwitch.setTitleTextSize(AppConfig.itemTextSize);
      
      topPos += this.rowHeight + this.itemSpacing;
      
      this.playbackChannelSelector = this.addChannelSelector(this.getContext(), contentLayout, 
            7, configClient.channelCount, AppConfig.screenWidth-this.marginWidth*2, ViewGroup.LayoutParams.WRAP_CONTENT, this.marginWidth, topPos, 1);
      selectHashMap = new HashMap<Integer, Boolean>();
      
      for (int i=0; i<configClient.channelCount; i++)
      {
         selectHashMap.put(i, true);
      }
      this.playbackChannelSelector.setSelectedList(selectHashMap);

      topPos = topPos + (this.playbackChannelSelector.getChannelViewHeight() + this.itemSpacing);
      
      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;
      
      // Backup
      this.backupSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_Backup), 
            true, 0, this.viewWidth-this.marginWidth*2, checkItemHeight, this.marginWidth, topPos+(this.rowHeight-checkItemHeight)/2, 1);
      topPos += this.rowHeight + this.itemSpacing;
      
      this.backupSwitch.setTitleTextSize(AppConfig.itemTextSize);
      
      this.backupChannelSelector = this.addChannelSelector(this.getContext(), contentLayout, 
            7, configClient.channelCount, AppConfig.screenWidth-this.marginWidth*2, ViewGroup.LayoutParams.WRAP_CONTENT, this.marginWidth, topPos, 1);
      selectHashMap = new HashMap<Integer, Boolean>();
      for (int i=0; i<configClient.channelCount; i++)
      {
         selectHashMap.put(i, true);
      }
      this.backupChannelSelector.setSelectedList(selectHashMap);
      topPos = topPos + (this.backupChannelSelector.getChannelViewHeight() + this.itemSpacing);

      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;
      
       
      // Liveview
      this.liveviewSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_Liveview), 
            true, 0, this.viewWidth-this.marginWidth*2, checkItemHeight, this.marginWidth, topPos+(this.rowHeight-checkItemHeight)/2, 1);
      topPos += this.rowHeight + this.itemSpacing;
      
      this.liveviewSwitch.setTitleTextSize(AppConfig.itemTextSize);
      
      this.liveviewChannelSelector = this.addChannelSelector(this.getContext(), contentLayout, 
            7, configClient.channelCount, AppConfig.screenWidth-this.marginWidth*2, ViewGroup.LayoutParams.WRAP_CONTENT, this.marginWidth, topPos, 1);
      selectHashMap = new HashMap<Integer, Boolean>();
      
      for (int i=0; i<configClient.channelCount; i++)
      {
         selectHashMap.put(i, true);
      }
      
      this.liveviewChannelSelector.setSelectedList(selectHashMap);
      topPos = topPos + (this.liveviewChannelSelector.getChannelViewHeight() + this.itemSpacing);
      
      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));

      topPos += this.lineHeight;
       
      // RemoteLiveview
      this.remoteLiveviewSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_RemoteLiveview), 
            true, 0, this.viewWidth-this.marginWidth*2, checkItemHeight, this.marginWidth, topPos+(this.rowHeight-checkItemHeight)/2, 1);
      topPos += this.rowHeight + this.itemSpacing;
      
      this.remoteLiveviewSwitch.setTitleTextSize(AppConfig.itemTextSize);
    
      this.remoteLiveviewChannelSelector = this.addChannelSelector(this.getContext(), contentLayout, 
            7, configClient.channelCount, AppConfig.screenWidth-this.marginWidth*2, ViewGroup.LayoutParams.WRAP_CONTENT, this.marginWidth, topPos, 1);
      selectHashMap = new HashMap<Integer, Boolean>();
 
      for (int i=0; i<configClient.channelCount; i++)
      {
         selectHashMap.put(i, true);
      }
      
      this.remoteLiveviewChannelSelector.setSelectedList(selectHashMap);

      topPos = topPos + (this.remoteLiveviewChannelSelector.getChannelViewHeight() + this.itemSpacing);

      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));

      topPos += this.lineHeight;

      // PTZ
      this.ptzSwitch = this.addCheckItem(this.getContext(), contentLayout, 
            this.getContext().getString(R.string.Configure_Account_User_PTZ), 
            true, 0, this.viewWidth-this.marginWidth*2, checkItemHeight, this.marginWidth, topPos+(this.rowHeight-checkItemHeight)/2, 1);
      topPos += this.rowHeight;

      this.ptzSwitch.setTitleTextSize(AppConfig.itemTextSize);
 
      this.ptzChannelSelector = this.addChannelSelector(this.getContext(), contentLayout, 
            7, configClient.channelCount, AppConfig.screenWidth-this.marginWidth*2, ViewGroup.LayoutParams.WRAP_CONTENT, this.marginWidth, topPos, 1);
      selectHashMap = new HashMap<Integer, Boolean>();
      for (int i=0; i<configClient.channelCount; i++)
      {
         selectHashMap.put(i, true);
      }
  
      this.ptzChannelSelector.setSelectedList(selectHashMap);

      topPos = topPos + (this.ptzChannelSelector.getChannelViewHeight() + this.itemSpacing);

      // Divider
      addTextView(this.getContext(), contentLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));

      topPos += this.lineHeight;

      // Bottom margin
      itemWidth = this.viewWidth;
      
      // 20-pixel spacer so the last divider is not flush with the bottom of the scroll content.
      this.addSpacer(this.getContext(), contentLayout, "", itemWidth, 20, 0, topPos, 1);
      
      // Edit mode fills the form from accounts[selectedIndex]. If the index is invalid the method
      // returns here, before refreshView and the OK/Cancel row below.
      if (isForAdmin)
      {
         if (this.selectedIndex == -1 || this.selectedIndex >= this.accounts.size())
         {
            return;
         }
         
         UserAccount account = this.accounts.get(this.selectedIndex);
         this.usernameInput.setText(account.username);
         this.usernameInput.setEnabled(false);

         this.userTypeSpinner.setSelectedValue(account.userType);
         this.macEditor.setValue(1, account.macBytes[0]);
         this.macEditor.setValue(2, account.macBytes[1]);
         this.macEditor.setValue(3, account.macBytes[2]);
         this.macEditor.setValue(4, account.macBytes[3]);
         this.macEditor.setValue(5, account.macBytes[4]);
         this.macEditor.setValue(6, account.macBytes[5]);
         // MAC binding is shown as on only for enabled == 1, and the MAC editor is enabled to
         // match.
         this.macBindSwitch.setChecked(account.enabled==1);
         this.macEditor.setMyEnable(account.enabled==1);
         
         // Each switch is checked when its flag bit is set. For example, permissionBits 0x8B has
         // LogSearch (0x80), Playback (0x8) and Liveview (0x2) set.
         this.logSearchSwitch.setChecked((account.permissionBits & Permission_LogSearch) == Permission_LogSearch);
         this.systemSwitch.setChecked((account.permissionBits & Permission_System) == Permission_System);
         this.shutdownSwitch.setChecked((account.permissionBits & Permission_Shutdown) == Permission_Shutdown);
         this.fileManagementSwitch.setChecked((account.permissionBits & Permission_FileManagement) == Permission_FileManagement);
         this.diskManagementSwitch.setChecked((account.permissionBits & Permission_DiskManagement) == Permission_DiskManagement);
         this.remoteLoginSwitch.setChecked((account.permissionBits & Permission_RemoteLogin) == Permission_RemoteLogin);
         this.twowayAudioSwitch.setChecked((account.permissionBits & Permission_TwowayAudio) == Permission_TwowayAudio);
         this.manualRecordSwitch.setChecked((account.permissionBits & Permission_Manual_Record) == Permission_Manual_Record);
         this.playbackSwitch.setChecked((account.permissionBits & Permission_Playback) == Permission_Playback);
         this.backupSwitch.setChecked((account.permissionBits & Permission_Backup) == Permission_Backup);
         this.liveviewSwitch.setChecked((account.permissionBits & Permission_Liveview) == Permission_Liveview);
         this.remoteLiveviewSwitch.setChecked((account.permissionBits & Permission_Remote_Liveview) == Permission_Remote_Liveview);
         this.ptzSwitch.setChecked((account.permissionBits & Permission_PTZ) == Permission_PTZ);
         if (this.digitalDeviceSwitch != null)
         {
            this.digitalDeviceSwitch.setChecked((account.permissionBits & Permission_DigitalDeviceManagement) == Permission_DigitalDeviceManagement);
         }

         // Channel i is checked when bit i of the mask is set. For example, recordMask 0b101
         // checks record channels 0 and 2 and unchecks the rest.
         for (int i=0; i<configClient.channelCount; i++)
         {
            this.recordChannelSelector.setChecked(i, ((account.recordMask >> i) & 0x1L) == 0x1);
            this.playbackChannelSelector.setChecked(i, ((account.playbackMask >> i) & 0x1L) == 0x1);
            this.backupChannelSelector.setChecked(i, ((account.backupMask >> i) & 0x1L) == 0x1);
            this.liveviewChannelSelector.setChecked(i, ((account.liveviewMask >> i) & 0x1L) == 0x1);
            this.remoteLiveviewChannelSelector.setChecked(i, ((account.remoteLiveviewMask >> i) & 0x1L) == 0x1);
            this.ptzChannelSelector.setChecked(i, ((account.ptzMask >> i) & 0x1L) == 0x1);
         }
      }
      
      this.refreshView(this);
      
      // OK and Cancel sit in the last rowHeight of the page, outside the scroll view, with a
      // divider just above them.
      topPos = this.viewHeight-titleHeight;
      topPos -= this.rowHeight;
      
      addTextView(this.getContext(), this.userInfoLayout, 
            "", 0, 0, 0,
            AppConfig.screenWidth, this.lineHeight, 0, topPos-this.lineHeight, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      // OK takes the right half and Cancel the left half; the tags set below tell
      // buttonClickListener which action to run.
      TextView okButton = addTextView(this.getContext(), this.userInfoLayout, 
            this.getContext().getString(R.string.Configure_Alarm_Trigger_OK), this.getContext().getResources().getColor(R.color.common_button_click), AppConfig.buttonTextSize, Gravity.CENTER, AppConfig.screenWidth/2, this.rowHeight, AppConfig.screenWidth/2, topPos, 1);
      
      okButton.setOnClickListener(this.buttonClickListener);
      okButton.setBackgroundResource(R.drawable.cfg_btn_click);

      TextView cancelButton = addTextView(this.getContext(), this.userInfoLayout, 
            this.getContext().getString(R.string.Free_Version_Alert_Cancel), this.getContext().getResources().getColor(R.color.common_text), AppConfig.buttonTextSize, Gravity.CENTER, AppConfig.screenWidth/2, this.rowHeight, 0, topPos, 1);
      cancelButton.setOnClickListener(this.buttonClickListener);
      cancelButton.setBackgroundResource(R.drawable.cfg_btn_click);
      
      if(isForAdmin)
      {
    	  okButton.setTag(Integer.valueOf(SUBCMD_EDIT_USER_POSITIVE));
    	  cancelButton.setTag(Integer.valueOf(SUBCMD_EDIT_USER_NEGATIVE));
      }
      else
      {
    	  okButton.setTag(Integer.valueOf(SUBCMD_ADD_USER_POSITIVE));
    	  cancelButton.setTag(Integer.valueOf(SUBCMD_ADD_USER_NEGATIVE));
      }
      
   }
   
   /**
    * Presets only the general switches for a type: normal (4) grants remote login and two-way
    * audio only, and advance (2) grants all but shutdown. Any other type leaves them as they are,
    * and channel selectors and channel-masked switches are never touched.
    */
   private void setUserTypeChecks(int userType)
   {
      if (userType == 4)
      {
         this.logSearchSwitch.setChecked(false);
         this.systemSwitch.setChecked(false);
         this.shutdownSwitch.setChecked(false);
         this.fileManagementSwitch.setChecked(false);
         this.diskManagementSwitch.setChecked(false);
         this.remoteLoginSwitch.setChecked(true);
         this.twowayAudioSwitch.setChecked(true);
         
         if (this.digitalDeviceSwitch != null)
         {
            this.digitalDeviceSwitch.setChecked(false);
         }
      }
      else if (userType == 2)
      {
         this.logSearchSwitch.setChecked(true);
         this.systemSwitch.setChecked(true);
         this.shutdownSwitch.setChecked(false);
         this.fileManagementSwitch.setChecked(true);
         this.diskManagementSwitch.setChecked(true);
         this.remoteLoginSwitch.setChecked(true);
         this.twowayAudioSwitch.setChecked(true);
         
         if (this.digitalDeviceSwitch != null)
         {
            this.digitalDeviceSwitch.setChecked(true);
         }
      }
   }
   
   /**
    * Builds a fresh UserAccount from the form and either appends it (isOldAccount false) or
    * replaces accounts[selectedIndex] (true). Each validation failure shows a toast and returns
    * with the page still open.
    */
   private void saveAccount(boolean isOldAccount)
   {
      // New names must not match an existing username exactly (case-sensitive); the input is
      // trimmed before comparing.
      if (isOldAccount == false)
      {
         boolean existFlag = false;
         
         for (int i=0; i<this.accounts.size(); i++)
         {
            if (this.accounts.get(i).username.equals(this.usernameInput.getText().toString().trim()))
            {
               existFlag = true;
               break;
            }
         }
         
         if (existFlag)
         {
            toastUtils.showMessage(this.getContext().getString(R.string.Configure_Account_Username_Exist));
            return;
         }
      }
      
      // A new object replaces the old entry instead of mutating it; in edit mode only the name and
      // password are carried over.
      UserAccount userAccount = new UserAccount();
      
      if (isOldAccount)
      {
         UserAccount oldAccount = this.accounts.get(this.selectedIndex);
         
         userAccount.username = oldAccount.username;
         userAccount.password = oldAccount.password;
      }

      if (!isOldAccount)
      {
         userAccount.username = this.usernameInput.getText().toString().trim();
         // Trimmed usernames must be 1..maxUsernameLength characters. With a limit of 16, "alice"
         // passes and an empty name fails; while the limit is still 0 every name fails.
         if(!(userAccount.username.length() > 0 && userAccount.username.length() <= maxUsernameLength))
         {
        	 toastUtils.showMessage(this.getContext().getString(R.string.Configure_Account_Username_Invalid));
	           return;
         }
         
         // The password is not trimmed. Anything up to maxPasswordLength passes, including an
         // empty password, and the confirm field must match exactly.
         userAccount.password = this.passwordInput.getText().toString();
         if(!((userAccount.password.length() >= 0) && (userAccount.password.length() <= maxPasswordLength)))
         {
        	 toastUtils.showMessage(this.getContext().getString(R.string.Configure_Account_Password_Invalid));
	           return;
         }
        	 
         
         if (!userAccount.password.equals(this.confirmPasswordField.getText().toString()))
         {
            toastUtils.showMessage(this.getContext().getString(R.string.Configure_Account_Password_Mismatch));
            return;
         }
      }

      // The type, MAC binding and MAC bytes are always taken from the form, so editing can change
      // them.
      userAccount.userType = this.userTypeSpinner.getSelectedValue();
      userAccount.enabled = this.macBindSwitch.isChecked()?1:0;
      userAccount.macBytes[0] = this.macEditor.getValue(1);
      userAccount.macBytes[1] = this.macEditor.getValue(2);
      userAccount.macBytes[2] = this.macEditor.getValue(3);
      userAccount.macBytes[3] = this.macEditor.getValue(4);
      userAccount.macBytes[4] = this.macEditor.getValue(5);
      userAccount.macBytes[5] = this.macEditor.getValue(6);
      
      // Flags are rebuilt from the switches starting from bit 1. For example, playback and PTZ
      // checked gives 0x1 | 0x8 | 0x20 = 0x29.
      userAccount.permissionBits = 1; // always set
      if(this.manualRecordSwitch.isChecked()==true)
      { 
    	  userAccount.permissionBits |= Permission_Manual_Record;
      }
      if(this.playbackSwitch.isChecked()==true )
      {
    	  userAccount.permissionBits |= Permission_Playback;
      }
      if(this.backupSwitch.isChecked()==true )
      {
    	  userAccount.permissionBits |= Permission_Backup;
      }
      if(this.ptzSwitch.isChecked()==true)
      { 
    	  userAccount.permissionBits |= Permission_PTZ;
      }
      if(this.remoteLiveviewSwitch.isChecked()==true)
      {
    	  userAccount.permissionBits |= Permission_Remote_Liveview;
      }
      if(this.liveviewSwitch.isChecked()==true)
      {
         userAccount.permissionBits |= Permission_Liveview;
      } 
 	   if(this.logSearchSwitch.isChecked()==true)
      {
    	  userAccount.permissionBits |= Permission_LogSearch;
      }
 	   if(this.systemSwitch.isChecked()==true )
      {
    	  userAccount.permissionBits |= Permission_System;
      }
 	   if(this.shutdownSwitch.isChecked()==true)
      {
    	  userAccount.permissionBits |= Permission_Shutdown;
      }
 	   if(this.fileManagementSwitch.isChecked()==true )
      {
    	  userAccount.permissionBits |= Permission_FileManagement;
      }
 	   if(this.diskManagementSwitch.isChecked()==true )
      {
    	  userAccount.permissionBits |= Permission_DiskManagement;
      }
 	   if(this.remoteLoginSwitch.isChecked()==true )
      {
    	  userAccount.permissionBits |= Permission_RemoteLogin;
      }
 	   if(this.twowayAudioSwitch.isChecked()==true)
 	   {
        userAccount.permissionBits |= Permission_TwowayAudio;
 	   }
 	   // The count check comes first, so the switch is read only when it was created.
 	   if((configClient.digitalDeviceCount > 0) && (this.digitalDeviceSwitch.isChecked()==true))
 	   {
        userAccount.permissionBits |= Permission_DigitalDeviceManagement;
 	   }
      // Each mask starts at 0 and gets bit i set when channel i is checked. For example, record
      // channels 0 and 3 checked gives recordMask 0b1001 = 9.
      for (int i=0; i<configClient.channelCount; i++)
      {
         long channelBit = 1L << i;
         userAccount.recordMask |= ((recordChannelSelector.isChecked(i) ? 1L : 0L) << i) & channelBit;
         userAccount.playbackMask |= ((playbackChannelSelector.isChecked(i) ? 1L : 0L) << i) & channelBit;
         userAccount.backupMask |= ((backupChannelSelector.isChecked(i) ? 1L : 0L) << i) & channelBit;
         userAccount.ptzMask |= ((ptzChannelSelector.isChecked(i)? 1L : 0L) << i) & channelBit;
         userAccount.remoteLiveviewMask |= ((remoteLiveviewChannelSelector.isChecked(i) ? 1L : 0L) << i) & channelBit;
         userAccount.liveviewMask |= channelBit & ((liveviewChannelSelector.isChecked(i)? 1L : 0L) << i);
      }
      
      if (isOldAccount == false)
      {
         this.accounts.add(userAccount);
      }
      else 
      {
         this.accounts.set(this.selectedIndex, userAccount);
      }
      
      // getChildAt takes a child index, not a list position, so the first visible position is
      // subtracted. An off-screen selection yields null, which just clears the highlight. Changes
      // stay in memory until sendAccountList.
      this.userListAdapter.notifyDataSetChanged();  
      this.userListAdapter.setSelectedView(this.userListView.getChildAt(this.selectedIndex - this.userListView.getFirstVisiblePosition()));
      this.hideUserInfoPage();
   }
   
   /**
    * The base handling runs first. A confirmed delete removes the selected entry, found by object
    * identity, then moves the selection to the first row and refreshes the list.
    */
   @Override
   public void onConfirm(int confirmResult)
   {
      super.onConfirm(confirmResult);
      
      if (confirmResult == SUBCMD_CONFIRM_DELETE)
      {
         if (this.selectedIndex == -1 || this.selectedIndex >= this.accounts.size())
         {
            return;
         }
         
         for (int i=0; i<this.accounts.size(); i++)
         {
            if ((AccountSettingsView.this.accounts.get(i)) == 
                  (AccountSettingsView.this.accounts.get(this.selectedIndex)))
            {
               this.accounts.remove(i);
               break;
            }
         }
         
         // Refresh user-list-view for first item
         this.selectedIndex = 0;
         this.userListAdapter.notifyDataSetChanged();
      }
   }
   
   /**
    * Builds the change-password page for the logged-in user (findSelectedAccount), not the clicked
    * row. The username box is read-only and empty when no account matches, and OK and Cancel carry
    * the SAVE_PW tags.
    */
   private void showChangePasswordPage()
   {
      this.prepareSubPage();
      
      if (this.mainLayout != null)
      {
         this.mainLayout.setVisibility(View.INVISIBLE);
      }
      
      int itemWidth = AppConfig.screenWidth*110/640;
      int itemHeight = AppConfig.screenHeight*50/1136;
      int itemMargin = AppConfig.screenWidth*10/640;
      
      int totalHeight = this.viewHeight-titleHeight;
      this.changePasswordLayout = this.addPageLayout(this.getContext(), this, this.viewWidth, totalHeight, 0, titleHeight);
      this.changePasswordLayout.setBackgroundColor(Color.WHITE);

      int sumWidth=this.viewWidth;
      int leftTitleWidth = (int)((sumWidth-this.marginWidth*2)*0.4);
      int rightTextWidth = (int)((sumWidth-this.marginWidth*2)*0.6);
      
      this.addTextView(this.getContext(), this.changePasswordLayout, this.getContext().getString(R.string.Configure_Account_Password_Username),
            Color.BLACK, AppConfig.itemTextSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
            leftTitleWidth, this.rowHeight, this.marginWidth, 0, 1);
      
      UserAccount userAccount = this.findSelectedAccount();
      String username = "";
      
      if (userAccount != null)
      {
         username = userAccount.username;
      }
      
      this.accountNameInput = addEditText(this.getContext(), this.changePasswordLayout, username, rightTextWidth, this.editHeight, this.marginWidth+leftTitleWidth, (this.rowHeight-this.editHeight)/2, 1, 1);
      this.accountNameInput.setEnabled(false);
      
      int topPos = 0;
      topPos += this.rowHeight;

      // Divider
      addTextView(this.getContext(), this.changePasswordLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;
      
      // Old password
      
      InputFilter[] passwordFilters = {new MaxLengthFilter(maxPasswordLength)};
      this.addTextView(this.getContext(), this.changePasswordLayout, this.getContext().getString(R.string.Configure_Account_Password_OldPassword),
            Color.BLACK, AppConfig.itemTextSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
            leftTitleWidth, this.rowHeight, this.marginWidth, topPos, 1);
      
      this.oldPasswordInput = addEditText(this.getContext(), this.changePasswordLayout, 
            "", rightTextWidth, this.editHeight, this.marginWidth+leftTitleWidth, topPos + (this.rowHeight-this.editHeight)/2, 
            1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      this.oldPasswordInput.setFilters(passwordFilters);
      
      topPos += this.rowHeight;
      
      // Divider
      addTextView(this.getContext(), this.changePasswordLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;

      // New password
      this.addTextView(this.getContext(), this.changePasswordLayout, this.getContext().getString(R.string.Configure_Account_Password_NewPassword),
            Color.BLACK, AppConfig.itemTextSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
            leftTitleWidth, this.rowHeight, this.marginWidth, topPos, 1);
 		
     this.newPasswordInput = addEditText(this.getContext(), this.changePasswordLayout, 
           "", rightTextWidth, this.editHeight, this.marginWidth+leftTitleWidth, topPos + (this.rowHeight-this.editHeight)/2, 
           1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      this.newPasswordInput.setFilters(passwordFilters);
      
      topPos += this.rowHeight;
      
      // Divider
      addTextView(this.getContext(), this.changePasswordLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      topPos += this.lineHeight;

      // Confirm Password
      this.addTextView(this.getContext(), this.changePasswordLayout, this.getContext().getString(R.string.Configure_Account_Password_Confirm),
            Color.BLACK, AppConfig.itemTextSize, Gravity.LEFT | Gravity.CENTER_VERTICAL, 
            leftTitleWidth, this.rowHeight, this.marginWidth, topPos, 1);
      
      this.confirmPasswordInput = addEditText(this.getContext(), this.changePasswordLayout, 
            "", rightTextWidth, this.editHeight, this.marginWidth+leftTitleWidth, topPos + (this.rowHeight-this.editHeight)/2, 
            1, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      this.confirmPasswordInput.setFilters(passwordFilters);
      
      topPos += this.rowHeight;
       
      // Divider
      addTextView(this.getContext(), this.changePasswordLayout, 
            "", 0, 0, 0,
            this.lineWidth, this.lineHeight, this.marginWidth, topPos, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      this.refreshView(this);
      
      // Same bottom row layout as the user page: divider, then Cancel on the left half and OK on
      // the right half.
      topPos = this.viewHeight-titleHeight;
      topPos -= this.rowHeight;

      addTextView(this.getContext(), this.changePasswordLayout, 
            "", 0, 0, 0,
            AppConfig.screenWidth, this.lineHeight, 0, topPos - this.lineHeight, 1).setBackgroundColor(this.getContext().getResources().getColor(R.color.common_line));
      
      
      TextView okButton = addTextView(this.getContext(), this.changePasswordLayout, 
            this.getContext().getString(R.string.Configure_Alarm_Trigger_OK), this.getContext().getResources().getColor(R.color.common_button_click), AppConfig.buttonTextSize, Gravity.CENTER, AppConfig.screenWidth/2, this.rowHeight, AppConfig.screenWidth/2, topPos, 1);
      
      okButton.setOnClickListener(this.buttonClickListener);
      okButton.setTag(Integer.valueOf(SUBCMD_SAVE_PW_POSITIVE));
      okButton.setBackgroundResource(R.drawable.cfg_btn_click);
      
      TextView cancelButton = addTextView(this.getContext(), this.changePasswordLayout, 
            this.getContext().getString(R.string.Free_Version_Alert_Cancel), this.getContext().getResources().getColor(R.color.common_text), AppConfig.buttonTextSize, Gravity.CENTER, AppConfig.screenWidth/2, this.rowHeight, 0, topPos, 1);
      cancelButton.setOnClickListener(this.buttonClickListener);
      cancelButton.setBackgroundResource(R.drawable.cfg_btn_click);
      cancelButton.setTag(Integer.valueOf(SUBCMD_SAVE_PW_NEGATIVE));
 
   }
   
   /**
    * Changes the logged-in user's password in memory. The old password must equal the stored one
    * exactly, the new one may be up to maxPasswordLength characters, and the confirm box must
    * match. Each failure shows a toast and leaves the page open; the new value is sent only by
    * sendAccountList.
    */
   private void applyPasswordChange()
   {
      UserAccount account = this.findSelectedAccount();
      int sourceIndex = this.accounts.indexOf(account);
      
      if (account == null)
      {
         return;
      }
      
      if (account.password.equals(this.oldPasswordInput.getText().toString()) == false)
      {
         toastUtils.showMessage(this.getContext().getString(R.string.Configure_Account_Password_OldCheck));
         return;
      }
      
      if (newPasswordInput.getText().toString().length() < 0 || newPasswordInput.getText().toString().length() > maxPasswordLength)
      {
         toastUtils.showMessage(this.getContext().getString(R.string.Configure_Account_Password_Invalid));
         return;
      }
      
      if (newPasswordInput.getText().toString().equals(this.confirmPasswordInput.getText().toString()) == false)
      {
         toastUtils.showMessage(this.getContext().getString(R.string.Configure_Account_Password_Mismatch));
         return;
      }
      
      // account is the object held in the list, so this already updates the entry, and the set at
      // sourceIndex puts back the same object.
      account.password = newPasswordInput.getText().toString();
      this.accounts.set(sourceIndex, account);
      this.hideChangePasswordPage();
   }
   
   /**
    * Removes the page and clears the field so onBackPressed no longer sees it, then shows the list
    * page and restores the main title.
    */
   private void hideChangePasswordPage()
   {
      this.removeView(this.changePasswordLayout);
      this.changePasswordLayout = null;
      
      this.mainLayout.setVisibility(View.VISIBLE);
      this.setMainTitle(this.getContext().getResources().getString(R.string.Configure_UI_Item_User));
   }
 	
   /**
    * Requires userInfoScroll to exist, so it is called only while the user page is shown. Clearing
    * both fields lets onBackPressed and a later showUserInfoPage start fresh.
    */
   private void hideUserInfoPage()
   {
      this.userInfoScroll.removeAllViews();
      this.removeView(this.userInfoLayout);
      
      this.userInfoScroll = null;
      this.userInfoLayout = null;
      
      this.mainLayout.setVisibility(View.VISIBLE);
      this.setMainTitle(this.getContext().getResources().getString(R.string.Configure_UI_Item_User));
   }
   
   /**
    * -1 shows the select-an-account toast and keeps the previous selection; any other index
    * becomes selectedIndex without a range check, since callers pass row positions.
    */
   private void selectAccount(final int index)
   {
      if (index == -1)
      {
         toastUtils.showMessage(this.getContext().getString(R.string.Configure_Account_Select_Alert));
         return;
      }
      
      this.selectedIndex = index;
   }
   
   /**
    * Turns each value into two uppercase hex digits joined by '-'. Negative byte values are
    * shifted by 256 and values below 16 get a leading zero, so {0, 26, -1} gives "00-1A-FF".
    */
   private String formatMac(int[] mac)
   {
      int value;
      String returnValue = "";
      
      for (int i=0; i<mac.length; i++)
      {
         value = mac[i];
         
         if (value < 0)
         {
            value += 256;
         }
         
         if (value < 16)
         {
            returnValue += "0";
         }
         
         if (i == mac.length-1)
         {
            returnValue += Integer.toHexString(value).toUpperCase();
         }
         else
         {
            returnValue += Integer.toHexString(value).toUpperCase() + "-";
         }
      }
      
      return returnValue;
   }
   
   /**
    * Asks configClient for the user list; the reply comes back through onReceive and
    * handleResponse. wait is passed straight to requestConfig.
    */
   private void requestAccountList(boolean wait)
   {
      final ArrayList<Integer> requestList = new ArrayList<Integer>();
            
      requestList.add(Integer.valueOf(CMD_GET_USERLIST)); 

      if(configClient!=null)
      	configClient.requestConfig(requestList, wait);
   }
   
   /**
    * Relayouts the view, then serializes the whole account list into one buffer. The buffer holds
    * a MessageHeader, one ChannelRecord for CMD_GET_USERLIST, and MAX_USER_NUMBER AccountRecords.
    * With header size H, item header size C and record size R, the buffer is H + C + 64R bytes.
    */
   @Override
   public void sendAccountList()
   {	
      this.refreshView(this);
      this.layoutView(this.getContext(), this, viewWidth, viewHeight, 0, 0);
      
      byte[] sendBuffer = null;
      int sendBufferWritePos = 0;
      MessageHeader header = new MessageHeader();
      
      header.length = MessageHeader.getSize();
      header.count = 1;
      header.type = 3;
 
      sendBufferWritePos += MessageHeader.getSize();
      
      ChannelRecord itemHeader = new ChannelRecord();
      
      itemHeader.command = CMD_GET_USERLIST;
      itemHeader.count = (short) MAX_USER_NUMBER;
      itemHeader.itemSize = (short) AccountRecord.getSize();
      // The data length always covers the full 64 records, whatever the list size, because empty
      // slots are written too.
      itemHeader.dataLength = itemHeader.count*itemHeader.itemSize;
      
      sendBufferWritePos += ChannelRecord.getSize();
            
      AccountRecord userInfo = null;
      UserAccount sourceAccount = null;
      
      byte[] nameBytes = null;
      byte[] passwordBytes = null;
      
      sendBufferWritePos += itemHeader.dataLength;
      
      sendBuffer = new byte[sendBufferWritePos];
      
      int index = 0;
      
      // Each MessageCodec writer returns the next write offset, so the header, item header and
      // records are laid out back to back.
      index = MessageCodec.writeMessageHeader(header, sendBuffer, index);
      index = MessageCodec.writeChannelRecord(itemHeader, sendBuffer, index);

      // Slots past the end of the list get a default AccountRecord; list entries past index 63 are
      // not written.
      for (int i=0; i<MAX_USER_NUMBER; i++)
      {
         userInfo = new AccountRecord();
         
         if (i < this.accounts.size())
         {
            sourceAccount = this.accounts.get(i);
         
            userInfo.backupMask = sourceAccount.backupMask;
            userInfo.liveviewMask = sourceAccount.liveviewMask;
            userInfo.permissionBits = sourceAccount.permissionBits;
            userInfo.playbackMask = sourceAccount.playbackMask;
            userInfo.ptzMask = sourceAccount.ptzMask;
            userInfo.recordMask = sourceAccount.recordMask;
            userInfo.remoteLiveviewMask = sourceAccount.remoteLiveviewMask;
            userInfo.enabled = sourceAccount.enabled;
            userInfo.userType = sourceAccount.userType;
          
            // Names and passwords are encoded with the platform default charset and copied into
            // the record's fixed username and password arrays.
            nameBytes = sourceAccount.username.getBytes();
            passwordBytes = sourceAccount.password.getBytes();
 
            for (int k=0; k<6; k++)
            {
               // The int values narrow to bytes, so 128..255 become negative; formatMac and the
               // parser keep them round-trippable.
               userInfo.macBytes[k] = (byte)sourceAccount.macBytes[k];
            }

            if (nameBytes != null)
            {
               ByteUtils.copyBytes(nameBytes, userInfo.username, 0);
            }
            if (passwordBytes != null)
               ByteUtils.copyBytes(passwordBytes, userInfo.password, 0); 
         }
         
         index = MessageCodec.writeAccountRecord(userInfo, sendBuffer, index);
      }

      if(this.configClient!=null)
         this.configClient.sendConfig(sendBuffer, sendBufferWritePos);
   }
   
   /**
    * Parses a reply laid out as a MessageHeader, then header.count ChannelRecords, then their
    * payloads back to back. Each length is checked before use, and any inconsistency drops the
    * rest of the reply.
    */
   @Override
   public void onReceive(int callId, byte[] data, int dataLen)
   {
      if (data == null || dataLen <= 0)
      {
         return;
      }
      
      if (dataLen > data.length || dataLen < MessageHeader.getSize())
      {
         return;
      }
      
      byte[] payload = null;
      int parseIndex = 0;
      MessageHeader header = MessageCodec.readMessageHeader(data, parseIndex);
      
      if (header.count <= 0)
      {
         return;
      }
      
      parseIndex += MessageHeader.getSize();
      // Keeps the payload size non-negative. For example, with a 16-byte header and 12-byte item
      // headers, dataLen 100 allows at most (100-16)/12 = 7 items.
      if (header.count > (dataLen-parseIndex)/ChannelRecord.getSize())
      {
         return;
      }
      
      // payload holds everything after the item headers. With the example sizes and count 2, it is
      // 100 - 16 - 24 = 60 bytes.
      payload = new byte[dataLen-parseIndex-header.count*ChannelRecord.getSize()];
      ByteUtils.copyBytes(data, payload, parseIndex+header.count*ChannelRecord.getSize());
      int remaining = payload.length;
      
      for (int i=0; i<header.count; i++)
      {
         ChannelRecord itemHeader = MessageCodec.readChannelRecord(data, parseIndex);
         
         // Each item's data must fit in what is left of the payload; remaining shrinks by
         // dataLength after every item.
         if (itemHeader.dataLength < 0 || itemHeader.dataLength > remaining)
         {
            return;
         }
         
         this.handleResponse(itemHeader.command, payload, itemHeader.dataLength, itemHeader.count);
         ByteUtils.copyBytes(payload, payload, itemHeader.dataLength);
         remaining -= itemHeader.dataLength;
         parseIndex += ChannelRecord.getSize();
      }
   }

   /**
    * Acts on one reply item: the user list replaces accounts, and each max-length reply stores its
    * limit.
    */
   private void handleResponse(short command, byte[] data, int dataSize, int recordNumber)
   {
      UserAccount account = null;
      AccountRecord userInfo = null;
      
      // response ids arrive as 16-bit values
      switch (command)
      {
      // The list is cleared first and rebuilt from dataSize / record size records. For example, a
      // full 64-record reply gives 64 iterations, minus any records whose type is 0 or less.
      case CMD_GET_USERLIST:
         this.accounts.clear();
         
         int recordCount = dataSize/AccountRecord.getSize();
         
         for (int i=0; i<recordCount; i++)
         {
            userInfo = MessageCodec.readAccountRecord(data, i*AccountRecord.getSize());
            
            account = new UserAccount();
            
            account.backupMask = userInfo.backupMask;
            account.liveviewMask = userInfo.liveviewMask;
            account.permissionBits = userInfo.permissionBits;
            account.playbackMask = userInfo.playbackMask;
            account.ptzMask = userInfo.ptzMask;
            account.recordMask = userInfo.recordMask;
            account.remoteLiveviewMask = userInfo.remoteLiveviewMask;
            account.enabled = userInfo.enabled;
            account.userType = userInfo.userType;
            
            for (int k=0; k<6; k++)
            {
               account.macBytes[k] = userInfo.macBytes[k];
            }
            
            try {
                // String.trim drops the trailing NUL padding along with spaces. The password is
                // cut at its first NUL instead, so its own spaces are kept.
                account.username = new String(userInfo.username, "UTF-8").trim();
 
                account.password = new String(userInfo.password, "UTF-8");
                int passwordEnd = account.password.indexOf("\0");
                if (passwordEnd >= 0)
                {
                   account.password = account.password.substring(0, passwordEnd);
                }
             } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
             }
            
            // skip records without a user type
            if(userInfo.userType > 0)
            {
               this.accounts.add(account);
            }
         }
         
         // Posts to uiHandler so the list page is built on the thread that created the handler.
         this.uiHandler.sendEmptyMessage(0);
         break;
         
      // The password-length reply is what triggers the user-list request, so a password limit is
      // stored before the list arrives. Like the username case, it keeps the old value when fewer
      // than 4 bytes are present.
      case (short) CMD_GET_MAXLEN_PASSWORD:
          if (data.length < 4)
          {
             break;
          }
          maxPasswordLength = ByteUtils.readInt(data, 0);
          
          requestAccountList(false);
          break;
          
      case (short) CMD_GET_MAXLEN_USERNAME:
          if (data.length < 4)
          {
             break;
          }
          this.maxUsernameLength = ByteUtils.readInt(data, 0);
          break;
      }
   }
   
   /**
    * Builds the list page on the first user-list reply. Because of the listContainer guard, later
    * replies only change the shared accounts list.
    */
   private Handler uiHandler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         if (listContainer == null)
         {
            initUserList();
         }
      }
   };
   
   @Override
   public void onResume()
   {
      this.refreshView(this);
   }

   @Override
   public void onDetach()
   {
      
   }
   
   /**
    * Back first closes whichever sub-page is visible and returns to the list; only when none is
    * visible does it fall back to the base behaviour.
    */
   @Override
   public void onBackPressed()
   {
      if (this.userInfoLayout != null && this.userInfoLayout.getVisibility() == View.VISIBLE)
      {
         this.hideUserInfoPage();
         return;
      }
      
      if (this.changePasswordLayout != null && this.changePasswordLayout.getVisibility() == View.VISIBLE)
      {
         this.hideChangePasswordPage();
         return;
      }
      
      super.onBackPressed();
   }
   
   /**
    * Opens the blank add form; the sub-page replaces the list page until OK or Cancel hides it.
    */
   private View.OnClickListener addClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         AccountSettingsView.this.layoutView(AccountSettingsView.this.getContext(), AccountSettingsView.this, viewWidth, viewHeight, 
               0, 0);
         AccountSettingsView.this.showUserInfoPage(false);
         AccountSettingsView.this.mainLayout.setVisibility(View.INVISIBLE);
         AccountSettingsView.this.setSubTitle(AccountSettingsView.this.getContext().getResources().getString(R.string.Configure_Account_UI_Add));
      }
   };
   
   /**
    * Forwards the chosen spinner value to setUserTypeChecks to preset the general switches.
    */
   private DropView.ItemListener userTypeListener = new DropView.ItemListener()
   {
      @Override
      public void onItemSelected(DropView view, BaseAdapter adapter, int position, long id)
      {
         setUserTypeChecks(view.getSelectedValue());
      }
   };
   
   /**
    * Type 1 accounts cannot be deleted. Otherwise a confirm dialog is shown, and
    * SUBCMD_CONFIRM_DELETE comes back through onConfirm, which removes the entry.
    */
   private View.OnClickListener deleteClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         if (selectedIndex != -1 && selectedIndex < accounts.size())
         {
            if (accounts.get(selectedIndex).userType == 1)
            {
               toastUtils.showMessage(getContext().getString(R.string.Configure_Account_Delete_Admin));
               return;
            }
             
            AccountSettingsView.this.toastUtils.showConfirm(AccountSettingsView.this.getContext().getString(R.string.ServerList_Confirm_Delete),
            		SUBCMD_CONFIRM_DELETE, SUBCMD_NONE);
         }
         else
         {
            toastUtils.showMessage(AccountSettingsView.this.getContext().getString(R.string.Configure_Account_Select_Alert));
         }
      }
   };
   
   /**
    * Blocks editing a type 1 account. With no valid selection the page still opens, and
    * showUserInfoPage returns before filling it or adding its buttons.
    */
   private View.OnClickListener editClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         if (selectedIndex != -1 && selectedIndex < accounts.size())
         {
            if (accounts.get(selectedIndex).userType == 1)
            {
               toastUtils.showMessage(getContext().getString(R.string.Configure_Account_Change_Admin));
               return;
            }
         }
         
         AccountSettingsView.this.layoutView(AccountSettingsView.this.getContext(), AccountSettingsView.this, viewWidth, viewHeight, 
               0, 0);
         AccountSettingsView.this.showUserInfoPage(true);
         AccountSettingsView.this.mainLayout.setVisibility(View.INVISIBLE);
         AccountSettingsView.this.setSubTitle(AccountSettingsView.this.getContext().getString(R.string.Configure_Alarm_Motion_Set));
      }
   };
   
   /**
    * Opens the change-password page for the logged-in user, with its subtitle set first.
    */
   private View.OnClickListener changePasswordClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         AccountSettingsView.this.setSubTitle(AccountSettingsView.this.getContext().getString(R.string.Configure_Account_UI_ChangePassword));
         AccountSettingsView.this.layoutView(AccountSettingsView.this.getContext(), AccountSettingsView.this, viewWidth, viewHeight, 
               0, 0);
         AccountSettingsView.this.showChangePasswordPage();
         AccountSettingsView.this.mainLayout.setVisibility(View.INVISIBLE);
      }
   };
   
   /**
    * Dispatches the OK and Cancel buttons of both sub-pages on their Integer tag; every button
    * given this listener gets such a tag when it is created.
    */
   private View.OnClickListener buttonClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         switch ((Integer)v.getTag())
         {
         case SUBCMD_SAVE_PW_POSITIVE:
            AccountSettingsView.this.applyPasswordChange();
            break;
            
         case SUBCMD_SAVE_PW_NEGATIVE:
            AccountSettingsView.this.hideChangePasswordPage();
            break;

         case SUBCMD_ADD_USER_POSITIVE:
            AccountSettingsView.this.saveAccount(false);
            break;
            
         case SUBCMD_ADD_USER_NEGATIVE:
            AccountSettingsView.this.hideUserInfoPage();
            break;

         case SUBCMD_EDIT_USER_POSITIVE:
            AccountSettingsView.this.saveAccount(true);
            break;
            
         case SUBCMD_EDIT_USER_NEGATIVE:
            AccountSettingsView.this.hideUserInfoPage();
            break;
            
         default:
            break;
         }
      }
   };
}
