/*
 * An activity with three buttons whose labels come from the private "boasts" preferences: one
 * finishes, one shares a store link as plain text, and one opens the store page. onCreate reads
 * its strings from those preferences and writes avoidanceText under "bipolar". If the daily
 * counts, a "brake" of 0, the "plants" flag and AdManager.shouldShowAd all allow it, onCreate
 * loads an ad using the placement parsed from ranking11 and sets lastAction to enforcingText. From
 * the second onResume on, the activity finishes unless lastAction still equals enforcingText.
 * Activity results go to AdManager.handleResult.
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import java.util.List;

public class dalbhya extends Activity implements View.OnClickListener {
	String enforcingText;
	String avoidanceText;
	String interactPackage;
	String ladyboyText;
	String inherentlyText;
	String senthamaraiText;
	String bentPrefix;
	String fallbackUrl;
	String marketUriPrefix;
	String emptyString;
	/**
	 * Set to enforcingText when an ad load starts and to an empty string on every click; onResume
	 * compares it with enforcingText to decide whether to stay open.
	 */
	String lastAction;
	/**
	 * Counts onResume calls since onCreate, so the resume that directly follows creation can be
	 * told apart from a return to the activity.
	 */
	long resumeCount;
	String chithayuText;
	SharedPreferences prefs;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resumeCount = 0;

		// The same "boasts" file that domino reads, so values such as "bipolar" and "brake" are
		// shared between both activities.
		prefs = getSharedPreferences("boasts",  Context.MODE_PRIVATE);
		emptyString = "";
		avoidanceText=prefs.getString("avoidance", emptyString);
		inherentlyText=prefs.getString("inherently",emptyString);
		enforcingText=prefs.getString("enforcing",emptyString);
		chithayuText=prefs.getString("chithayu",emptyString);
		marketUriPrefix=prefs.getString("variations", emptyString);
		fallbackUrl=prefs.getString("densities", emptyString);
		bentPrefix=prefs.getString("bent", emptyString);
		senthamaraiText=prefs.getString("senthamarai", emptyString);
		interactPackage=prefs.getString("interact", emptyString);
		ladyboyText=prefs.getString("ladyboy", emptyString);
		setContentView(R.layout.expands);

		final Button btnExit = findViewById(R.id.yuan);
		btnExit.setText(prefs.getString("belgrade", ""));
		btnExit.setOnClickListener(this);
		
		final Button btnShare = findViewById(R.id.unpaid);
		btnShare.setText(prefs.getString("avril", ""));
		btnShare.setOnClickListener(this);			
		
		final Button btnRate = findViewById(R.id.tommy);
		btnRate.setText(prefs.getString("textiles", ""));
		btnRate.setOnClickListener(this);
		
		// onResume writes the same value again before it finishes the activity.
		prefs.edit().putString("bipolar",avoidanceText).apply();
		
		Gson gson = new Gson();                              
		// An absent "composites" reads as an empty record, so no ranking11 and no ad.
		Settings config = gson.fromJson(prefs.getString("composites","{}"), Settings.class); 
		// A missing ranking11 becomes empty so AdPlacement always receives a non-null string.
		if (config.ranking11 == null)
			config.ranking11 = "";
		
		AdManager.init(this);       

		AdPlacement placement = new AdPlacement(config.ranking11);

        // All five checks must pass; && short-circuits, so shouldShowAd is only called once the counts,
        // a "brake" of 0 and the "plants" flag allow it.
        if (
        		AdManager.getDailyCount(this, inherentlyText) < placement.showLimit &&
        		AdManager.getDailyPrepareCount(this, inherentlyText) < placement.clickLimit &&
        		prefs.getLong("brake", 0) < 1 &&
        		prefs.getBoolean("plants", false) &&
            AdManager.shouldShowAd(this, inherentlyText, placement.first, placement.interval, placement.last)
        )
        {
        	lastAction = enforcingText;
    		AdManager.setAdNetwork(placement.network);
        AdManager.loadAd(placement.id, this, placement.reward, inherentlyText); }
        }
	
	protected void onDestroy ()
	{
		super.onDestroy ();
	}


	protected void onResume() {
		super.onResume();
		
		prefs = getSharedPreferences("boasts",  Context.MODE_PRIVATE);
		resumeCount += 1;
		boolean interacted = false;
		
		// The first resume comes right after onCreate, giving resumeCount 1, so it is skipped;
		// coming back from the ad or a started activity gives 2 and reaches the check.
		if (resumeCount > 1)
		{
			if (resumeCount > 1)
			{
				// When no ad load ran, lastAction is still null and equals returns false, so the
				// activity finishes on its next return.
				if (enforcingText.equals(lastAction))
				{
					interacted = true;
				}
			}

			if (!interacted)
			{
				prefs.edit().putString("bipolar",avoidanceText).apply();
				finish();
			}
		}
		
	}

	@Override
	public void onClick(View view) {
		// Each case clears lastAction, so after the share sheet or store returns, onResume
		// finishes the activity unless enforcingText is itself empty.
		switch (view.getId()) {
		case R.id.tommy:
			lastAction = "";
			openStorePage(this, getPackageName()); break;
		case R.id.unpaid:
			lastAction = "";
			Intent vintent = new Intent();
			vintent.setAction(Intent.ACTION_SEND);
			vintent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
			vintent.setType("text/plain");
			startActivity(vintent);
			break;
		case R.id.yuan:
			lastAction = "";
			finish(); break;
		}
	}
	
	// Opens the store page, preferring the configured store app over the fallback URL.
	public void openStorePage(Context context, String packageName){
		// The target is marketUriPrefix plus the package name; the query returns every activity
		// that can handle that VIEW intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUriPrefix + packageName));
		boolean marketFound = false;
		final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo otherApp: otherApps) {
			// Only the first resolver whose package equals interactPackage is targeted explicitly,
			// and the break stops the search there.
			if (otherApp.activityInfo.applicationInfo.packageName.equals(interactPackage)) {
				ActivityInfo otherAppActivity = otherApp.activityInfo;
				ComponentName componentName = new ComponentName(
						otherAppActivity.applicationInfo.packageName, otherAppActivity.name
						);
				// The three flags start the store in its own task and bring it to the front
				// instead of stacking copies.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setComponent(componentName);
				context.startActivity(intent);
				marketFound = true;
				break;
			}
		}
		if (!marketFound) {
			// With no matching resolver, fallbackUrl plus the package name is opened through an
			// implicit VIEW intent.
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl + packageName));
			context.startActivity(webIntent);

		}
	}
	
	  @Override
	  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		  // Every result is handed to AdManager.handleResult.
		  AdManager.handleResult(requestCode, resultCode, data);
	  }	
	
}
