/*
 * Sets up the app once per process: it stores itself as a static instance, builds the dependency
 * component, and, until a stored flag records that the Parse unsubscribe succeeded, starts Parse
 * and asks a repository to delete the Parse device token. It then writes default tab preferences,
 * sets up analytics, configures comScore for non-TCS builds, and starts GCM registration on a
 * background task. The static getters return null until onCreate has run.
 */
package com.valneZa.viasuisse;

import android.app.Application;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.comscore.analytics.comScore;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.valneZa.viasuisse.core.CommonUtils;
import com.valneZa.viasuisse.core.ViasuisseConstants;
import com.valneZa.viasuisse.di.HasComponent;
import com.valneZa.viasuisse.di.components.AppComponent;
import com.valneZa.viasuisse.di.components.DaggerAppComponent;
import com.valneZa.viasuisse.di.modules.AppModule;
import com.valneZa.viasuisse.managers.GcmManager;
import com.valneZa.viasuisse.misc.L;
import com.valneZa.viasuisse.misc.Strings;
import com.valneZa.viasuisse.misc.preferences.CommonPreferences;
import com.valneZa.viasuisse.network.OnLoadingListener;
import com.valneZa.viasuisse.network.PushUnSubscribeRepository;
import com.valneZa.viasuisse.vo.PushError;
import com.parse.Parse;
import com.parse.ParseInstallation;

public class ViasuisseApplication extends Application implements HasComponent<AppComponent> {

	private static final String TAG = ViasuisseApplication.class.getSimpleName();
	private static EasyTracker m_easyTracker = null;
	private static Tracker m_tracker = null;
	private static ViasuisseApplication sInstance = null;
	private AppComponent appComponent;

	public static ViasuisseApplication get() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other setup steps, so get() already returns this instance while they
		// run.
		sInstance = this;
		createAppComponent();
		// The flag is set only after the server confirms the token deletion, so each launch before
		// that starts Parse and sends the request again.
		if (!CommonPreferences.isUnSubscribeFromParse()) {
			Parse.initialize(this, ViasuisseConstants.APP_ID, ViasuisseConstants.CLIENT_KEY);
			unSubscribeFromParseIfPossible();
		}

		// Runs on every launch, so any values stored under these three keys are overwritten with
		// these defaults each time the app starts.
		setBaseTabsSelections();
		initializeGa();
		initComScore();
		registerGcm();
	}

	private void createAppComponent() {
		appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
	}

	private void setBaseTabsSelections() {
		CommonUtils.setStringPref(this, "DRAWER_ITEM_TRAFFIC", "tab_karte");
		CommonUtils.setStringPref(this, "DRAWER_ITEM_PARKING", "tab_liste");
		CommonUtils.setStringPref(this, "DRAWER_ITEM_WEBCAMS", "tab_liste");
	}

	private void initComScore() {
		// comScore is configured only for builds where isTCS() is false.
		if (!ViasuisseConstants.isTCS()) {
			/* Note: please do not remove */
			comScore.setAppContext(this.getApplicationContext());
			comScore.setCustomerC2("YOUR_COMSCORE_C2");
			comScore.setLabel("c1", "19");
			comScore.setLabel("ns_site", "mainsite");
			comScore.setLabel("ns_vsite", "acme-app-verkehr-android-v");
			comScore.setLabel("ns_ap_an", "Verkehrs_App_Android");
			comScore.setLabel("srg_appv", "2.4");
			comScore.setLabel("srg_unit", "ACME");
		}
	}

	private void initializeGa() {
		// The tracker fields are static and stay null until this runs in onCreate, so getTracker()
		// and getEasyTracker() depend on onCreate having finished.
		m_easyTracker = EasyTracker.getInstance();
		m_easyTracker.setContext(getApplicationContext());
		m_tracker = EasyTracker.getTracker();
	}

	public static Tracker getTracker() {
		return m_tracker;
	}

	public static EasyTracker getEasyTracker() {
		return m_easyTracker;
	}

	public void unSubscribeFromParseIfPossible() {
		if (ParseInstallation.getCurrentInstallation() != null) {
			String parseDeviceToken = (String) ParseInstallation.getCurrentInstallation().get("deviceToken");
			L.check("parseDeviceToken");
			// A missing or empty token sends no request, and the flag stays unset.
			if (Strings.isNotEmpty(parseDeviceToken)) {
				unSubscribeFromParseProject(parseDeviceToken);
			}

		}
	}

	private void unSubscribeFromParseProject(String parseDeviceToken) {
		PushUnSubscribeRepository.getInstance().deleteToken(parseDeviceToken, ViasuisseConstants.APP_ID, new OnLoadingListener<PushError>() {
			@Override
			public void onSuccess(PushError result) {
				// Only a non-null reply whose result equals "ok", ignoring case, marks the
				// unsubscribe as done; any other reply leaves the flag false for a retry next
				// launch.
				if (result != null && "ok".equalsIgnoreCase(result.result)) {
					CommonPreferences.setIsUnSubscribeFromParse(true);
				}
			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	private void registerGcm() {
		(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Registration is attempted only when checkPlayServices returns true; otherwise
				// this task does nothing.
				if (GcmManager.checkPlayServices(ViasuisseApplication.this)) {
					GcmManager.getInstance().doGcmRegister(ViasuisseApplication.this);
				}
				return null;
			}

		}).execute();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The push language is checked again on every configuration change.
		GcmManager.getInstance().checkPushLanguage();
	}

	@Override
	public AppComponent getComponent() {
		return appComponent;
	}
}
