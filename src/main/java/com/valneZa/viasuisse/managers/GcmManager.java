/*
 * Keeps this device's push token in step between the push service, the app's server and
 * PushPreferences. doGcmRegister retries gcmRegister, which fetches a new token when none is
 * stored or the recorded app version differs, then takes one of three server paths: migrate groups
 * from an old token, register a fresh token, or refresh an existing one. setNewDeviceToken and
 * resubscribeOldGroups finish those paths in callbacks and write the outcome back to
 * PushPreferences, clearing the stored key on failure so a later run starts over. The single
 * instance shares one static PushManager.
 */
package com.valneZa.viasuisse.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valneZa.viasuisse.BuildConfig;
import com.valneZa.viasuisse.ViasuisseApplication;
import com.valneZa.viasuisse.constants.PushConstants;
import com.valneZa.viasuisse.misc.L;
import com.valneZa.viasuisse.misc.Strings;
import com.valneZa.viasuisse.misc.preferences.PushPreferences;
import com.valneZa.viasuisse.network.OnLoadingListener;
import com.valneZa.viasuisse.vo.PushGroup;

import java.util.ArrayList;

public class GcmManager {

	/**
	 * Lazily created singleton; getInstance is synchronized so concurrent first calls build only
	 * one.
	 */
	private static GcmManager instance;
	
	/**
	 * Static but assigned in the private constructor, so it is set once getInstance has run.
	 */
	private static PushManager pushManager;
	
	private Context context;

	/**
	 * Attempts made by doGcmRegister; with 3, the waits between them are 2000 ms and then 4000 ms.
	 */
	private static final int REGISTRATION_TRY_COUNT = 3;
	
	/**
	 * Request code handed to the Play Services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private GcmManager() {
		this.context = ViasuisseApplication.get();
		pushManager = PushManager.getInstance();
	}

    public static synchronized GcmManager getInstance() {
        if (instance == null) {
            instance = new GcmManager();
        }
        return instance;
    }

	/**
	 * Blocks on gcm.register, so it must run off the main thread. Returns true once the local
	 * steps finish. Server calls continue asynchronously and report only through PushPreferences.
	 * Any Throwable gives false, which doGcmRegister retries.
	 */
	public boolean gcmRegister(Context context, boolean isRegisterAgain) {
		try {
			String registrationKey = PushPreferences.getRegistrationKey();
			
			boolean isRegIdShouldbeSaved = false;

			// Re-registration parks the current key as the old key and clears the stored one, so
			// the fetch below always runs and the migration branch sees the parked key.
			if (isRegisterAgain) {
				PushPreferences.setOldRegistrationKey(registrationKey);
				PushPreferences.setRegistrationKey("");
				registrationKey = "";
			}
				
			// A new token is fetched when no key is stored or the recorded version is anything but
			// the app's version code.
			if (TextUtils.isEmpty(registrationKey) || !isAppVersionActual()) {
				L.d(!TextUtils.isEmpty(registrationKey) ? "get new regid due to app version updated " : "regId empty");

				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				// Blocking network call; an exception here makes gcmRegister return false so the
				// caller can retry.
				String gcmToken = gcm.register(PushConstants.GCM_SENDER_ID);

				// Same token as before: only the version is recorded, and nothing is saved because
				// the key is already stored.
				if (registrationKey.equals(gcmToken)) {
					L.d("regid equals");
					PushPreferences.setLastRegisteredOnPushAppVersion(BuildConfig.VERSION_CODE);
				} else {
					// A different token replaces a stored one, so the stored key becomes the old
					// key and its groups can be migrated below.
					if (Strings.isNotEmpty(registrationKey)) {
                        PushPreferences.setOldRegistrationKey(registrationKey);
					}
					
					registrationKey = gcmToken;
	                    
					// Saving is deferred to the end of the method so the branch choice below still
					// sees the previous stored key.
					isRegIdShouldbeSaved = true;
	                 
				}
			}
                
            L.e("registration id %s", Strings.checkNull(registrationKey));
            
            final String newDeviceToken = registrationKey;

            // Example: re-registering with key A parks A as the old key and fetches B; groups
            // under A are loaded, then B is sent to the server with migration.
            if (Strings.isNotEmpty(PushPreferences.getOldRegistrationKey())) {
            	
                final String oldDeviceToken = PushPreferences.getOldRegistrationKey();
                
                pushManager.loadListOfSubscriptions(oldDeviceToken, new OnLoadingListener<ArrayList<PushGroup>>() {

					@Override
					public void onSuccess(ArrayList<PushGroup> result) {

						//мигрируем группы со старого токена на новый
						setNewDeviceToken(newDeviceToken, true);
					}

					@Override
					public void onError(int code, String message) {

						// The server does not know the old device, so there is nothing to migrate:
						// the new token is saved directly and the old key is forgotten.
						if (code == PushManager.ERROR_DEVICE_NOT_FOUND) {

							//если старого устройства нет на сервере - то сразу пишем новый тоукен
							setNewDeviceToken(newDeviceToken, false);
							PushPreferences.setOldRegistrationKey("");
							
						} else {
							
							//если какая-то ошибка
                            PushPreferences.setRegistrationKey("");
						}
					
					}
                });

            } else if (Strings.isEmpty(PushPreferences.getRegistrationKey())) {
            	
            	// Reached on a first registration; the fetched token is not in PushPreferences yet
            	// because it is saved only after this branch.
            	setNewDeviceToken(newDeviceToken, false);
            	
            } else {

                //загружаем на сервер инфу по push группам
            	checkPushLanguage();
                // Existing, unchanged token: it is resent if the language changed, then
                // subscriptions are refreshed; null means no callback is wanted.
                pushManager.loadListOfSubscriptions(newDeviceToken, null);
            
            }
            
            // Runs after the branches so the empty-key check above sees a first registration;
            // callbacks may later overwrite or clear this value.
            if (isRegIdShouldbeSaved) {
            	
            	PushPreferences.setRegistrationKey(newDeviceToken);
            	                	
            }
			
			return true;
		} catch (Throwable e) {
			L.e(e);
		}

		return false;
	}
	
	//проверка языка пуш-токена
	public void checkPushLanguage() {
		
		String language = LanguageManager.getInstance().getCurrentLanguage();
		
		// On a mismatch the stored key, not a newly fetched token, is resent together with the
		// current language.
		if (!language.equals(PushPreferences.getPushTokenLanguage())) {
			pushManager.saveDeviceToken(PushPreferences.getRegistrationKey(), language);
		}
		
	}

	public boolean doGcmRegister(Context context) {
		return doGcmRegister(context, false);
	}

	/**
	 * Calls gcmRegister up to REGISTRATION_TRY_COUNT times and stops at the first success. The
	 * third failure returns false without waiting. An interrupt during a wait is ignored, and the
	 * next attempt starts at once.
	 */
	private boolean doGcmRegister(Context context, boolean isRegisterAgain) {
		boolean registerResult = true;

		for (int tryIndex = 0; tryIndex < REGISTRATION_TRY_COUNT; tryIndex++) {
			if (gcmRegister(context, isRegisterAgain)) {
				break;
			} else {

				if (tryIndex != (REGISTRATION_TRY_COUNT - 1)) {
					// Doubling backoff: tryIndex 0 gives 1 * 2000 = 2000 ms, and tryIndex 1 gives
					// 2 * 2000 = 4000 ms.
					long timeoutMillis = (long) (1 << (tryIndex)) * 2000;
					try {
						L.v(timeoutMillis);
						Thread.sleep(timeoutMillis);
					} catch (InterruptedException e) {
					}
				} else {
					registerResult = false;
				}
			}
		}

		return registerResult;
	}

	/**
	 * Forces a new token and migrates groups from the current one; it blocks like doGcmRegister.
	 */
	public void needRegisterAgain(Context context) {
		doGcmRegister(context, true);
	}

	/**
	 * With isResubscribeGroups, the key is stored only after the groups move over, and a failure
	 * clears it. Without it, success stores the key and refreshes subscriptions, and a failure
	 * leaves PushPreferences as it was.
	 */
	private void setNewDeviceToken(final String newDeviceToken, final boolean isResubscribeGroups) {
		
		pushManager.saveDeviceToken(newDeviceToken, new PushManager.SendingTokenToServerListener() {
			
			@Override
			public void onSuccess() {
				
				if (isResubscribeGroups) {
					
					//если переписали на новый тоукен - переносим группы с одного на другой
					resubscribeOldGroups(newDeviceToken);
					
				} else {
					
                    //меняем раннюю версию токена на более позднюю
                    PushPreferences.setRegistrationKey(newDeviceToken);
					
					//загружаем на сервер инфу по push группам
					pushManager.loadListOfSubscriptions(newDeviceToken, null);
					
				}
				
			}
			
			@Override
			public void onFailure() {
				
				if (isResubscribeGroups) {
					
                    PushPreferences.setRegistrationKey("");
				}
				
			}
		});
		
	}
	
	//переносим группы с одного тоукена на другой
	private void resubscribeOldGroups(final String deviceToken) {
		
		// The call takes no token, so this success handler is what commits deviceToken and drops
		// the old key. An error clears the registration key but keeps the old key, so the next
		// gcmRegister fetches again and retries the migration.
		pushManager.reSubscribeToPushGroupsForOldDeviceToken(new OnLoadingListener<String>() {
			
			@Override
			public void onSuccess(String result) {
				
				PushPreferences.setRegistrationKey(deviceToken);
				PushPreferences.setOldRegistrationKey("");
				
			}
			
			@Override
			public void onError(int code, String message) {
				
				PushPreferences.setRegistrationKey("");
				
			}
		});
		
	}

	/**
	 * True only when the stored version is exactly the app's version code. Any other value forces a
	 * new token.
	 */
	public static boolean isAppVersionActual() {
        return  (PushPreferences.getLastRegisteredOnPushAppVersion() == BuildConfig.VERSION_CODE);
	}

	/**
	 * Returns true only when Play Services report SUCCESS. A recoverable problem shows a
	 * resolution dialog, which needs an Activity context. Otherwise, or on any Throwable, it logs
	 * and returns false.
	 */
	public static boolean checkPlayServices(final Context context) {
		
		try {
			
			final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode) && context instanceof Activity) {
					GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				} else {
					L.i("This device is not supported.");
				}
				return false;
			}
			
			return true;
			
		} catch (Throwable ex) {
			
			L.e("checkPlayServices error: " + ex.toString());
			
		}
		
		return false;

	}

    public static void checkCurrentLanguage(Context context) {

    }
}
