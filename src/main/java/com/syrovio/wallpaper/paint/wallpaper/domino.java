/*
 * A rating prompt activity with a rate button, a later button and a finish button that starts
 * hidden, all reading their labels and state from the "boasts" preferences. onCreate decides
 * whether a ranking31 ad may load and picks one of two images. In one case it hides the later
 * button, centres the rate button, shows the finish button and increments "hansaraj". It then
 * preloads a ranking32 ad under doveValue when the counts allow. RateListener opens the store page
 * once, an external URL, or the prohibits activity, and LaterListener shows the preloaded ad or
 * finishes. From its second call on, onResume finishes unless "bipolar" holds an accepted value;
 * otherwise it refreshes the preload.
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class domino extends Activity
{
	/**
	 * Parsed from "akron" in onCreate and added to the URL intent that RateListener starts.
	 */
	int intentFlags;	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	//UI
	Button drowningButton;
	/**
	 * Wired to LaterListener, while drowningButton is wired to RateListener.
	 */
	Button momentButton;

	//Tracking
	long resumeCount;
	
	//Strings
	String isarValue;
	String doveValue;
	String arrangeText;	
	String leicesterText;	
	String beamText;	
	String jagadevText;
	String microscopeText;
	String chithayuText;
	String enforcingText;
	String gainText;
	String wavesText;	
	String plumbersText;	
	String curiousText;	
	String danvilleText;	
	String emptyString;	
	String toleratedText;	
	String wednesdaysText;	
	String marketUriPrefix;
	String fallbackUrl;
	String bentPrefix;
	String senthamaraiText;
	String blewText;
	String persiaText;
	String interactPackage;
	
	private InterstitialAd interstitialAd;

	//sPrefs
	long
	hansarajCount,	
	paceCount,
	beardCount,
	informsCount,
	poojitCount,
	insistCount,
	brakeCount
	;

	/**
	 * Replaced by local configs parsed from "composites"; RateListener and LaterListener parse
	 * their own copies.
	 */
	Settings settings;
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    resumeCount = 0;

	    settings = new Settings();

	    prefs = getSharedPreferences("boasts",  Context.MODE_PRIVATE);
	    arrangeText=prefs.getString("arrange","");
	    jagadevText=prefs.getString("jagadev","");
	    doveValue=prefs.getString("dove","");
	    chithayuText=prefs.getString("chithayu","");
	    enforcingText=prefs.getString("enforcing","");
	    beamText=prefs.getString("beam","");
	    isarValue=prefs.getString("isar","");
	    gainText=prefs.getString("gain","");
	    microscopeText=prefs.getString("microscope","");
	    interactPackage=prefs.getString("interact", "");
	    emptyString = "";
	    toleratedText=prefs.getString("tolerated","");
	    danvilleText=prefs.getString("danville","");
	    curiousText=prefs.getString("curious", "");
	    wavesText=prefs.getString("waves", "");
	    wednesdaysText=prefs.getString("wednesdays", "");
	    leicesterText=prefs.getString("leicester","");
	    plumbersText=prefs.getString("plumbers","");
	    marketUriPrefix=prefs.getString("variations", "");
	    fallbackUrl=prefs.getString("densities","");
	    bentPrefix=prefs.getString("bent","");	
	    senthamaraiText=prefs.getString("senthamarai","");
	    blewText=prefs.getString("blew","");
	    persiaText=prefs.getString("persia","");
	    // A stored value that is not numeric, including an empty one, makes parseInt throw a
	    // NumberFormatException and onCreate fail.
	    intentFlags = Integer.parseInt(prefs.getString("akron",blewText));
	    
	    // arrangeText is one of the "bipolar" values onResume accepts, so the first return to the
	    // activity keeps it open.
	    getSharedPreferences("boasts",  Context.MODE_PRIVATE).edit().putString("bipolar",arrangeText).apply();	
	    Gson gson = new Gson();                              
	    Settings config = gson.fromJson(prefs.getString("composites",""), Settings.class); 

	    // These counters are read once here; RateListener and the layout branch below update the
	    // in-memory copies together with the preferences.
	    paceCount=prefs.getLong("pace",0);
	    beardCount=prefs.getLong("beard",0);
	    informsCount=prefs.getLong("informs",0);
	    poojitCount=prefs.getLong("poojit",0);
	    insistCount=prefs.getLong("insist",0);
	    brakeCount=prefs.getLong("brake",0);
	    hansarajCount=prefs.getLong("hansaraj",0);


	    		setContentView(R.layout.cornwall);

	    		drowningButton = findViewById(R.id.drowning);
	    		drowningButton.setText(prefs.getString("over", ""));
	    		momentButton = findViewById(R.id.moment);
	    		momentButton.setText(prefs.getString("abhyudita", ""));

	    		drowningButton.setOnClickListener(new RateListener(this));
	    		momentButton.setOnClickListener(new LaterListener(this));

	    		ImageView rateImage = findViewById(R.id.rate_5star_img);
	    		final Button finishButton = findViewById(R.id.chemicals);
	    		// The finish button only becomes visible in the layout-change branch below.
	    		finishButton.setVisibility(View.GONE);
	    		finishButton.setOnClickListener(new FinishListener(this));

	    		if (config.ranking31 == null)
	    			config.ranking31 = "";


	    		AdManager.init(this);       

	    		// Records whether the ranking31 ad passes its gate; it decides the load further
	    		// down and also blocks the rating branch.
	    		boolean main = true;
	    		
	    		AdPlacement placement = new AdPlacement(config.ranking31);	
	    		
	    		if (AdManager.getDailyCount(this, jagadevText) < placement.showLimit &&
	    			AdManager.getDailyPrepareCount(this, jagadevText) < placement.clickLimit &&
	    				prefs.getLong("brake", 0) < 1 &&
	    				prefs.getBoolean("plants", false) &&
	    			AdManager.shouldShowAd(this, jagadevText, placement.first, placement.interval, placement.last)
	    		)
	    		{
	    			main = true;
	    		}
	    		else
	    		{
	    			main = false;
	    		}

	    		
	    		// The rating branch needs no isarValue count today, no ranking31 ad, a "brake" of
	    		// 0 and fewer than five "hansaraj" increments; otherwise the "attached" image is
	    		// shown.
	    		if (AdManager.getDailyCount(this, isarValue) ==0 && !main && brakeCount < 1 && !(hansarajCount >=5))
	    		{
	    			rateImage.setImageResource(R.drawable.pupil);
	    			config = gson.fromJson(prefs.getString("composites",""), Settings.class); 
	    			if (config.ranking32 == null)
	    	    			config.ranking32 = "";

	    			// This branch only runs when main is false, so the ranking32 placement set
	    			// here is never the one used by the main load below.
	    			placement = new AdPlacement(config.ranking32);	    	
	    		
	    			// Because && binds tighter than ||, this reads (A && B && C) || (D && E); for
	    			// example, informs+poojit = 16 and pace+beard = 2 pass through the second
	    			// half, whatever config holds.
	    			if(
		    		    	(!prefs.getBoolean("plants", false) || AdManager.getDailyCount(this, isarValue) ==0)
		    		    	&& (paceCount+beardCount) > config.wondering && config.cables.equals(persiaText)
		    		    	|| (informsCount+poojitCount) > 15 && (paceCount+beardCount) > 1	    		
		    		)
	    	    	{
		    			
		    			momentButton.setVisibility(View.GONE);
		                // Adding ALIGN_PARENT_RIGHT with 0 removes that rule, so CENTER_IN_PARENT
		                // can place the lone button in the middle.
		                RelativeLayout.LayoutParams drowningLayoutParams = (RelativeLayout.LayoutParams) drowningButton.getLayoutParams();
		                drowningLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		                drowningLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		                drowningButton.setLayoutParams(drowningLayoutParams);					
		                
		                finishButton.setVisibility(View.VISIBLE);

		    			
		                // The stored and in-memory "hansaraj" counts rise together; once they
		                // reach 5, the rating branch above no longer runs.
		                editor = prefs.edit();	    			
		    			editor.putLong("hansaraj",prefs.getLong("hansaraj",0) + 1);
		    			editor.apply();
		    			prefs = getSharedPreferences("boasts",  Context.MODE_PRIVATE);

		        		hansarajCount += 1;
	    			
	    	    	}		    			
	    		}
	    		else
	    			rateImage.setImageResource(R.drawable.attached);

	    		TextView descriptionTextView = findViewById(R.id.digi);
	    		descriptionTextView.setText(prefs.getString("micah",""));		    	

	    		if (main)
	    		{
	    	        AdManager.setAdNetwork(placement.network);
		    		AdManager.loadAd(placement.id, this, placement.reward, jagadevText);		    		
	    		}		    	

	    		// config may still be the ranking31 parse, so ranking32 is defaulted again before
	    		// it is used.
	    		if (config.ranking32 == null)
	    			config.ranking32 = "";	    				    	
			// From here on, placement always describes ranking32, which is used for the doveValue
			// preload.
			placement = new AdPlacement(config.ranking32);
	    		// Unlike the main check, this one has no shouldShowAd condition.
	    		if (AdManager.getDailyCount(this, doveValue) < placement.showLimit &&
	    			AdManager.getDailyPrepareCount(this, doveValue) < placement.clickLimit &&
	    				prefs.getLong("brake", 0) < 1 &&
	    				prefs.getBoolean("plants", false)
	    		)
	    		{
	    	        AdManager.setAdNetwork(placement.network);
	    	        AdManager.preloadAd(placement.id, this, doveValue);	    	        		    	        
	    		}    	    
	    
	  };
	  
	  /**
	   * Resets "bipolar" to arrangeText so a later instance starts from the accepted value.
	   */
	  protected void onDestroy ()
	  {
		  getSharedPreferences("boasts",  Context.MODE_PRIVATE).edit().putString("bipolar",arrangeText).apply();
	    
		  super.onDestroy ();
	  };

	  protected void onResume() {
		  super.onResume();
		  
		  boolean interacted = false;
		  	
		  	resumeCount += 1;

		  	// As in onCreate's flow, the resume that follows creation has resumeCount 1 and is
		  	// skipped.
		  	if (resumeCount > 1)
	    	{	    		
		  		if (resumeCount > 1)
		  		{
		  			// chithayuText and arrangeText always count; enforcingText counts only while
		  			// AdManager.clickKey equals jagadevText.
		  			if (prefs.getString("bipolar","").equals(chithayuText))
		  				interacted = true;
		  			else if (prefs.getString("bipolar","").equals(enforcingText))
		  			{
		  				if (AdManager.clickKey.equals(jagadevText))
		  	    			interacted = true;
		  			}
		  			else if (prefs.getString("bipolar","").equals(arrangeText))
		  				interacted = true;
		  		}

		  		if (interacted)
		  		{
		  			// Reparsed on each qualifying resume, so changes to "composites" since
		  			// onCreate are picked up.
		  			Settings config = (new Gson()).fromJson(prefs.getString("composites",""), Settings.class); 
		  			if (config.ranking32 == null)
		  	    		config.ranking32 = "";
		  			
		  			AdPlacement placement = new AdPlacement(config.ranking32);
		  			
		  			if (AdManager.getDailyCount(this, doveValue) < placement.showLimit &&
		  	    		AdManager.getDailyPrepareCount(this, doveValue) < placement.clickLimit &&
		  	    			prefs.getLong("brake", 0) < 1 &&
		  	    			prefs.getBoolean("plants", false)		  	    		
			    	){
		  				// When isAdReady is true, the calls are skipped if AdManager.preloadAdKey
		  				// already equals doveValue.
		  				if (AdManager.isAdReady(this))
		  				{
		  					if (!AdManager.preloadAdKey.equals(doveValue))
		  					{
		  						// The ready ad belongs to another key, so it is destroyed before
		  						// the doveValue ad is preloaded.
		  						AdManager.destroy(this);
		  						AdManager.setAdNetwork(placement.network);
		  	    				AdManager.preloadAd(placement.id, this, doveValue);
		  					}
		  				}		  				
		  				else
		  				{
		  				    AdManager.setAdNetwork(placement.network);
		  					AdManager.preloadAd(placement.id, this, doveValue);
		  				}
			    	}

		  		}
		  		else
		  		{
		  			// No accepted "bipolar" value means the user returned without an expected
		  			// action, so the state is reset and the activity closes.
		  			getSharedPreferences("boasts",  Context.MODE_PRIVATE).edit().putString("bipolar",arrangeText).apply();
			  	    finish();
		  		}
		  		
		  		if (interacted)
		  			getSharedPreferences("boasts",  Context.MODE_PRIVATE).edit().putString("bipolar",arrangeText).apply();	    	    	    	    	
	    	}
	  }


	  @Override
	  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		  // Every result is handed to AdManager.handleResult.
		  AdManager.handleResult(requestCode, resultCode, data);
	  }

	  // Opens the store page, preferring the configured store app over the fallback URL.
	  public void openStorePage(Context context, String packageName){
		// Same lookup as in dalbhya: only a resolver from interactPackage is targeted explicitly.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUriPrefix + packageName));
		boolean marketFound = false;
		final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo otherApp: otherApps) {
			if (otherApp.activityInfo.applicationInfo.packageName.equals(interactPackage)) {
				ActivityInfo otherAppActivity = otherApp.activityInfo;
				ComponentName componentName = new ComponentName(
						otherAppActivity.applicationInfo.packageName, otherAppActivity.name
						);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setComponent(componentName);
				context.startActivity(intent);
				marketFound = true;
				break;
			}
		}
		// An ActivityNotFoundException from the fallback reaches RateListener, which finishes
		// the activity.
		if (!marketFound) {
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl + packageName));
			context.startActivity(webIntent);

		}
	  }

	/**
	 * Attached to the finish button, which only becomes visible in onCreate's layout-change
	 * branch.
	 */
	class FinishListener implements View.OnClickListener
	{
		final domino activity;
		FinishListener(domino activity)
		{
			this.activity = activity;

		};

		public void onClick(View v) {
			activity.finish();
		};
	};

	class RateListener implements View.OnClickListener
	{
		final domino activity;
		
		/**
		 * This field initializer reads the outer prefs when the listener is built in onCreate, so
		 * later changes to "composites" are not seen by this copy.
		 */
		Settings config = (new Gson()).fromJson(prefs.getString("composites",""), Settings.class);
		
		RateListener(domino activity)
		{
			this.activity = activity;

		};
		
		
		public void onClick(View v) {
		
		// Because "brake" rises after each store visit, this branch runs at most once until
		// "brake" is cleared; it also stops once "hansaraj" reaches 5.
		if (AdManager.getDailyCount(activity, isarValue) ==0 && !(brakeCount >=1) && !(hansarajCount >=5))
		{
			try
			{
				openStorePage(activity, activity.getPackageName());
  				// "brake" is only incremented after openStorePage returns; if it throws, the count is
  				// unchanged and the activity finishes.
  				editor = activity.prefs.edit();    							
    			editor.putLong("brake",1 + activity.prefs.getLong("brake",0));
    			editor.apply();					    			
    			// The outer prefs and brakeCount are refreshed so the checks in this activity see
    			// the new "brake" value.
    			prefs = getSharedPreferences("boasts",  Context.MODE_PRIVATE);

    			activity.brakeCount += 1;

			}
			catch (ActivityNotFoundException anfe) {
				activity.finish();
		    }
		}
		else
		{
			// With pace+beard = 3 (odd), only a match with microscopeText opens the URL; with 4, a
			// match with gainText also does.
			if (((paceCount+beardCount) % 2 == 0 && config.chetana.toLowerCase().equals(gainText))
				|| config.chetana.toLowerCase().equals(microscopeText)
			)
			{
				
				// The URL is bentPrefix plus the stored "entrance" value, and the flags come from
				// "akron".
				Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(bentPrefix+activity.prefs.getString("entrance","")));

				openURL.addFlags(intentFlags);

				try {
					// "bipolar" becomes beamText, so on return onResume finishes the activity
					// unless beamText equals one of the accepted strings.
					getSharedPreferences("boasts",  Context.MODE_PRIVATE).edit().putString("bipolar",beamText).apply();	
					activity.startActivity(openURL);
				}
				catch (ActivityNotFoundException anfe) {
					activity.finish();
		        }			    		

			}
			else
			{
    	        // Leaves "bipolar" unchanged, so the value written in onCreate or by an earlier
    	        // return decides what happens on return.
    	        Intent intent = new Intent(activity, prohibits.class);
    	        activity.startActivity(intent);
			}
		}
		};
	};	
	
	class LaterListener implements View.OnClickListener
	{
		final domino activity;
		LaterListener(domino activity)
		{
			this.activity = activity;

		};

		public void onClick(View v) {


			// Reparsed on every click, unlike the copy held by RateListener.
			Settings config = (new Gson()).fromJson(prefs.getString("composites",""), Settings.class);
			if (config.ranking32 == null)
    			config.ranking32 = "";
			AdPlacement placement = new AdPlacement(config.ranking32);
			
			// Every failing path finishes the activity; showAdOnClick runs only when all checks pass and
			// isAdReady is true.
			if (AdManager.getDailyCount(activity, doveValue) < placement.showLimit &&
	    		AdManager.getDailyPrepareCount(activity, doveValue) < placement.clickLimit &&
	    			prefs.getLong("brake", 0) < 1 &&
	    			prefs.getBoolean("plants", false) &&
	    		AdManager.shouldShowAd(activity, doveValue, placement.first, placement.interval, placement.last)
	    	){
				if (AdManager.isAdReady(activity))
				{
					// Shows the ad preloaded under doveValue, passing the ranking32 reward
					// setting.
					AdManager.showAdOnClick(activity, placement.reward, doveValue);
				}
				else
				{
					activity.finish();
				}
	    	}
			else
			{
				activity.finish();
			}
			
		};		

	};

};
