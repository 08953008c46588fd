/*
 * Hosts the app's navigation drawer and shows one screen at a time in the dl_flContainer view by
 * adding, hiding, showing and removing support fragments. Each drawer position equals a screen ID
 * from the static block, and that block lays out the IDs differently when
 * ViasuisseConstants.isTCS() is true. Traffic, parking and webcams share one TrafficMapFragment
 * plus a list fragment each, and the left/right buttons switch between map and list while string
 * preferences remember the last tab per screen. Other screens get a new fragment each visit after
 * the map is hidden and currentFragment is removed. Start-up reads screen_name and tab_name
 * extras, and onResume reapplies remote config, keep-screen-on and the push-flow dialog.
 */
package com.valneZa.viasuisse.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valneZa.fw.activity.ActivityHelper;
import com.valneZa.fw.core.CustomLogHandler;
import com.valneZa.fw.core.valneZaException;
import com.valneZa.fw.io.HttpHelper;
import com.valneZa.viasuisse.R;
import com.valneZa.viasuisse.adapter.DrawerAdapter;
import com.valneZa.viasuisse.core.CommonUtils;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.valneZa.viasuisse.db.Common;
import com.valneZa.viasuisse.dialogs.CustomDialogFragment;
import com.valneZa.viasuisse.dialogs.DialogHelper;
import com.valneZa.viasuisse.fragments.BaseListFragment;
import com.valneZa.viasuisse.fragments.InformationFragment;
import com.valneZa.viasuisse.fragments.NotfallFragment;
import com.valneZa.viasuisse.fragments.NotfallTCSFragment;
import com.valneZa.viasuisse.fragments.ParkingListFragment;
import com.valneZa.viasuisse.fragments.PersonalAdviceFragment;
import com.valneZa.viasuisse.fragments.PushServicesFragment;
import com.valneZa.viasuisse.fragments.SendReportFragment;
import com.valneZa.viasuisse.fragments.SettingsFragment;
import com.valneZa.viasuisse.fragments.TrafficFeedFragment;
import com.valneZa.viasuisse.fragments.TrafficListFragment;
import com.valneZa.viasuisse.fragments.TrafficMapFragment;
import com.valneZa.viasuisse.fragments.WebcamsListFragment;
import com.valneZa.viasuisse.managers.LanguageManager;
import com.valneZa.viasuisse.managers.RemoteConfigManager;
import com.valneZa.viasuisse.misc.RateThisApp;
import com.valneZa.viasuisse.misc.preferences.CommonPreferences;
import com.valneZa.viasuisse.vo.DrawerVo;

import java.util.ArrayList;

import javax.inject.Inject;

import net.hockeyapp.android.CrashManager;

/**
 * The activity is registered as the drawer ListView's item listener in onCreate, so every drawer
 * tap arrives in onItemClick with the tapped position.
 */
public class ViasuisseDrawerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Traffic and parking keep the same drawer positions in both flavours; onItemClick, onResume
     * and onBackPressed compare CURRENT_FRAGMENT_ID against them directly.
     */
    public static final int VERKEHR_FRAGMENT_ID = 0;
    public static final int PARKING_FRAGMENT_ID = 1;
    public static final String TAG = ViasuisseDrawerActivity.class.getSimpleName();
    /**
     * Webcams stays at position 2 in both flavours; the TCS layout in the static block counts its
     * later IDs upward from this value.
     */
    private static final int WEBCAMS_FRAGMENT_ID = 2;
    /**
     * Icons follow the non-TCS drawer order, nine entries, with index equal to drawer position;
     * setDrawerArray replaces this static array with an eight-entry TCS order, and the replacement
     * stays for the rest of the process.
     */
    private static int[] m_drawerIcon = {R.drawable.drawer_verkehr_selector, R.drawable.drawer_parking_selector,
            R.drawable.drawer_webcams_selector, R.drawable.drawer_staumelder_selector,
            R.drawable.drawer_pushservice_selector, R.drawable.drawer_notfall_selector,
            R.drawable.drawer_bahnverkehr_selector, R.drawable.drawer_einstellungen_selector,
            R.drawable.drawer_info_selector};
    /**
     * Static reference to the activity, assigned in onCreate and overwritten by each new instance.
     */
    public static Context m_context = null;
    /**
     * The remaining screen IDs are assigned in the static block; a value of -1 marks a screen that
     * is absent, and since no list position is -1 its branch in onItemClick can never match.
     */
    private static int SEND_REPORT_FRAGMENT_ID;
    private static int PUSHSERVICE_FRAGMENT_ID;
    private static int NOTFALL_FRAGMENT_ID;
    private static int BAHNVERKEHR_FRAGMENT_ID;
    private static int EINSTELLUNGEN_FRAGMENT_ID;
    private static int INFO_FRAGMENT_ID;
    private SendReportFragment m_sendReportFragment = null;
    private SettingsFragment m_settingsFragment = null;
    /**
     * ActivityHelper.showPushFlowAlertDialogIfNeeded receives the current value and returns the
     * dialog to keep, so the reference carries over between onCreate and every onResume call.
     */
    private AlertDialog newPushFlowAlertDialog = null;
    /**
     * Stays -1 outside TCS, which leaves the personal advice branch in onItemClick unreachable
     * there.
     */
    private static int PERSONAL_ADVICE = -1;
    /**
     * Is Information Screen opened
     */
    boolean m_infoOpened;
    /**
     * Keep Screen On
     */
    boolean m_keepScreenOn;
    /**
     * Holds list of drawer items
     */
    private ArrayList<DrawerVo> m_drawerItem;
    /**
     * Drawer VO to hold drawer bean object
     */
    private DrawerVo m_drawerVo;
    /**
     * hold the current fragments ID
     */
    public int CURRENT_FRAGMENT_ID = VERKEHR_FRAGMENT_ID;
    /**
     * Holds the info fragment object reference
     */
    private InformationFragment m_infoFragment;
    /**
     * Holds the category list fragment object reference
     */
    private TrafficListFragment m_categoryListFragment;
    /**
     * Holds the map fragment object reference
     */
    private TrafficMapFragment m_mapFragment;
    /**
     * Holds the Parking list fragment object reference
     */
    private ParkingListFragment m_parkingListFragment;
    /**
     * Holds the webcames list fragment object reference
     */
    private WebcamsListFragment m_webcamesListFragment;
    /**
     * Holds the push services fragment object
     */
    private PushServicesFragment m_pushServicesFragment;
    /**
     * Holds the traffic feed fragment object
     */
    private TrafficFeedFragment m_trafficFeedFragment;
    /**
     * Holds the Fragment Manager
     */
    private FragmentManager m_fragmentManager;
    /**
     * Holds the fragment transaction
     */
    private FragmentTransaction m_fragmentTransaction;
    /**
     * Holds the action bar object
     */
    private ActionBar m_actionbar;
    /**
     * Holds the Main Layout object reference
     */
    private DrawerLayout m_dlMainLayout;
    /**
     * Holds the ListView of drawer
     */
    private ListView m_lvDrawerList;
    /**
     * Container of the map/list buttons; it is made visible for traffic, parking and webcams and
     * hidden (GONE) for every other screen.
     */
    private LinearLayout m_llCenterTopLayout;
    /**
     * Holds the Drawer adapter class object
     */
    private DrawerAdapter m_drawerAdapter;
    /**
     * Holds the Drawer Toggle object reference
     */
    private ActionBarDrawerToggle m_drawerToggle;
    /**
     * Holds the left button object reference
     */
    private Button m_btnLeft;
    /**
     * Holds the right button object reference
     */
    private Button m_btnRight;
    /**
     * Holds the current screen name
     */
    private String screen_name, m_screenName;
    /**
     * Tab extra from the launching intent, passed with m_screenName to setCurrentTab.
     */
    private String m_tabName;

    /**
     * true until the first onResume after creation
     */
    private boolean isJustCreated;

    /**
     * Holds the current fragment object reference
     */
    private Fragment currentFragment;

    /**
     * DialogHelper to show Dialogs
     */
    @Inject
    protected DialogHelper dialogHelper;
    /**
     * Injected in onCreate via getComponent().inject(this), which must run before onResume calls
     * loadRemoteConfig on it.
     */
    @Inject
    protected RemoteConfigManager remoteConfigManager;

    /**
     * Set only when the TCS first-time dialog is cancelled; it lets onResume show the push-flow
     * dialog even though the INFORMATION_SCREEN preference is still false.
     */
    private boolean isCancelTCSFirstTimeDialog = false;

    static {
        // Non-TCS layout: positions 3 to 8 follow the nine titles built in setDrawerArray.
        SEND_REPORT_FRAGMENT_ID = 3;
        PUSHSERVICE_FRAGMENT_ID = 4;
        NOTFALL_FRAGMENT_ID = 5;
        BAHNVERKEHR_FRAGMENT_ID = 6;
        EINSTELLUNGEN_FRAGMENT_ID = 7;
        INFO_FRAGMENT_ID = 8;
        PERSONAL_ADVICE = -1;

        // Evaluated once when the class loads. Worked TCS layout: WEBCAMS 2 gives push 3, notfall
        // 4, personal advice 5, settings 6, info 7, matching the eight TCS titles in
        // setDrawerArray.
        if (ViasuisseConstants.isTCS()) {
            // Send report and rail traffic screens don't exist in TCS.
            SEND_REPORT_FRAGMENT_ID = -1;
            BAHNVERKEHR_FRAGMENT_ID = -1;

            PUSHSERVICE_FRAGMENT_ID = WEBCAMS_FRAGMENT_ID + 1;
            NOTFALL_FRAGMENT_ID = PUSHSERVICE_FRAGMENT_ID + 1;
            PERSONAL_ADVICE = NOTFALL_FRAGMENT_ID + 1;
            EINSTELLUNGEN_FRAGMENT_ID = PERSONAL_ADVICE + 1;
            INFO_FRAGMENT_ID = EINSTELLUNGEN_FRAGMENT_ID + 1;
        }
    }

    /**
     * Returns the map fragment
     */
    public TrafficMapFragment getVerkehrKarteFragment() {
        // Null until showMapFragment first creates the map fragment.
        return m_mapFragment;
    }

    /**
     * Returns the category list fragment
     */
    public TrafficListFragment getCategoryListFragment() {
        // Null before the traffic list is first shown and again after removeCurrentFragment clears
        // it.
        return m_categoryListFragment;
    }

    /**
     * Returns the parking list fragment
     */
    public ParkingListFragment getParkingListFragment() {
        // Null before the parking list is first shown and after removeCurrentFragment clears it.
        return m_parkingListFragment;
    }

    /**
     * Returns the Webcames list fragment
     */
    public WebcamsListFragment getWebcamesListFragment() {
        // Null before the webcam list is first shown and after removeCurrentFragment clears it.
        return m_webcamesListFragment;
    }

    /**
     * Returns the Send Report fragment
     */
    public SendReportFragment getSendReportFragment() {
        // Null unless the send report screen was opened, and reset to null when
        // startSettingFragment removes it.
        return m_sendReportFragment;
    }


    /**
     * Starts the settings fragment
     */
    public void startSettingFragment(int m_errorCode) {
        // Opens settings directly with an error code passed as the SETTING_ERROR_CODE argument. In
        // the same transaction it removes only the send report fragment and any earlier settings
        // fragment, then adds a fresh settings fragment.
        CURRENT_FRAGMENT_ID = EINSTELLUNGEN_FRAGMENT_ID;
        // Settings has no map/list tabs, so the button bar is hidden.
        m_llCenterTopLayout.setVisibility(View.GONE);
        setTitle(getString(R.string.Settings));
        setActionBarIcon(getResources().getDrawable(R.drawable.ic_einstellungen_title));
        Bundle m_args;
        m_fragmentManager = getSupportFragmentManager();
        m_fragmentTransaction = m_fragmentManager.beginTransaction();

        if (m_sendReportFragment != null) {
            m_fragmentTransaction.remove(m_sendReportFragment);
            m_sendReportFragment = null;
        }
        // Both branches add an identical new fragment; the first one also removes the old settings
        // fragment in the same transaction, so only one settings fragment stays in the container.
        if (m_settingsFragment != null) {
            m_fragmentTransaction.remove(m_settingsFragment);
            m_settingsFragment = null;
            m_settingsFragment = new SettingsFragment();
            m_args = new Bundle();
            m_args.putInt("SETTING_ERROR_CODE", m_errorCode);
            m_settingsFragment.setArguments(m_args);
            m_fragmentTransaction.add(R.id.dl_flContainer, m_settingsFragment, SettingsFragment.class.getSimpleName());
        } else {
            m_settingsFragment = new SettingsFragment();
            m_args = new Bundle();
            m_args.putInt("SETTING_ERROR_CODE", m_errorCode);
            m_settingsFragment.setArguments(m_args);
            m_fragmentTransaction.add(R.id.dl_flContainer, m_settingsFragment, SettingsFragment.class.getSimpleName());
        }
        currentFragment = m_settingsFragment;
        // commitAllowingStateLoss lets the switch happen even after onSaveInstanceState, at the
        // cost that this change may not survive a state restore.
        m_fragmentTransaction.commitAllowingStateLoss();
        // Highlights the settings row in the drawer, then redraws the list.
        m_drawerAdapter.setIndex(EINSTELLUNGEN_FRAGMENT_ID);
        m_lvDrawerList.invalidate();
    }

    /**
     * Onclick listener for buttons
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View p_v) {
            // cc_btnLeft selects the map tab and cc_btnRight the list tab for whichever of
            // traffic, parking or webcams is current; on any other screen the bar is hidden and
            // both branches do nothing beyond statistics.
            switch (p_v.getId()) {
                case R.id.cc_btnLeft:
                    try {
                        // Statistics failures are only logged, so the tab switch still goes ahead.
                        CommonUtils.sendComScoreStatisticsEvent(screen_name);
                        CommonUtils.requestWEMFUrlIfNeeded(ViasuisseDrawerActivity.this);
                    } catch (valneZaException p_e) {
                        CustomLogHandler.printErrorlog(p_e);
                    }
                    if (CURRENT_FRAGMENT_ID == VERKEHR_FRAGMENT_ID) {
                        // The saved tab is read by onItemClick the next time this drawer entry is
                        // opened, so the user returns to the map.
                        CommonUtils.setStringPref(ViasuisseDrawerActivity.this, "DRAWER_ITEM_TRAFFIC", "tab_karte");
                        // showMapFragment marks the left button selected, so a second tap on an
                        // already active map tab changes nothing.
                        if (CURRENT_FRAGMENT_ID == VERKEHR_FRAGMENT_ID && !m_btnLeft.isSelected()) {
                            setTitle(getString(R.string.Traffic));
                            setActionBarIcon(getResources().getDrawable(R.drawable.ic_verkehr_title));
                            // The list fragment is passed as the linked fragment, so
                            // showMapFragment only hides and pauses it instead of removing it, and
                            // the list button can later show it again.
                            showMapFragment("Verkehr_screen", m_categoryListFragment);
                        }
                    } else if (CURRENT_FRAGMENT_ID == PARKING_FRAGMENT_ID) {
                        CommonUtils.setStringPref(ViasuisseDrawerActivity.this, "DRAWER_ITEM_PARKING", "tab_karte");
                        if (CURRENT_FRAGMENT_ID == PARKING_FRAGMENT_ID && !m_btnLeft.isSelected()) {
                            setTitle(getString(R.string.Parking));
                            setActionBarIcon(getResources().getDrawable(R.drawable.ic_parking_title));
                            showMapFragment("Parking_screen", m_parkingListFragment);
                        }
                    } else if (CURRENT_FRAGMENT_ID == WEBCAMS_FRAGMENT_ID) {
                        CommonUtils.setStringPref(ViasuisseDrawerActivity.this, "DRAWER_ITEM_WEBCAMS", "tab_karte");
                        if (!m_btnLeft.isSelected()) {
                            setTitle(getString(R.string.Cams));
                            setActionBarIcon(getResources().getDrawable(R.drawable.ic_webcams_title));
                            showMapFragment("Webcam_screen", m_webcamesListFragment);
                        }
                        CommonUtils.setStringPref(ViasuisseDrawerActivity.this, "DRAWER_ITEM_WEBCAMS", "tab_karte");
                    }
                    break;
                case R.id.cc_btnRight:
                    try {
                        CommonUtils.sendComScoreStatisticsEvent(screen_name);
                        CommonUtils.requestWEMFUrlIfNeeded(ViasuisseDrawerActivity.this);
                    } catch (valneZaException p_e) {
                        CustomLogHandler.printErrorlog(p_e);
                    }

                    // The list button always calls the show method with isFromTab true, which
                    // skips flagging the map for a data refresh.
                    if (CURRENT_FRAGMENT_ID == VERKEHR_FRAGMENT_ID) {
                        CommonUtils.setStringPref(ViasuisseDrawerActivity.this, "DRAWER_ITEM_TRAFFIC", "tab_liste");
                        setTitle(getString(R.string.Traffic));
                        setActionBarIcon(getResources().getDrawable(R.drawable.ic_verkehr_title));
                        // Traffic list and map are toggled inside one transaction, reusing the
                        // existing TrafficListFragment when one is kept.
                        showTrafficListFragment(true);
                    } else if (CURRENT_FRAGMENT_ID == PARKING_FRAGMENT_ID) {
                        CommonUtils.setStringPref(ViasuisseDrawerActivity.this, "DRAWER_ITEM_PARKING", "tab_liste");
                        setTitle(getString(R.string.Parking));
                        setActionBarIcon(getResources().getDrawable(R.drawable.ic_parking_title));
                        showParkingListFragment(true);
                    } else if (CURRENT_FRAGMENT_ID == WEBCAMS_FRAGMENT_ID) {
                        CommonUtils.setStringPref(ViasuisseDrawerActivity.this, "DRAWER_ITEM_WEBCAMS", "tab_liste");
                        setTitle(getString(R.string.Cams));
                        setActionBarIcon(getResources().getDrawable(R.drawable.ic_webcams_title));
                        showWebcamListFragment(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the FAQ Activity
     */
    public void startFAQActivity() {
        // Starts the FAQ screen with request code 8.
        Intent m_intent = new Intent(this, FAQActivity.class);
        startActivityForResult(m_intent, 8);
    }

    @Override
    protected void onCreate(Bundle p_savedInstanceState) {
        super.onCreate(p_savedInstanceState);
        // Injection has to come first because dialogHelper is used at the end of onCreate and
        // remoteConfigManager in onResume.
        getComponent().inject(this);
        setContentView(R.layout.drawer_layout);
        m_context = ViasuisseDrawerActivity.this;
        isJustCreated = true;

        // Without a network only a dialog is shown and the whole setup below is skipped, leaving
        // views, action bar, toggle and adapter null; refreshDrawer, onConfigurationChanged and
        // onPostCreate check for null for that reason.
        if (!HttpHelper.IsNetConnected(ViasuisseDrawerActivity.this)) {
            ActivityHelper.showDialog(ViasuisseDrawerActivity.this, 3,
                    getString(R.string.app_name), getString(R.string.NoNetworkTitle));
        } else {
            screen_name = "Verkehr";
            Common.CheckDB(ViasuisseDrawerActivity.this);

            m_fragmentManager = getSupportFragmentManager();
            m_dlMainLayout = (DrawerLayout) findViewById(R.id.dl_dlMainLayout);
            m_lvDrawerList = (ListView) findViewById(R.id.dl_lvDrawerList);
            m_llCenterTopLayout = (LinearLayout) findViewById(R.id.jdllCenterTopLayout);
            m_btnLeft = (Button) findViewById(R.id.cc_btnLeft);
            m_btnRight = (Button) findViewById(R.id.cc_btnRight);
            m_btnLeft.setOnClickListener(m_onClickListener);
            m_btnRight.setOnClickListener(m_onClickListener);

            // Whatever value is stored, m_infoOpened ends up false after this block.
            m_infoOpened = CommonUtils.getBooleanPref(ViasuisseDrawerActivity.this,
                    "INFORMATION_SCREEN_INSIDE", true);
            if (m_infoOpened) {
                m_infoOpened = false;
            }
            if (!CommonUtils.isGPSEnabled(ViasuisseDrawerActivity.this)) {
            }

            // Home is enabled so that taps on the app icon reach onOptionsItemSelected and the
            // drawer toggle.
            m_actionbar = getSupportActionBar();
            m_actionbar.setDisplayHomeAsUpEnabled(false);
            m_actionbar.setHomeButtonEnabled(true);
            m_actionbar.setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
            m_actionbar.setLogo(R.drawable.ic_verkehr_title);
            m_actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.bg_actionbar));
            m_actionbar.setDisplayShowHomeEnabled(true);

            // Opening or closing the drawer invalidates the options menu so that fragment menus
            // are rebuilt for the new state.
            m_drawerToggle = new ActionBarDrawerToggle(ViasuisseDrawerActivity.this, m_dlMainLayout,
                    R.drawable.ic_drawer, R.string.android_drawer_open, R.string.android_drawer_close) {

                @Override
                public void onDrawerClosed(View p_view) {
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View p_drawerView) {
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onDrawerSlide(View p_drawerView, float p_slideOffset) {
                    super.onDrawerSlide(p_drawerView, p_slideOffset);
                    // While sliding, the drawer is brought to the front and the layout requested
                    // again so the list draws above the content container.
                    m_dlMainLayout.bringChildToFront(p_drawerView);
                    m_dlMainLayout.requestLayout();
                }
            };

            // Synced here and again in onPostCreate, after any restored drawer state is known.
            m_drawerToggle.syncState();
            m_dlMainLayout.setDrawerListener(m_drawerToggle);

            // The launching intent must carry extras; without them getExtras() returns null and
            // this line throws. setCurrentTab needs both values, which IntentUtils puts.
            m_screenName = getIntent().getExtras().getString("screen_name");
            // Read from the same extras bundle as m_screenName.
            m_tabName = getIntent().getExtras().getString("tab_name");

            // Titles and icons must exist before the adapter is created from m_drawerItem.
            setDrawerArray();
            m_drawerAdapter = new DrawerAdapter(ViasuisseDrawerActivity.this, m_drawerItem);
            m_lvDrawerList.setAdapter(m_drawerAdapter);
            m_lvDrawerList.setOnItemClickListener(this);

            checkForUpdates();

            // setCurrentTab runs only on a fresh start; after recreation the framework restores
            // fragments, but the fragment fields of this new instance start out null.
            m_fragmentManager = getSupportFragmentManager();
            if (p_savedInstanceState == null) {
                setCurrentTab(m_screenName, m_tabName);
            }
        }

        CommonUtils.getBooleanPref(ViasuisseDrawerActivity.this, "block_screen_key", m_keepScreenOn);

        // In TCS the push-flow dialog waits until the first-time dialog was accepted, which sets
        // INFORMATION_SCREEN; showTCSFirstTimeDialog checks the same flag and shows nothing once
        // it is set.
        if (ViasuisseConstants.isTCS()){
            if(!isInfoOpened()){
                newPushFlowAlertDialog = ActivityHelper.showPushFlowAlertDialogIfNeeded(this, newPushFlowAlertDialog);
            }
            showTCSFirstTimeDialog();
        }

        // Called on every create; showMapFragment calls it again, so how often it actually appears
        // is decided inside DialogHelper.
        showTurnedOffAppDialog();
    }

    private void showTurnedOffAppDialog() {
        // The download button is offered only when CommonPreferences.isSrfAppDisabled() returns
        // false.
        boolean showDownloadButton = !CommonPreferences.isSrfAppDisabled();

        dialogHelper.showDialogAboutTurnedOffApp(showDownloadButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For Italian, the store app URI is tried first; if no activity handles it, the
                // web store address is opened through safeStartActivity instead.
                if("it".equals(LanguageManager.getInstance().getCurrentLanguage())){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ch.rsi.mobile.rsi_ch&hl=it")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        safeStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ch.rsi.mobile.rsi_ch&hl=it")));
                    }
                }else {
                    // Other languages open the link from the turn_off_app_link string resource,
                    // and a missing handler is silently ignored.
                    Intent browserIntent = null;
                    try {
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.turn_off_app_link)));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {

                    }
                }
            }
        });
    }

    /**
     * Starts the intent and prints the stack trace instead of throwing when no activity can handle
     * it.
     */
    private void safeStartActivity(Intent intent){
        try {
            startActivity(intent);
        }catch (android.content.ActivityNotFoundException ex){
            ex.printStackTrace();
        }
    }

    private void trackAppLaunching() {
        // RateThisApp.onStart records this launch before showRateDialogIfNeeded evaluates its
        // criteria, so the order of these two calls matters.
        RateThisApp.onStart(this);
        // Show a dialog if criteria is satisfied
        RateThisApp.showRateDialogIfNeeded(this);
    }

    private void showTCSFirstTimeDialog() {
        // Shown only while INFORMATION_SCREEN is false. The positive button sets it true, so the
        // dialog does not return on later launches; cancelling only sets an in-memory flag, so it
        // comes back next time.
        if(!isInfoOpened())
           new CustomDialogFragment.CustomDialogFragmentBuilder(ViasuisseDrawerActivity.this)
                .setMessage(getString(R.string.TCS_android_StartupAlertMessage))
                .setTitle(getString(R.string.TCS_StartupAlertTitle))
                .setPositiveButtonText(getString(R.string.TCS_Alert_Button))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.setBooleanPref(ViasuisseDrawerActivity.this, "INFORMATION_SCREEN", true);
                    }
                }).setOnCancelListener(new CustomDialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        isCancelTCSFirstTimeDialog = true;
                    }
                }).show();
    }

    private boolean isInfoOpened() {
       // Defaults to false, so a fresh install counts as not yet having seen the TCS start-up
       // message.
       return CommonUtils.getBooleanPref(ViasuisseDrawerActivity.this, "INFORMATION_SCREEN", false);
    }

    /**
     * Sets the drawer array
     */
    private void setDrawerArray() {
        // Builds parallel title and icon arrays whose index is the drawer position, which is also
        // the screen ID checked in onItemClick: nine entries normally, eight in TCS.
        String[] m_drawerTitle;
        if (ViasuisseConstants.isTCS()) {
            m_drawerTitle = new String[]{getString(R.string.Traffic), getString(R.string.Parking), getString(R.string.Cams), getString(R.string.Push), getString(R.string.ImportantNumber), getString(R.string.TCS_CustomizedInfoScreen), getString(R.string.Settings), getString(R.string.Info)};
        } else {
            m_drawerTitle = new String[]{getString(R.string.Traffic), getString(R.string.Parking), getString(R.string.Cams), getString(R.string.TrafficReporter), getString(R.string.Push), getString(R.string.ImportantNumber), getString(R.string.SBB), getString(R.string.Settings), getString(R.string.Info)};
        }

        if (ViasuisseConstants.isTCS()) {
            // Replaces the static nine-icon array, which keeps the icons aligned with the eight
            // TCS titles.
            m_drawerIcon = new int[]{R.drawable.drawer_verkehr_selector, R.drawable.drawer_parking_selector, R.drawable.drawer_webcams_selector, R.drawable.drawer_pushservice_selector, R.drawable.drawer_notfall_selector, R.drawable.drawer_beratung_selector, R.drawable.drawer_einstellungen_selector, R.drawable.drawer_info_selector};
        }

        m_drawerItem = new ArrayList<DrawerVo>();
        // Each title takes the icon at the same index, so the icon array has to be at least as
        // long as the title array.
        for (int m_i = 0; m_i < m_drawerTitle.length; m_i++) {
            m_drawerVo = new DrawerVo();
            m_drawerVo.setScreenTitle(m_drawerTitle[m_i]);
            m_drawerVo.setDrawable(m_drawerIcon[m_i]);
            m_drawerItem.add(m_drawerVo);
        }
    }

    @Override
    protected void onDestroy() {
        // The map fragment is marked destroyed before the database is closed.
        super.onDestroy();
        if (m_mapFragment != null) {
            m_mapFragment.setActivityDestroyed(true);
        }
        Common.closeDatabase();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Remote config is requested again on every resume, not only at start-up.
        remoteConfigManager.loadRemoteConfig();
        // Non-TCS builds always ask for the push-flow dialog; TCS builds ask only once the
        // first-time dialog was accepted or cancelled in this activity instance.
        if (!ViasuisseConstants.isTCS() || isInfoOpened() || isCancelTCSFirstTimeDialog){
            newPushFlowAlertDialog = ActivityHelper.showPushFlowAlertDialogIfNeeded(this, newPushFlowAlertDialog);
        }
        // Re-read on each resume so a change made on the settings screen applies as soon as the
        // activity returns.
        if (CommonUtils.getBooleanPref(ViasuisseDrawerActivity.this, "block_screen_key", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        refreshDrawer();

        // Registers the HockeyApp crash manager with the key from the hockeyapp_keylive string
        // resource on every resume.
        checkForCrashes();

        // The first resume is skipped because setCurrentTab already sent statistics during
        // onCreate; later resumes on traffic, webcams or parking send them again for screen_name.
        if (isJustCreated) {
            isJustCreated = false;
        } else {
            if ((CURRENT_FRAGMENT_ID == VERKEHR_FRAGMENT_ID) || (CURRENT_FRAGMENT_ID == WEBCAMS_FRAGMENT_ID) || (CURRENT_FRAGMENT_ID == PARKING_FRAGMENT_ID)) {
                if (screen_name != null && screen_name.length() > 0) {
                    sendStatisticsEvent();
                }
            }
        }
    }

    private void checkForCrashes() {
        CrashManager.register(this, getString(R.string.hockeyapp_keylive));
    }

    private void checkForUpdates() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the current tab
     *
     * @param p_screenName
     * @param p_tabName
     */
    public void setCurrentTab(String p_screenName, String p_tabName) {
        // The home screen and tab that IntentUtils read from the settings choose the first screen.
        if (p_screenName.equalsIgnoreCase("Verkehr_screen") && p_tabName.equalsIgnoreCase("tab_karte")) {
            CURRENT_FRAGMENT_ID = VERKEHR_FRAGMENT_ID;
            setTitle(getString(R.string.Traffic));
            setActionBarIcon(getResources().getDrawable(R.drawable.ic_verkehr_title));
            showMapFragment("Verkehr_screen", m_categoryListFragment);
        } else if (p_screenName.equalsIgnoreCase("Verkehr_screen") && p_tabName.equalsIgnoreCase("tab_liste")) {
            CURRENT_FRAGMENT_ID = VERKEHR_FRAGMENT_ID;
            setTitle(getString(R.string.Traffic));
            // No icon is set here; the logo keeps ic_verkehr_title from onCreate.
            showTrafficListFragment(false);
        } else if (p_screenName.equalsIgnoreCase("Parking_screen") && (p_tabName.equalsIgnoreCase("tab_karte"))) {
            CURRENT_FRAGMENT_ID = PARKING_FRAGMENT_ID;
            setTitle(getString(R.string.Parking));
            setActionBarIcon(getResources().getDrawable(R.drawable.ic_parking_title));
            showMapFragment("Parking_screen", m_parkingListFragment);
        } else if (p_screenName.equalsIgnoreCase("Parking_screen") && (p_tabName.equalsIgnoreCase("tab_liste"))) {
            CURRENT_FRAGMENT_ID = PARKING_FRAGMENT_ID;
            setTitle(getString(R.string.Parking));
            setActionBarIcon(getResources().getDrawable(R.drawable.ic_parking_title));
            showParkingListFragment(false);
        } else if (p_screenName.equalsIgnoreCase("Webcam_screen") && (p_tabName.equalsIgnoreCase("tab_karte"))) {
            CURRENT_FRAGMENT_ID = WEBCAMS_FRAGMENT_ID;
            setTitle(getString(R.string.Cams));
            setActionBarIcon(getResources().getDrawable(R.drawable.ic_webcams_title));
            showMapFragment("Webcam_screen", m_webcamesListFragment);
        } else if (p_screenName.equalsIgnoreCase("Webcam_screen") && (p_tabName.equalsIgnoreCase("tab_liste"))) {
            CURRENT_FRAGMENT_ID = WEBCAMS_FRAGMENT_ID;
            setTitle(getString(R.string.Cams));
            setActionBarIcon(getResources().getDrawable(R.drawable.ic_webcams_title));
            showWebcamListFragment(false);
        }
        // The drawer highlight follows CURRENT_FRAGMENT_ID as chosen by the branches above.
        m_drawerAdapter.setIndex(CURRENT_FRAGMENT_ID);
        sendStatisticsEvent();
    }


    @Override
    public void onConfigurationChanged(Configuration p_newConfig) {
        super.onConfigurationChanged(p_newConfig);
        // The toggle is null when onCreate returned early without a network.
        if (m_drawerToggle != null) {
            m_drawerToggle.onConfigurationChanged(p_newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem p_item) {
        boolean m_retVal;
        // When the toggle handles the home item, openCloseDrawer still runs and flips the drawer
        // by hand.
        if (m_drawerToggle != null && m_drawerToggle.onOptionsItemSelected(p_item)) {
            openCloseDrawer();
            m_retVal = true;
        } else {
            m_retVal = super.onOptionsItemSelected(p_item);
        }
        return m_retVal;
    }

    /**
     * Sets the given title in action bar
     *
     * @param p_title
     */
    public void setTitle(String p_title) {
        // Calls with a String argument resolve to this overload instead of
        // Activity.setTitle(CharSequence); it also turns on the home-as-up indicator and writes to
        // the support action bar.
        m_actionbar.setDisplayHomeAsUpEnabled(true);
        m_actionbar.setTitle(p_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu p_menu) {
        return super.onCreateOptionsMenu(p_menu);
    }

    @Override
    protected void onPostCreate(Bundle p_savedInstanceState) {
        super.onPostCreate(p_savedInstanceState);
        if (m_drawerToggle != null) {
            // Keeps the drawer indicator in step with the restored open or closed state.
            m_drawerToggle.syncState();
        }
    }

    /**
     * Both fields are null-checked because the offline path of onCreate never assigns them.
     */
    public void refreshDrawer() {
        if (m_drawerAdapter != null) {
            m_drawerAdapter.notifyDataSetChanged();
        }
        if (m_lvDrawerList != null) {
            m_lvDrawerList.invalidate();
        }
    }

    public void openCloseDrawer() {
        try {
            // Toggles on the drawer's current state; the adapter is refreshed before either move
            // so highlighted rows are current.
            if (m_dlMainLayout.isDrawerOpen(m_lvDrawerList)) {
                m_drawerAdapter.notifyDataSetChanged();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                m_dlMainLayout.closeDrawer(m_lvDrawerList);
            } else {
                m_drawerAdapter.notifyDataSetChanged();
                m_dlMainLayout.openDrawer(m_lvDrawerList);

            }
        } catch (Throwable p_e) {
            // Any Throwable, including one caused by null views, is only logged.
            CustomLogHandler.printErrorlog(p_e);
        }
    }

    /**
     * Sets the given drawable at action bar
     *
     * @param p_drawable
     */
    private void setActionBarIcon(Drawable p_drawable) {
        m_actionbar.setLogo(p_drawable);
    }

    @Override
    public void onItemClick(AdapterView<?> p_parent, View p_view, int position, long p_id) {
        // Tapping the current screen just re-highlights it and closes the drawer. Because
        // startSettingFragment sets CURRENT_FRAGMENT_ID too, a later tap on settings behaves the
        // same way.
        if (CURRENT_FRAGMENT_ID == position) {
            informDrawerAboutPositionChanging(position);
        } else {
            // The list position is stored directly as the screen ID; the -1 IDs of absent screens
            // never equal a position.
            CURRENT_FRAGMENT_ID = position;
            if (VERKEHR_FRAGMENT_ID == position) {
                screen_name = "Verkehr";
                sendStatisticsEvent();
                m_llCenterTopLayout.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.Traffic));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_verkehr_title));
                // The saved tab decides map or list. Traffic defaults to the map ("tab_karte"),
                // while parking and webcams default to the list ("tab_liste").
                if (CommonUtils.getStringPref(this, "DRAWER_ITEM_TRAFFIC", "tab_karte").equalsIgnoreCase("tab_karte")) {
                    // Passing null makes showMapFragment remove the current fragment instead of
                    // hiding a list.
                    showMapFragment("Verkehr_screen", null);
                } else {
                    showTrafficListFragment(false);
                }
            } else if (PARKING_FRAGMENT_ID == position) {
                screen_name = "Parking";
                sendStatisticsEvent();
                m_llCenterTopLayout.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.Parking));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_parking_title));
                if (CommonUtils.getStringPref(this, "DRAWER_ITEM_PARKING", "tab_liste").equalsIgnoreCase("tab_karte")) {
                    showMapFragment("Parking_screen", null);
                } else {
                    showParkingListFragment(false);
                }
            } else if (WEBCAMS_FRAGMENT_ID == position) {
                screen_name = "Webcams";
                sendStatisticsEvent();
                m_llCenterTopLayout.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.Cams));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_webcams_title));
                if (CommonUtils.getStringPref(this, "DRAWER_ITEM_WEBCAMS", "tab_liste").equalsIgnoreCase("tab_karte")) {
                    showMapFragment("Webcam_screen", null);
                } else {
                    showWebcamListFragment(false);
                }
            } else if (SEND_REPORT_FRAGMENT_ID == position) {
                m_llCenterTopLayout.setVisibility(View.GONE);
                // Screens without tabs always get a new fragment: the map is hidden and paused,
                // the current fragment removed, and the new one added in one transaction.
                m_fragmentTransaction = m_fragmentManager.beginTransaction();
                setTitle(getString(R.string.TrafficReporter));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_stamelder_title));
                hidePreviousFragments(m_fragmentTransaction);
                m_sendReportFragment = new SendReportFragment();
                m_fragmentTransaction.add(R.id.dl_flContainer, m_sendReportFragment, SendReportFragment.class.getSimpleName());
                currentFragment = m_sendReportFragment;
                m_fragmentTransaction.commitAllowingStateLoss();
                // TrafficListFragment.m_menu is static and can outlive the list; its category item
                // is hidden because the traffic list is not on screen.
                if (TrafficListFragment.m_menu != null) {
                    if (TrafficListFragment.m_menu.findItem(R.id.clcategory) != null) {
                        TrafficListFragment.m_menu.findItem(R.id.clcategory).setVisible(false);
                    }
                }
            } else if (PUSHSERVICE_FRAGMENT_ID == position) {
                m_llCenterTopLayout.setVisibility(View.GONE);
                m_fragmentTransaction = m_fragmentManager.beginTransaction();
                setTitle(getString(R.string.Push));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_push_title));
                hidePreviousFragments(m_fragmentTransaction);
                m_pushServicesFragment = new PushServicesFragment();
                m_fragmentTransaction.add(R.id.dl_flContainer, m_pushServicesFragment, PushServicesFragment.class.getSimpleName());
                currentFragment = m_pushServicesFragment;
                m_fragmentTransaction.commitAllowingStateLoss();
                if (TrafficListFragment.m_menu != null) {
                    if (TrafficListFragment.m_menu.findItem(R.id.clcategory) != null) {
                        TrafficListFragment.m_menu.findItem(R.id.clcategory).setVisible(false);
                    }
                }
            } else if (NOTFALL_FRAGMENT_ID == position) {
                m_llCenterTopLayout.setVisibility(View.GONE);
                m_fragmentTransaction = m_fragmentManager.beginTransaction();
                setTitle(getString(R.string.ImportantNumber));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_notfill_title));
                hidePreviousFragments(m_fragmentTransaction);
                // The emergency screen uses a separate fragment class per flavour.
                if (ViasuisseConstants.isTCS()) {
                    NotfallTCSFragment m_notfallFragment = new NotfallTCSFragment();
                    m_fragmentTransaction.add(R.id.dl_flContainer, m_notfallFragment, NotfallTCSFragment.class.getSimpleName());
                    currentFragment = m_notfallFragment;
                } else {
                    NotfallFragment m_notfallFragment = new NotfallFragment();
                    m_fragmentTransaction.add(R.id.dl_flContainer, m_notfallFragment, NotfallFragment.class.getSimpleName());
                    currentFragment = m_notfallFragment;
                }
                m_fragmentTransaction.commitAllowingStateLoss();
                if (TrafficListFragment.m_menu != null) {
                    if (TrafficListFragment.m_menu.findItem(R.id.clcategory) != null) {
                        TrafficListFragment.m_menu.findItem(R.id.clcategory).setVisible(false);
                    }
                }
            } else if (PERSONAL_ADVICE == position) {
                m_llCenterTopLayout.setVisibility(View.GONE);
                m_fragmentTransaction = m_fragmentManager.beginTransaction();
                setTitle(getString(R.string.TCS_CustomizedInfoScreen));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_beratunic_title));
                hidePreviousFragments(m_fragmentTransaction);
                PersonalAdviceFragment personalAdviceFragment = new PersonalAdviceFragment();
                m_fragmentTransaction.add(R.id.dl_flContainer, personalAdviceFragment, NotfallTCSFragment.class.getSimpleName());
                currentFragment = personalAdviceFragment;
                m_fragmentTransaction.commitAllowingStateLoss();
                if (TrafficListFragment.m_menu != null) {
                    if (TrafficListFragment.m_menu.findItem(R.id.clcategory) != null) {
                        TrafficListFragment.m_menu.findItem(R.id.clcategory).setVisible(false);
                    }
                }
            } else if (BAHNVERKEHR_FRAGMENT_ID == position) {
                m_llCenterTopLayout.setVisibility(View.GONE);
                m_fragmentTransaction = m_fragmentManager.beginTransaction();
                setTitle(getString(R.string.SBB));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_bahnverkehr_title));
                hidePreviousFragments(m_fragmentTransaction);
                m_trafficFeedFragment = new TrafficFeedFragment();
                m_fragmentTransaction.add(R.id.dl_flContainer, m_trafficFeedFragment, TrafficFeedFragment.class.getSimpleName());
                currentFragment = m_trafficFeedFragment;
                m_fragmentTransaction.commitAllowingStateLoss();
                if (TrafficListFragment.m_menu != null) {
                    if (TrafficListFragment.m_menu.findItem(R.id.clcategory) != null) {
                        TrafficListFragment.m_menu.findItem(R.id.clcategory).setVisible(false);
                    }
                }
            } else if (EINSTELLUNGEN_FRAGMENT_ID == position) {
                m_llCenterTopLayout.setVisibility(View.GONE);
                m_fragmentTransaction = m_fragmentManager.beginTransaction();
                setTitle(getString(R.string.Settings));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_einstellungen_title));
                hidePreviousFragments(m_fragmentTransaction);
                m_settingsFragment = new SettingsFragment();
                m_fragmentTransaction.add(R.id.dl_flContainer, m_settingsFragment, SettingsFragment.class.getSimpleName());
                currentFragment = m_settingsFragment;
                m_fragmentTransaction.commitAllowingStateLoss();
                if (TrafficListFragment.m_menu != null) {
                    if (TrafficListFragment.m_menu.findItem(R.id.clcategory) != null) {
                        TrafficListFragment.m_menu.findItem(R.id.clcategory).setVisible(false);
                    }
                }
            } else if (INFO_FRAGMENT_ID == position) {
                m_llCenterTopLayout.setVisibility(View.GONE);
                m_fragmentTransaction = m_fragmentManager.beginTransaction();
                setTitle(getString(R.string.Info));
                setActionBarIcon(getResources().getDrawable(R.drawable.ic_info_title));
                hidePreviousFragments(m_fragmentTransaction);
                m_infoFragment = new InformationFragment();
                m_fragmentTransaction.add(R.id.dl_flContainer, m_infoFragment, InformationFragment.class.getSimpleName());
                currentFragment = m_infoFragment;
                m_fragmentTransaction.commitAllowingStateLoss();
                if (TrafficListFragment.m_menu != null) {
                    if (TrafficListFragment.m_menu.findItem(R.id.clcategory) != null) {
                        TrafficListFragment.m_menu.findItem(R.id.clcategory).setVisible(false);
                    }
                }
            }
            // Runs after every branch, including a position that matched none of them.
            informDrawerAboutPositionChanging(position);
        }
    }

    /**
     * Displays the Traffic List fragment
     */
    private void showTrafficListFragment(boolean isFromTab) {
        // The right button becomes selected; showMapFragment reverses these two flags.
        m_btnLeft.setSelected(false);
        m_btnRight.setSelected(true);
        m_fragmentTransaction = m_fragmentManager.beginTransaction();
        // A kept list is shown again next to the hidden map; otherwise the current fragment is
        // removed and a new list added. Both paths use the same transaction.
        if (m_categoryListFragment != null) {
            hideMapFragment(m_fragmentTransaction);
            m_fragmentTransaction.show(m_categoryListFragment);
            m_categoryListFragment.handleOnResume();
        } else {
            hidePreviousFragments(m_fragmentTransaction);
            m_categoryListFragment = new TrafficListFragment();
            m_fragmentTransaction.add(R.id.dl_flContainer, m_categoryListFragment,
                    TrafficListFragment.class.getSimpleName());
        }
        currentFragment = m_categoryListFragment;
        if (m_mapFragment != null) {
            // When the list was reached from the drawer or from start-up rather than the tab
            // button, the map is flagged to reload traffic data the next time showMapFragment
            // shows it.
            if (!isFromTab) {
                m_mapFragment.setRefreshData("Verkehr_screen", true);
            }
        }
        m_fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Displays the Parking list fragment
     */
    private void showParkingListFragment(boolean isFromTab) {
        m_btnLeft.setSelected(false);
        m_btnRight.setSelected(true);
        m_fragmentTransaction = m_fragmentManager.beginTransaction();
        // Same reuse-or-create rule as the traffic list, for parking.
        if (m_parkingListFragment != null) {
            hideMapFragment(m_fragmentTransaction);
            m_fragmentTransaction.show(m_parkingListFragment);
            m_parkingListFragment.handleOnResume();
        } else {
            hidePreviousFragments(m_fragmentTransaction);
            m_parkingListFragment = new ParkingListFragment();
            m_fragmentTransaction.add(R.id.dl_flContainer, m_parkingListFragment, ParkingListFragment.class.getSimpleName());
        }
        currentFragment = m_parkingListFragment;
        if (m_mapFragment != null) {
            // Flags the map to reload parking data next time it is shown, unless the list button
            // led here.
            if (!isFromTab) {
                m_mapFragment.setRefreshData("Parking_screen", true);
            }
        }
        m_fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Displays the Webcam list fragment
     */
    private void showWebcamListFragment(boolean isFromTab) {
        m_btnLeft.setSelected(false);
        m_btnRight.setSelected(true);
        m_fragmentTransaction = m_fragmentManager.beginTransaction();
        // Same reuse-or-create rule for webcams, but currentFragment is assigned only when a new
        // list is added.
        if (m_webcamesListFragment != null) {
            hideMapFragment(m_fragmentTransaction);
            m_fragmentTransaction.show(m_webcamesListFragment);
            m_webcamesListFragment.handleOnResume();
        } else {
            hidePreviousFragments(m_fragmentTransaction);
            m_webcamesListFragment = new WebcamsListFragment();
            m_fragmentTransaction.add(R.id.dl_flContainer, m_webcamesListFragment, WebcamsListFragment.class.getSimpleName());
            currentFragment = m_webcamesListFragment;
        }
        if (m_mapFragment != null) {
            // Flags the map to reload webcam data next time it is shown, unless the list button
            // led here.
            if (!isFromTab) {
                m_mapFragment.setRefreshData("Webcam_screen", true);
            }
        }
        m_fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides the map fragment and removes the current fragment
     *
     * @param ft
     */
    private void hidePreviousFragments(FragmentTransaction ft) {
        // Hides the map first and then removes the current fragment, both inside the caller's
        // transaction, which the caller must commit.
        hideMapFragment(ft);
        removeCurrentFragment(ft);
    }

    /**
     * Hides the map fragment
     *
     * @param ft
     */
    private void hideMapFragment(FragmentTransaction ft) {
        if (m_mapFragment != null) {
            // The map is paused by hand before hiding, because a hidden fragment does not get its
            // own pause callback.
            m_mapFragment.handlePause();
            ft.hide(m_mapFragment);
        }
    }

    /**
     * Removes the current fragment
     *
     * @param ft
     */
    private void removeCurrentFragment(FragmentTransaction ft) {
        // Clears all three list references whatever currentFragment was, so the next show of a
        // list creates a new fragment.
        if (currentFragment != null) {
            ft.remove(currentFragment);
            m_categoryListFragment = null;
            m_parkingListFragment = null;
            m_webcamesListFragment = null;
        }
    }

    /**
     * Marks the given drawer position as selected and closes the drawer
     *
     * @param position
     */
    private void informDrawerAboutPositionChanging(int position) {
        // Updates the highlight, refreshes the rows, and then closes the drawer.
        m_drawerAdapter.setIndex(position);
        m_drawerAdapter.notifyDataSetChanged();
        m_dlMainLayout.closeDrawer(m_lvDrawerList);
    }

    /**
     * Sends events for the screen named in screen_name, so callers set that field before calling.
     */
    private void sendStatisticsEvent() {
        try {
            CommonUtils.sendComScoreStatisticsEvent(screen_name);
            CommonUtils.sendGoogleAnalyticsForEvent(ViasuisseDrawerActivity.this, screen_name);
            // Only valneZaException is caught and logged here, so a failed statistics call does
            // not interrupt navigation.
            CommonUtils.requestWEMFUrlIfNeeded(this);
        } catch (valneZaException p_e) {
            CustomLogHandler.printErrorlog(p_e);
        }
    }

    public void setTrafficMapLocation(Location p_location) {
        // Ignored until the map fragment exists; p_location must be non-null because its
        // coordinates are read directly.
        if (m_mapFragment != null) {
            m_mapFragment.changeMappinsLocation(p_location.getLatitude(), p_location.getLongitude());
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity only when traffic is current and its map button is selected;
        // in every other state it returns to the traffic map instead.
        if ((CURRENT_FRAGMENT_ID == VERKEHR_FRAGMENT_ID)
                && ((CURRENT_FRAGMENT_ID != VERKEHR_FRAGMENT_ID) || (m_btnLeft.isSelected()))) {
            finish();
        } else {
            try {
                CommonUtils.requestWEMFUrlIfNeeded(ViasuisseDrawerActivity.this);
            } catch (valneZaException p_e) {
                CustomLogHandler.printErrorlog(p_e);
            }
            // The event is sent with the literal "Verkehr" while screen_name keeps its previous
            // value.
            CommonUtils.sendGoogleAnalyticsForEvent(ViasuisseDrawerActivity.this, "Verkehr");
            CURRENT_FRAGMENT_ID = VERKEHR_FRAGMENT_ID;
            m_llCenterTopLayout.setVisibility(View.VISIBLE);
            m_lvDrawerList.setSelection(VERKEHR_FRAGMENT_ID);
            m_drawerAdapter.setIndex(VERKEHR_FRAGMENT_ID);
            m_drawerAdapter.notifyDataSetChanged();
            // Saving the map tab means a later drawer visit to traffic opens the map as well.
            CommonUtils.setStringPref(this, "DRAWER_ITEM_TRAFFIC", "tab_karte");
            setActionBarIcon(getResources().getDrawable(R.drawable.ic_verkehr_title));
            setTitle(getString(R.string.Traffic));
            // Passing null removes whichever fragment was current before the map is shown.
            showMapFragment("Verkehr_screen", null);
        }
    }

    /**
     * Shows Map fragments
     *
     * @param screenType type of screen
     */
    private void showMapFragment(String screenType, BaseListFragment linkedFragment) {
        // The turned-off-app dialog is requested again each time a map is shown.
        showTurnedOffAppDialog();
        m_btnLeft.setSelected(true);
        m_btnRight.setSelected(false);
        m_fragmentTransaction = m_fragmentManager.beginTransaction();

        // A linked list fragment is hidden and paused so the list button can bring it back;
        // without one, the current fragment is removed.
        if (linkedFragment != null) {
            m_fragmentTransaction.hide(linkedFragment);
            linkedFragment.handleOnPause();
        } else {
            removeCurrentFragment(m_fragmentTransaction);
        }

        if (m_mapFragment != null) {
            m_fragmentTransaction.show(m_mapFragment);
            m_mapFragment.handleResume();
            // Data is reloaded only when the map last showed another screen type or was flagged by
            // a list method. For example, a traffic map reopened for parking has getScreenName()
            // "Verkehr_screen", so getParkingData runs.
            if (!m_mapFragment.getScreenName().equalsIgnoreCase(screenType) || m_mapFragment.isRefreshData()) {
                if (screenType.equals("Verkehr_screen")) {
                    m_mapFragment.getVerkehrData();
                } else if (screenType.equals("Parking_screen")) {
                    m_mapFragment.getParkingData();
                } else if (screenType.equals("Webcam_screen")) {
                    m_mapFragment.getWebcamData();
                }
            }
        } else {
            // A new map receives its screen type through the constructor and is kept in
            // m_mapFragment for reuse by all three tabbed screens.
            m_mapFragment = new TrafficMapFragment(screenType);
            m_fragmentTransaction.add(R.id.dl_flContainer, m_mapFragment, TrafficMapFragment.class.getSimpleName());
        }
        m_fragmentTransaction.commitAllowingStateLoss();
    }

    public void performClickPushService() {
        // Simulates a drawer tap on the push services position so the normal onItemClick path
        // runs; in TCS that position is 3, as it is in non-TCS builds.
        if (m_lvDrawerList != null && m_lvDrawerList.getAdapter() != null) {
            m_lvDrawerList.performItemClick(
                    m_lvDrawerList.getAdapter().getView(CURRENT_FRAGMENT_ID,
                            null, null), PUSHSERVICE_FRAGMENT_ID,
                    m_lvDrawerList.getAdapter().getItemId(PUSHSERVICE_FRAGMENT_ID));
        }
    }

}
