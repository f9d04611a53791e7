/*
 * Loads, shows and counts interstitial ads for the network chosen by setAdNetwork, matching it
 * against network names that init reads from the "boasts" preferences. loadAd builds an ad that is
 * shown as soon as it loads; preloadAd builds a second one that waits for showAdOnClick. Both
 * store a click id that ends the key of a daily "prepare" counter, which is bumped on click, on
 * leaving the app, or when a Unity view finishes. Show requests bump daily "muwafaq" counters and
 * then either call showAd at once or start the woodlands activity for a result, after which
 * handleResult calls showAd on RESULT_OK. All state is static, so init and setAdNetwork must run
 * before any load, show or readiness check.
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/*
 * Manages interstitial ads from AdMob, Facebook and Unity: loading, showing and cleaning up
 *    the ad objects, and recording daily ad counts in shared preferences. */


// each network has two interstitials - one shown as soon as it has loaded, and one preloaded to be shown later
public class AdManager 
{

	/**
	 * Set to true by showLoadedAd and to false by showAdOnClick, and read later by showAd. On the
	 * reward path it must keep its value until handleResult runs, so a second show request made in
	 * between changes which ad appears.
	 */
	private static boolean useLoadedAd; // true when the ad loaded by loadAd is to be shown, false for the preloaded one


    /**
     * Filled once by init; facebookType staying null is how init knows it has not run yet.
     * dateSeparator is stripped from java.sql.Date's yyyy-mm-dd text, so every daily key carries
     * the date as eight digits.
     */
    private static String emptyString,errorSuffix, lengthyDefault, facebookType, adMobType, unityType, dateSeparator;
    /**
     * Reassigned by nearly every method to the "boasts" file of the most recent activity, and read
     * by listeners and by showAd, which receives no activity of its own.
     */
    private static SharedPreferences prefs;
	/**
	 * Set by loadAd and preloadAd. isAdReady and showAdOnClick compare its local class name with
	 * the caller's, and Unity ads are shown on it.
	 */
	private static Activity currentActivity;
    /**
     * toastContext is the activity that last loaded an ad; appContext is the application context
     * captured by showAdOnClick and used for toasts in showAd.
     */
    private static Context appContext,toastContext;
    /**
     * adKey and preloadAdKey are the click ids used to build the per-id daily "prepare" keys for the
     * loaded and preloaded ads. clickKey holds the id of the latest show request.
     */
    public static String pendingKey, adKey, preloadAdKey, clickKey;

    /**
     * Incremented by every loadAd and preloadAd call and reset only by the first init, so
     * isAdReady reports false until at least one load has been attempted.
     */
    private static int loadCount;

    /**
     * Compared with the stored network names using exact equals, so a stored name containing
     * upper-case letters can never match this lower-cased value.
     */
    private static String adNetwork;

    /**
     * Rebuilt on each AdMob load and shared by both AdMob interstitials.
     */
    private static AdRequest adRequest;

 	/* Facebook ad objects */
    private static com.facebook.ads.InterstitialAd facebookInterstitialB=null;
    /**
     * facebookInterstitial shows itself from its own onAdLoaded; facebookInterstitialB only loads
     * and waits for showAd.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial=null;

	/* AdMob ad objects */
    public  static InterstitialAd admobInterstitialB=null;
    /**
     * admobInterstitial is handed to showLoadedAd once it loads; admobInterstitialB waits for
     * showAdOnClick.
     */
    private static InterstitialAd admobInterstitial=null;
	

	/**
	 * Request code used to start woodlands; handleResult ignores any result that carries a
	 * different code.
	 */
	private static int adRequestCode;
	/**
	 * The activity that called showAdOnClick; it starts woodlands on the preloaded-ad reward path.
	 */
	private static Activity hostActivity;




    /* Unity ad objects */
    
    /* for Unity Ad Network, the id string has the form gameId#placement;
     * two sets are kept, one for the ad shown on load and one for the preloaded ad */
    
    public static String unityGameId="", unityGameIdB="",	
    		unityPlacement="", unityPlacementB="";
    
    /**
     * Must be called before any load, show, readiness check or destroy, since they all compare
     * adNetwork with equals. A null argument throws here.
     */
    public static void setAdNetwork(String app_ad) { adNetwork = app_ad.toLowerCase(); }

    // reads the network names and other settings once
    public static void init(Activity act)
    {
         // Only the first call reads preferences; later calls, even from another activity, keep
         // the values read the first time.
         if(facebookType==null) {
             prefs = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);

             // The only reset of loadCount, so it happens once per process.
             loadCount = 0;
             emptyString = "";

             /* suffix appended to ad error messages */
             errorSuffix = prefs.getString("tolerated",emptyString);
             // Fallback text for "lengthy" when that key is missing.
             lengthyDefault = prefs.getString("lortab", emptyString);

             facebookType = prefs.getString("imaginary", emptyString);
             adMobType = prefs.getString("ingredient", emptyString);
             unityType = prefs.getString("heroic", emptyString);
		  		// parseInt throws NumberFormatException when neither "lengthy" nor its fallback
		  		// holds an integer, and init has no catch, so the exception reaches the caller.
		  		adRequestCode = Integer.parseInt(prefs.getString("lengthy",lengthyDefault));
             dateSeparator = "-";
         }
    }

    // today's count of ad show requests for the given id
    public static long getDailyCount(Activity act,String fb_id){
        // The key is "muwafaq", then the local date as eight digits, then the id; for id "abc"
        // that is "muwafaq" + date + "abc". The date comes from the default time zone, so the
        // count starts again from 0 after local midnight.
        String realKey = "muwafaq" + (new java.sql.Date(System.currentTimeMillis())).toString().replace(dateSeparator,emptyString) + fb_id;
        prefs = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
        return prefs.getLong(realKey,0);
    }

    // today's count of ad clicks and completed views for the given id
    public static long getDailyPrepareCount(Activity act,String fb_id){
        // Same key scheme with the "prefix "prepare"; the listeners in loadAd and preloadAd write
        // these counters.
        String realKey = "prepare" + (new java.sql.Date(System.currentTimeMillis())).toString().replace(dateSeparator,emptyString) + fb_id;
        prefs = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
        return prefs.getLong(realKey,0);
    }

    // counts a request for the id; an ad is due after temp_int_first requests, then every temp_int_interval-th one,
    // while the stored count for the id stays below temp_int_last
	public static Boolean shouldShowAd(Activity act, String prepare_id, Long temp_int_first,Long temp_int_interval,Long temp_int_last) {
		// Returns whether an ad is due for prepare_id and counts this call whether or not one is.
		prefs = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// The "thermal" counter has no date in its key, so it grows for the whole life of the
		// stored preferences and never resets daily.
		Long currentVal = prefs.getLong("thermal"+prepare_id,0)+1;
		editor.putLong("thermal"+prepare_id,currentVal);
		editor.apply();

		prefs  = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
		// Cap counter for this id, compared with temp_int_last below; reaching the cap blocks the
		// ad even when the spacing matches.
		Long prepCount = prefs.getLong("worksheets"+prepare_id,0);

		// Example with temp_int_first 3 and temp_int_interval 4: calls 4, 8, 12 give mod 0, 4, 8
		// and return true, while calls 5 to 7 give 1 to 3 and return false. The
		// currentVal>temp_int_first test rejects calls 1 to 3 before any negative mod matters.
		Long mod = currentVal-temp_int_first-1;
		if(currentVal>temp_int_first && mod % temp_int_interval == 0 && prepCount < temp_int_last) return true;
		else return  false;
	}

	/**
	 * Counts a load and builds the ad that is shown as soon as it loads. Only the AdMob path goes
	 * through showLoadedAd, so only it counts a "muwafaq" request and honours rewardVal; Facebook
	 * and Unity show directly. adKey receives temp_click_id for the "prepare" counters.
	 */
	public static void loadAd(final String network_string_id,final Activity act,final Long rewardVal,final String temp_click_id) {

		// Assigned before the try so the catch block can read the "vincent" toast flag.
		prefs  = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
		try {
			currentActivity = act;
			toastContext = act;
			adKey = temp_click_id;
			pendingKey = temp_click_id;
			loadCount++;

            // If setAdNetwork was never called, adNetwork is null and this throws; the exception
            // ends in the catch below.
            if (adNetwork.equals(adMobType)) {
                admobInterstitial = new InterstitialAd(act);
                admobInterstitial.setAdUnitId(network_string_id);
                adRequest = (new AdRequest.Builder()).build();

                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Passes the activity stored at load time, not act, so the show request
                        // follows whichever activity loaded last.
                        if (admobInterstitial != null)
                            showLoadedAd(currentActivity, rewardVal, temp_click_id);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + errorSuffix);
                        // The "vincent" preference turns the error toasts on; without it, errors
                        // only go to standard output.
                        boolean showDebugToast = prefs.getBoolean("vincent", false);
                        if (showDebugToast)
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Bumps two "prepare" counters for today, one under adKey and one under
                        // the id stored as "isar". adKey is read when the callback fires, so a
                        // later loadAd changes which id gets this count.
                        SharedPreferences.Editor editor = prefs.edit();
                        java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
                        String currDateStr = nowDate.toString();
                        String realKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + adKey;

                        Long view_count = prefs.getLong(realKey, 0);
                        editor.putLong(realKey, view_count + 1);

                        String wholeKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + prefs.getString("isar", emptyString);
                        view_count = prefs.getLong(wholeKey, 0);
                        editor.putLong(wholeKey, view_count + 1);

                        editor.apply();
                        // Re-fetched after apply so later reads go through the current activity's
                        // preferences.
                        prefs = currentActivity.getSharedPreferences("boasts", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdOpened() {
                    }
                });
                admobInterstitial.loadAd(adRequest);
            } else if (adNetwork.equals(facebookType)) {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(act, network_string_id);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        boolean showDebugToast = prefs.getBoolean("vincent", false);
                        if (showDebugToast)
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookInterstitial != null) {
                            // Shown without any "muwafaq" count or reward screen, unlike the AdMob
                            // path.
                            facebookInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        // A click bumps the same two "prepare" counters as leaving the app does on
                        // AdMob.
                        SharedPreferences.Editor editor = prefs.edit();
                        java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
                        String currDateStr = nowDate.toString();
                        String realKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + adKey;

                        Long view_count = prefs.getLong(realKey, 0);
                        editor.putLong(realKey, view_count + 1);

                        String wholeKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + prefs.getString("isar", emptyString);
                        view_count = prefs.getLong(wholeKey, 0);
                        editor.putLong(wholeKey, view_count + 1);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("boasts", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookInterstitial.loadAd();

            } else if (adNetwork.equals(unityType)) {
                // The id must be "gameId#placement"; "123#video" gives game id "123" and placement
                // "video". A value with no "#" or with more than one gives a length other than 2
                // and goes to the "comet" toast branch.
                String[] componentNames = network_string_id.split("#");
                // Cleared first so a malformed id cannot leave the previous placement in use.
                unityGameId = "";
                unityPlacement = "";
                if (componentNames.length == 2) {
                    unityGameId = componentNames[0];
                    unityPlacement = componentNames[1];

                    // The last argument is Unity's test-mode flag, taken from the same "vincent"
                    // preference that turns on debug toasts.
                    UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                            // Ready events come for any placement; only the one parsed from this
                            // load is shown.
                            if (s.equals(unityPlacement))
                                UnityAds.show(currentActivity, unityPlacement);
                        }

                        @Override
                        public void onUnityAdsStart(String s) {
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            // A COMPLETED or an ERROR finish bumps the two "prepare" counters; a
                            // SKIPPED finish counts nothing.
                            if (finishState == UnityAds.FinishState.COMPLETED) {
                                SharedPreferences.Editor editor = prefs.edit();
                                java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
                                String currDateStr = nowDate.toString();
                                String realKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + adKey;

                                Long view_count = prefs.getLong(realKey, 0);
                                editor.putLong(realKey, view_count + 1);

                                String wholeKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + prefs.getString("isar", emptyString);
                                view_count = prefs.getLong(wholeKey, 0);
                                editor.putLong(wholeKey, view_count + 1);

                                editor.apply();
                                prefs = currentActivity.getSharedPreferences("boasts", Context.MODE_PRIVATE);
                            } else if (finishState == UnityAds.FinishState.SKIPPED) {
                            } else if (finishState == UnityAds.FinishState.ERROR) {
                                SharedPreferences.Editor editor = prefs.edit();
                                java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
                                String currDateStr = nowDate.toString();
                                String realKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + adKey;

                                Long view_count = prefs.getLong(realKey, 0);
                                editor.putLong(realKey, view_count + 1);

                                String wholeKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + prefs.getString("isar", emptyString);
                                view_count = prefs.getLong(wholeKey, 0);
                                editor.putLong(wholeKey, view_count + 1);

                                editor.apply();
                                prefs = currentActivity.getSharedPreferences("boasts", Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                            System.out.println(s);
                            boolean showDebugToast = prefs.getBoolean("vincent", false);
                            if (showDebugToast)
                                Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                        }
                    }, prefs.getBoolean("vincent", false));
                    // Requests the placement; the show happens in onUnityAdsReady above.
                    UnityAds.load(unityPlacement);
                } else {
                    // Reached only on a malformed Unity id; the "comet" text is shown when the
                    // debug flag is on.
                    boolean showDebugToast = prefs.getBoolean("vincent", false);
                    if (showDebugToast)
                        Toast.makeText(toastContext, prefs.getString("comet", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        }
		catch(Exception ec) {
			// Any failure during setup, including a null adNetwork, ends here and is printed.
			System.out.println(ec.getMessage());
            boolean showDebugToast = prefs.getBoolean("vincent",false);
            if(showDebugToast) Toast.makeText(toastContext, ec.getMessage(), Toast.LENGTH_LONG).show();
        }
	}
	

	/**
	 * Same as loadAd, but nothing is shown on load; the ad waits for showAdOnClick. The click id
	 * goes to preloadAdKey so the "prepare" counters of this ad are kept apart from those of the
	 * loaded ad.
	 */
	public static void preloadAd(final String network_string_id,final Activity act,final String temp_click_id) {
		
		// Assigned before the try, so the catch can always read the debug flag.
		prefs  = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
		try {
			
			currentActivity = act;
			toastContext = act;

			// Kept apart from adKey, so "prepare" counts for this ad land under its own id even if
			// loadAd runs in between.
			preloadAdKey = temp_click_id;
			pendingKey = temp_click_id;

			loadCount++;

			if (adNetwork.equals(adMobType)) {

				admobInterstitialB = new InterstitialAd(act);
				admobInterstitialB.setAdUnitId(network_string_id);
				// Replaces the shared request that loadAd may have built.
				adRequest = new AdRequest.Builder().build();

				admobInterstitialB.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					}

					@Override
					public void onAdClosed() {
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Errors from this path go to logcat under the tag "clerks" with
						// errorSuffix appended.
						Log.e("clerks", errorCode + errorSuffix);
                        boolean showDebugToast = prefs.getBoolean("vincent", false);
                        if (showDebugToast)
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onAdLeftApplication() {
						SharedPreferences.Editor editor = prefs.edit();
						java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
						String currDateStr = nowDate.toString();
						// Uses preloadAdKey as it stands when the callback fires, so a later
						// preloadAd redirects this count.
						String realKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + preloadAdKey;

						Long view_count = prefs.getLong(realKey, 0);
						editor.putLong(realKey, view_count + 1);

						String wholeKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + prefs.getString("isar", emptyString);
						view_count = prefs.getLong(wholeKey, 0);
						editor.putLong(wholeKey, view_count + 1);

						editor.apply();
						prefs = currentActivity.getSharedPreferences("boasts", Context.MODE_PRIVATE);
					}

					@Override
					public void onAdOpened() {
					}
				});
				admobInterstitialB.loadAd(adRequest);

			} else if (adNetwork.equals(facebookType)) {

				facebookInterstitialB = new com.facebook.ads.InterstitialAd(act, network_string_id);
				facebookInterstitialB.setAdListener(new InterstitialAdListener() {

					@Override
					public void onError(Ad ad, AdError adError) {
						Log.e("clerks", adError.getErrorMessage() + errorSuffix);
                        boolean showDebugToast = prefs.getBoolean("vincent", false);
                        if (showDebugToast)
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
					}

					// Left empty so the ad stays loaded until showAd or isAdReady uses it.
					@Override
					public void onAdLoaded(Ad ad) {
					}

					@Override
					public void onAdClicked(Ad ad) {

						// Counts a click under preloadAdKey and under the "isar" id, as the loaded
						// ad does under adKey.
						SharedPreferences.Editor editor = prefs.edit();
						java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
						String currDateStr = nowDate.toString();
						String realKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + preloadAdKey;

						Long view_count = prefs.getLong(realKey, 0);
						editor.putLong(realKey, view_count + 1);

						String wholeKey = "prepare" + currDateStr.replace(dateSeparator, emptyString) + prefs.getString("isar", emptyString);
						view_count = prefs.getLong(wholeKey, 0);
						editor.putLong(wholeKey, view_count + 1);

						editor.apply();
						prefs = currentActivity.getSharedPreferences("boasts", Context.MODE_PRIVATE);

					}

					@Override
					public void onInterstitialDisplayed(Ad ad) {
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}
				});
				facebookInterstitialB.loadAd();

			} else if (adNetwork.equals(unityType)) {

				// Same "gameId#placement" split as loadAd; a malformed id here clears both fields
				// and shows no toast, because the else below belongs to the network check.
				String[] componentNames = network_string_id.split("#");

                unityGameIdB = "";
                unityPlacementB = "";

                if (componentNames.length == 2) {
					unityGameIdB = componentNames[0];
					unityPlacementB = componentNames[1];

					// The ready callback is empty, so this placement is shown only by showAd;
					// isAdReady polls UnityAds.isReady instead.
					UnityAds.initialize(currentActivity, unityGameIdB, new IUnityAdsListener() {
						@Override
						public void onUnityAdsReady(String s) {
						}

						@Override
						public void onUnityAdsStart(String s) {
						}

						@Override
						public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
							// COMPLETED and ERROR both count toward today's "prepare" counters
							// under preloadAdKey; SKIPPED does not.
							if (finishState == UnityAds.FinishState.COMPLETED) {
								SharedPreferences.Editor editor = prefs.edit();
								java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
								String curDateStr = nowDate.toString();
								String realKey = "prepare" + curDateStr.replace(dateSeparator, emptyString) + preloadAdKey;

								Long view_count = prefs.getLong(realKey, 0);
								editor.putLong(realKey, view_count + 1);

								String wholeKey = "prepare" + curDateStr.replace(dateSeparator, emptyString) + prefs.getString("isar", emptyString);
								view_count = prefs.getLong(wholeKey, 0);
								editor.putLong(wholeKey, view_count + 1);

								editor.apply();

								prefs  = currentActivity.getSharedPreferences("boasts",Context.MODE_PRIVATE);

							} else if (finishState == UnityAds.FinishState.SKIPPED) {

							} else if (finishState == UnityAds.FinishState.ERROR) {
								SharedPreferences.Editor editor = prefs.edit();
								java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
								String curDateStr = nowDate.toString();
								String realKey = "prepare" + curDateStr.replace(dateSeparator, emptyString) + preloadAdKey;

								Long view_count = prefs.getLong(realKey, 0);

								editor.putLong(realKey, view_count + 1);

								String wholeKey = "prepare" + curDateStr.replace(dateSeparator, emptyString) + prefs.getString("isar", emptyString);
								view_count = prefs.getLong(wholeKey, 0);
								editor.putLong(wholeKey, view_count + 1);

								editor.apply();
								prefs   = currentActivity.getSharedPreferences("boasts",Context.MODE_PRIVATE);

							}
						}

						@Override
						public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
							System.out.println(s);
                            boolean showDebugToast = prefs.getBoolean("vincent", false);
                            if (showDebugToast)
                                Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
						}
					}, prefs.getBoolean("vincent", false));

					// Loads only the preloaded placement, which isAdReady later checks by name.
					UnityAds.load(unityPlacementB);
				}

			} else {

                // Network name matches none of the three stored types.
                boolean showDebugToast = prefs.getBoolean("vincent", false);
                if (showDebugToast)
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("boasts", Context.MODE_PRIVATE).getString("comet", emptyString), Toast.LENGTH_LONG).show();
			}
		}catch(Exception exc) {
				

			// The message goes to both standard output and logcat.
			System.out.println(exc.getMessage());
			Log.e("clerks", exc.getMessage() + errorSuffix);
                boolean showDebugToast = prefs.getBoolean("vincent", false);
                if (showDebugToast)
                    Toast.makeText(toastContext, exc.getMessage(), Toast.LENGTH_LONG).show();

		}
	}
	
	/**
	 * Reports only on the preloaded ad. It returns false when nothing has been loaded, when either
	 * activity is missing, when the caller's class differs from the loading activity's, or when
	 * the network is unknown or throws.
	 */
	public static boolean isAdReady(Activity act) {
		if(currentActivity==null) return false;

		if(act==null) return false;

		prefs = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
        // Compares class names, not instances, so a new instance of the same activity class still
        // counts as a match.
        if (!(currentActivity.getLocalClassName().equals(act.getLocalClassName())))
            return false;
        try {

            if (loadCount == 0) return false;

            if (adNetwork.equals(adMobType)) {
                if (admobInterstitialB == null)
                    return false;
                else
                    return admobInterstitialB.isLoaded();
            } else if (adNetwork.equals(facebookType)) {
                if (facebookInterstitialB == null)
                    return false;
                else
                    return facebookInterstitialB.isAdLoaded();
            } else if (adNetwork.equals(unityType)) {
                // Unity has no ad object here; readiness is looked up by the preloaded placement
                // name.
                return UnityAds.isReady(unityPlacementB);
            } else {
                boolean showDebugToast = prefs.getBoolean("vincent", false);
                if (showDebugToast)
                    Toast.makeText(act, prefs.getString("comet", emptyString), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        catch(Exception ex){
                Log.e("clerks", ex.getMessage() + errorSuffix);
                boolean showDebugToast = prefs.getBoolean("vincent", false);
                if (showDebugToast)
                    Toast.makeText(act, ex.getMessage(), Toast.LENGTH_LONG).show();
                return false;
            }}
	

	// counts a show request and shows the preloaded ad, through the reward screen when rewardVal is non-zero
	public static void showAdOnClick(Activity act, long rewardVal, String temp_click_id) {
		
		prefs = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
		// Set before any early return, so a later handleResult shows the preloaded ad even if this
		// request was rejected.
		useLoadedAd = false;

		try {
			
			hostActivity = act;
			appContext = act.getApplicationContext();

            // Rejects requests from an activity class other than the one that loaded. If nothing
            // has loaded yet, currentActivity is null, this throws, and the catch below handles
            // it.
            if(!(currentActivity.getLocalClassName().equals(hostActivity.getLocalClassName()))) {
                boolean showDebugToast = prefs.getBoolean("vincent", false);
                if (showDebugToast)
                    Toast.makeText(appContext, prefs.getString("evolved", emptyString), Toast.LENGTH_LONG).show();
                return;
            }

			clickKey = temp_click_id;

			SharedPreferences.Editor editor = prefs.edit();
			java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
			String currDateStr = nowDate.toString();
			// Today's "muwafaq" key for this click id; getDailyCount reads the same key.
			String realKey = "muwafaq" + currDateStr.replace(dateSeparator,emptyString) + temp_click_id;

			Long view_count = prefs.getLong(realKey,0);
			editor.putLong(realKey, view_count + 1);

			// Aggregate daily counter kept under the id stored as "isar", bumped alongside the
			// per-id one.
			String wholeKey = "muwafaq" + currDateStr.replace(dateSeparator,emptyString) + prefs.getString("isar",emptyString);
			view_count = prefs.getLong(wholeKey,0);
			editor.putLong(wholeKey, view_count + 1);

			editor.apply();
			prefs  = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);

			
			// Non-zero rewardVal starts woodlands with the reward under "chirag" and the "roanoke"
			// string; the ad is shown only when handleResult later receives RESULT_OK with
			// adRequestCode.
			if(rewardVal!=0L) {

                Intent ii = new Intent(appContext, woodlands.class);

                ii.putExtra("chirag", rewardVal);
                ii.putExtra("roanoke", prefs.getString("roanoke", emptyString));
                hostActivity.startActivityForResult(ii, adRequestCode);
            }
            else  showAd();
        }
		catch(Exception e) {
			Log.e("clerks", e.getMessage() + errorSuffix);
            boolean showDebugToast = prefs.getBoolean("vincent", false);
            if (showDebugToast)
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
	}

	// counts a show request for the ad just loaded by loadAd and shows it, through the reward screen when rewardVal is non-zero
	public static void showLoadedAd(Activity act, long rewardVal, String temp_click_id) {
		
		prefs = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);
		// Tells showAd to use the ad built by loadAd rather than the preloaded one.
		useLoadedAd = true;

		try {
			clickKey = temp_click_id;

			SharedPreferences.Editor editor = prefs.edit();
			java.sql.Date nowDate = new java.sql.Date(System.currentTimeMillis());
			String currDateStr = nowDate.toString();
			String realKey = "muwafaq" + currDateStr.replace(dateSeparator,emptyString)  + temp_click_id;

			Long view_count = prefs.getLong(realKey,0);
			editor.putLong(realKey, view_count + 1);

			String wholeKey = "muwafaq" + currDateStr.replace(dateSeparator,emptyString) + prefs.getString("isar",emptyString);
			view_count = prefs.getLong(wholeKey,0);
			editor.putLong(wholeKey, view_count + 1);

			editor.apply();
			prefs  = act.getSharedPreferences("boasts",Context.MODE_PRIVATE);

			if(rewardVal!=0L) {

                // "bipolar" gets the "chithayu" value before the reward screen; showAd later
                // overwrites it with the "enforcing" value when the ad is actually shown.
                prefs.edit().putString("bipolar", prefs.getString("chithayu", emptyString)).apply();
				Intent ii = new Intent(toastContext, woodlands.class);

                ii.putExtra("chirag", rewardVal);
                ii.putExtra("roanoke", prefs.getString("roanoke", emptyString));
				// Started from the activity stored at load time, not from act, so that activity's
				// result handling must forward to handleResult.
				currentActivity.startActivityForResult(ii, adRequestCode);
			}
			else showAd();
		}
		catch(Exception e) {
            // Failures here only toast; nothing is logged.
            boolean showDebugToast = prefs.getBoolean("vincent", false);
            if (showDebugToast)
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
	}
	
	
	/**
	 * Releases ad objects: AdMob references are dropped, Facebook ads are destroyed but their
	 * references kept, and Unity needs nothing.
	 */
	public static void destroy(Activity act) {
		try {

            if(adNetwork!=null) {
                if (adNetwork.equals(adMobType)) {
                    // AdMob interstitials have no destroy call here; clearing the references also
                    // makes isAdReady report false.
                    if (admobInterstitialB != null) admobInterstitialB = null;
                    if (admobInterstitial != null) admobInterstitial = null;
                } else if (adNetwork.equals(facebookType)) {
                    // The Facebook fields still point to destroyed ads afterwards, and the null
                    // checks in showAd and isAdReady do not detect that.
                    if (facebookInterstitialB != null) facebookInterstitialB.destroy();
                    if (facebookInterstitial != null) facebookInterstitial.destroy();
                }
                else if(!adNetwork.equals(unityType)){
                    // An unrecognised network name only produces the "comet" toast.
                    boolean showDebugToast = prefs.getBoolean("vincent", false);
                    if (showDebugToast)
                        Toast.makeText(act, prefs.getString("comet", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        }
		catch(Exception ex) {
			Log.e("clerks", ex.getMessage());
            boolean showDebugToast = prefs.getBoolean("vincent", false);
            if (showDebugToast)
                Toast.makeText(act, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
	}
	
	// shows the pending ad once the reward screen returns RESULT_OK
	static void handleResult(int requestCode,int resultCode,Intent data)
	{
		// Requests with any other code are ignored, so results meant for other screens pass
		// through untouched.
		if (requestCode == adRequestCode) { 
			// A cancelled or failed reward screen leaves the ad unshown, and nothing is counted as
			// a result.
			if (resultCode == Activity.RESULT_OK) {
				 showAd();
			}
		}
	}
	
	// shows the ad loaded by loadAd when useLoadedAd is set, otherwise the preloaded one
	static void showAd() {
		// Relies on prefs, adNetwork and useLoadedAd left by the last show request, since it takes
		// no arguments.
		try { 
			
			// The "enforcing" value is copied to "bipolar" just before each show, on every network
			// and for both ads.
			String expected_filter = prefs.getString("enforcing",emptyString);
			
			if (adNetwork.equals(adMobType)) {

				if(useLoadedAd) {
					

					// A missing ad object is skipped silently, without a toast.
					if (admobInterstitial != null) {

						prefs.edit().putString("bipolar", expected_filter).apply();
						admobInterstitial.show();
					}
				}
				else {
					
					if (admobInterstitialB != null) {

                        prefs.edit().putString("bipolar", expected_filter).apply();
						admobInterstitialB.show();
					}
					
				}
			} else if (adNetwork.equals(facebookType)) {

				if(useLoadedAd) {

					if (facebookInterstitial != null) {

						prefs.edit().putString("bipolar", expected_filter).apply();
						facebookInterstitial.show();
					}
				}
				else {

					if (facebookInterstitialB != null) {

						prefs.edit().putString("bipolar", expected_filter).apply();
						facebookInterstitialB.show();
					}
				}

			} else if (adNetwork.equals(unityType)) {

				// Unity shows by placement name on currentActivity, with no readiness check, so an
				// unloaded placement is left to the Unity SDK.
				if(useLoadedAd) {

                    prefs.edit().putString("bipolar", expected_filter).apply();
                    UnityAds.show(currentActivity, unityPlacement);
				}
				else {

                    prefs.edit().putString("bipolar", expected_filter).apply();
                    UnityAds.show(currentActivity, unityPlacementB);
				}

				
			}
            else {

                // Toasts use appContext, which is null until showAdOnClick has run once.
                boolean showDebugToast = prefs.getBoolean("vincent", false);
                if (showDebugToast)
                    Toast.makeText(appContext, prefs.getString("comet", emptyString), Toast.LENGTH_LONG).show();
            }
        }
		catch(Exception exc) {
				
			// Errors are logged under "clerks" without errorSuffix, unlike the load paths.
			Log.e("clerks", exc.getMessage());
            boolean showDebugToast = prefs.getBoolean("vincent", false);
            if (showDebugToast)
                Toast.makeText(appContext, exc.getMessage(), Toast.LENGTH_LONG).show();
		}
	}



}
