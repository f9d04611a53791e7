/*
 * Shows a gallery of wallpaper previews, decodes the chosen full-size image in the background, and
 * lets the user set it as the system wallpaper, copy its bytes to Downloads or share a PNG copy.
 * On creation it decodes a hex-and-XOR raw resource into the "boasts" SharedPreferences, then
 * reads nearly every string and number from that store and resets per-run counters. A settings
 * record (Gson JSON under "composites", version under "shaun") is compared with a version number
 * in Firebase; a match or an accepted version applies the local copy, and any other version
 * downloads the remote record first. applySettings then either starts another activity or prepares
 * ads, and later gallery scrolling, resumes and button actions read the same preferences and
 * AdManager limits.
 */
package com.syrovio.wallpaper.paint.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Activity that acts as its own gallery selection listener and button click listener; all state
 * lives in fields that are filled in onCreate before any view callback runs.
 */
public class survive extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Local versioned record built in onCreate: synthesis is parsed from "composites" and
     * warehouses from "shaun", both only when "composites" is non-empty.
     */
    private VersionedSettings wrapper;
    /**
     * Record read by loadRemoteSettings; null when the Firebase node holds nothing.
     */
    private VersionedSettings remoteSettings;

    /**
     * Default Settings built from preference values by createLocalSettings and uploadSettings.
     */
    private Settings localConfig;
    /**
     * Reparsed from "composites" by getView, applySettings and showAdIfDue; onResume reads
     * whichever copy was parsed last.
     */
    private Settings currentSettings;

    private FirebaseDatabase database;
    private DatabaseReference warehouseRef;

    /**
     * Shared editor; some methods replace it with a fresh prefs.edit() before writing, while
     * others reuse the one already held.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private Gallery gallery;
    private ImageView previewView;

    /**
     * Set to "" in onCreate and used as the default for every getString lookup and as the marker
     * for "no stored JSON".
     */
    String empty;
    /**
     * Fallback text for the numeric keys; when both the key and this value are missing, the parse
     * calls in onCreate throw NumberFormatException.
     */
    String numberDefault;
    String blewValue;
    String avoidanceValue;
    /**
     * baseKey and the category fields are suffixes for the per-category "worksheets" keys;
     * category3 and category4 also identify the two ad slots.
     */
    String baseKey;
    String category2;
    String condition;
    String category3;
    String category4;
    String arrangeValue;
    String category5;
    String category6;
    String owningValue;
    String category7;
    String category8;
    /**
     * Prefix joined with the "caused" preference to form the Firebase path of the settings record.
     */
    String dbPathPrefix;
    String enforcingValue;
    String chithayuValue;
    String toleratedValue;
    String wavesValue;
    String persiaValue;
    String dataColumn;
    String dateColumn;
    String typeColumn;
    /**
     * Resource type name passed to getIdentifier when wallpaper names are resolved to ids.
     */
    String resourceType;
    String chooserTitle;
    String sharkCheck;
    String sharkValue;
    String fileEnding;
    String resourceName;
    String fileBaseName;
    String cacheFolder;
    String fileSuffix;
    String folderPrefix;
    String separator;
    String pngExtension;

    /**
     * Default settings version, parsed from "kayak"; when the sync cannot complete, a local copy
     * whose version is below it is not applied.
     */
    long threshold;
    /**
     * Parsed from "seated" with the same numeric fallback.
     */
    long maxCount;
    /**
     * Number of times the activity has been resumed
     */
    private long resumeCount;

    /**
     * Number of interstitial checks triggered from getView; while it is 0 the first threshold
     * (graham) applies, afterwards query.
     */
    private long interstitialCount;
    /**
     * Upper bound of the random counters
     */
    int maxRandom;

    /**
     * When set, no preview images are loaded
     */
    private boolean loadingDisabled;

    /**
     * Counts gallery item views between two interstitial checks
     */
    private int adCounter = 0;
    /**
     * Random number between 1 and maxRandom
     */
    private long pickedNumber;

    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    private int permissionRequestCode;
    /**
     * Action to resume once storage permission is granted: 1 saves to Downloads, 2 shares.
     */
    private int pendingPermissionAction;

    /**
     * Decode in progress for the selected item; set back to null once its bitmap is shown.
     */
    private ImageLoadTask loadTask;

    /**
     * Set true when either Firebase callback in onCreate runs.
     */
    boolean remoteLoaded;
    /**
     * Version read from Firebase; null before the callback and when the node is missing.
     */
    Long remoteCount;
    /**
     * Version of the local settings copy: the stored "shaun" value, or threshold when no copy
     * existed.
     */
    Long localCount;

    /**
     * Bitmap currently shown in previewView; recycled just before a newer decode replaces it.
     */
    private Bitmap currentBitmap;
    /**
     * Resource ids of the full-size wallpapers
     */
    private ArrayList<Integer> wallpaperIds;
    /**
     * Resource ids of the preview images shown in the gallery
     */
    private ArrayList<Integer> previewIds;

    /**
     * Gallery adapter backed by previewIds; item and id are both the position, and getView also
     * paces interstitial checks.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return previewIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater mInflater;

        /**
         * Inflater taken from the activity so each item can be inflated from R.layout.adventures.
         */
        ImageAdapter(survive context) {
            mInflater = context.getLayoutInflater();
        }

        /**
         * Returns the view of a gallery item
         *
         * @param position the position in the list of the view to return
         * @param convertView a view to reuse, or null
         * @return the view of the item
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Incremented on every getView call, which includes re-layouts of already shown items,
            // not just newly scrolled ones.
            adCounter++;
            String raw = prefs.getString("composites", empty);
            // Gson returns null for an empty string, so no ad check runs until a settings record
            // is stored.
            currentSettings = new Gson().fromJson(raw, Settings.class);
            if (currentSettings != null) {
                if (interstitialCount == 0) {
                    // First check waits for more than graham + 5 views; with graham 3, the ninth
                    // call gives 9 - 5 = 4 > 3.
                    if (adCounter - 5 > currentSettings.graham) {
                        // The counter resets and interstitialCount grows even when showAdIfDue
                        // decides not to show anything.
                        showAdIfDue();
                        adCounter = 0;
                        interstitialCount++;
                    }
                } else if (adCounter > currentSettings.query) {
                    // Later checks use query directly; with query 10 the eleventh call after a
                    // reset triggers one.
                    showAdIfDue();
                    adCounter = 0;
                    interstitialCount++;
                }
            }

            ImageView itemView;
            // A recycled item view is reused as is; only a null convertView inflates a new one.
            if (convertView == null) {
                itemView = (ImageView) mInflater.inflate(R.layout.adventures, parent, false);
            } else {
                itemView = (ImageView) convertView;
            }
            int thumbnail = previewIds.get(position);
            itemView.setImageResource(thumbnail);
            Drawable drawable = itemView.getDrawable();

            if (drawable != null) {
                // Dithering is enabled only when the resource produced a drawable.
                drawable.setDither(true);
            } else {
                // A missing drawable is only logged; the empty item view is still returned.
                Log.e("graceful", String.format("married", thumbnail, position));
            }

            return itemView;
        }
    }

    /**
     * Decodes the selected wallpaper in the background
     */
    class ImageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Options shared by the decode and cancelDecode, so a cancel request reaches a decode
         * already running.
         */
        private BitmapFactory.Options options;
        survive owner;

        ImageLoadTask(survive tasker) {
            super();

            owner = tasker;
            options = new BitmapFactory.Options();
            // Full 32-bit colour without dithering for the large preview.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        /**
         * requestCancelDecode asks BitmapFactory to abort a decode that uses these options;
         * cancel(true) also interrupts the worker thread.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it started skips the decode entirely.
            if (isCancelled()) return null;
            try {
                // params[0] is the gallery position and indexes wallpaperIds, not previewIds.
                return BitmapFactory.decodeResource(owner.getResources(),
                        owner.wallpaperIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                // Running out of memory yields null, which onPostExecute treats as "nothing to
                // show".
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed decode leaves the current preview untouched.
            if (bitmap == null) {
                return;
            }

            // Both the task flag and the decode flag must be clear, since cancelDecode sets the
            // decode flag and cancels the task.
            if (!isCancelled() && !options.mCancel) {
                // The old bitmap is recycled right before the view switches to the new one and the
                // field is overwritten.
                if (owner.currentBitmap != null) owner.currentBitmap.recycle();
                ImageView view = owner.previewView;
                view.setImageBitmap(bitmap);
                // Static setters let the task update the activity fields it captured at
                // construction.
                setCurrentBitmap(owner, bitmap);

                Drawable drawable = view.getDrawable();
                // Filtering and dithering smooth the scaled bitmap in the preview.
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                view.postInvalidate();
                // Clearing loadTask lets onItemSelected and onDestroy see no running decode.
                setLoadTask(owner, null);
            } else {
                // Help the GC
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;
        interstitialCount = 0;

        // The store must be open before loadPreferencesFromRaw, which writes the decoded key/value
        // pairs through it.
        prefs = this.getSharedPreferences("boasts", Context.MODE_PRIVATE);
        editor = prefs.edit();
        loadPreferencesFromRaw();
        empty = "";

        // Read first because it is the fallback text for every numeric key parsed below.
        numberDefault = prefs.getString("lortab", empty);


        // Each value below comes from the decoded raw configuration stored by
        // loadPreferencesFromRaw.
        blewValue = prefs.getString("blew", empty);
        avoidanceValue = prefs.getString("avoidance", empty);
        baseKey = prefs.getString("inherently", empty);
        category2 = prefs.getString("smilies", empty);
        condition = prefs.getString("cond", empty);
        category3 = prefs.getString("bands", empty);
        category4 = prefs.getString("takshak", empty);
        arrangeValue = prefs.getString("arrange", empty);
        category5 = prefs.getString("jagadev", empty);
        category6 = prefs.getString("dove", empty);
        owningValue = prefs.getString("owning", empty);
        category7 = prefs.getString("juices", empty);
        category8 = prefs.getString("lalitkishore", empty);
        dbPathPrefix = prefs.getString("plone", empty);
        enforcingValue = prefs.getString("enforcing", empty);
        chithayuValue = prefs.getString("chithayu", empty);


        sharkCheck = prefs.getString("powerpoint", empty);
        sharkValue = prefs.getString("patti", empty);
        toleratedValue = prefs.getString("tolerated", empty);
        fileBaseName = prefs.getString("danville", empty);
        cacheFolder = prefs.getString("request", empty);
        fileSuffix = prefs.getString("curious", empty);
        folderPrefix = prefs.getString("tanzania", empty);
        wavesValue = prefs.getString("waves", empty);
        separator = prefs.getString("wednesdays", empty);
        pngExtension = prefs.getString("leicester", empty);
        fileEnding = prefs.getString("plumbers", empty);
        dataColumn = prefs.getString("philly", empty);
        dateColumn = prefs.getString("lotion", empty);
        typeColumn = prefs.getString("ping", empty);
        persiaValue = prefs.getString("persia", empty);
        resourceType = prefs.getString("dent", empty);
        chooserTitle = prefs.getString("lambda", empty);

        // "kayak" feeds both threshold and maxRandom; with "kayak" = "100", threshold is 100 and
        // the random counters fall in 1..100.
        threshold = Long.parseLong(prefs.getString("kayak", numberDefault));
        maxCount = Long.parseLong(prefs.getString("seated", numberDefault));
        // Random.nextInt needs a positive bound, so this value must be at least 1.
        maxRandom = Integer.parseInt(prefs.getString("kayak", numberDefault));

        adCounter = 0;
        // AdManager is initialised before applySettings or any view callback calls into it.
        AdManager.init(this);
        Random rad = new Random();
        // A value from 1 to maxRandom fixed for this run; applySettings compares it with the
        // settings' dashed value.
        pickedNumber = rad.nextInt(maxRandom) + 1;

        editor = prefs.edit();
        // "bipolar" receives the current "cond" value on every launch.
        editor.putString("bipolar", condition);
        // "insist" counts launches and is never reset here.
        long installCount = prefs.getLong("insist", 0);
        installCount++;
        editor.putLong("insist", installCount);

        // clear counters data from previous application run
        editor.putLong("pace", 0); // pace counter
        // "beard" and "hansaraj" restart at zero on every run, like "pace".
        editor.putLong("beard", 0);
        editor.putLong("hansaraj", 0);

        // random counter per category
        editor.putLong("worksheets" + baseKey, new Random().nextInt(maxRandom) + 1);
        // Each category key gets its own draw from 1 to maxRandom.
        editor.putLong("worksheets" + category2, new Random().nextInt(maxRandom) + 1);
        editor.putLong("worksheets" + category3, new Random().nextInt(maxRandom) + 1);
        editor.putLong("worksheets" + category4, new Random().nextInt(maxRandom) + 1);
        editor.putLong("worksheets" + category5, new Random().nextInt(maxRandom) + 1);
        editor.putLong("worksheets" + category6, new Random().nextInt(maxRandom) + 1);
        editor.putLong("worksheets" + category7, new Random().nextInt(maxRandom) + 1);
        editor.putLong("worksheets" + category8, new Random().nextInt(maxRandom) + 1);


        // "plants" starts true each run; applySettings can switch it off, which blocks every ad
        // condition that requires it.
        editor.putBoolean("plants", true);
        // developer messages are off until the remote settings switch them on
        editor.putBoolean("vincent", false);
        // "roanoke" takes the current "pathogens" value.
        editor.putString("roanoke", prefs.getString("pathogens", empty));

        // All the resets above are written with one apply.
        editor.apply();

        prefs = this.getSharedPreferences("boasts", Context.MODE_PRIVATE);


        // The gallery and buttons exist before the settings sync, so they work even if the sync
        // never finishes.
        setupViews();

        Gson gson = new Gson();
        String localJSON = this.prefs.getString("composites", empty);
        wrapper = new VersionedSettings();
        localCount = 0L;
        // A stored record is parsed only when "composites" is not empty; otherwise localCount
        // stays 0.
        if (!localJSON.equals(empty)) {
            wrapper.synthesis = gson.fromJson(localJSON, Settings.class);
            localCount = this.prefs.getLong("shaun", 0);
            wrapper.warehouses = localCount;
        }

        // the default local value
        if (localCount == 0) {
            // create local (shared prefs) record with values
            createLocalSettings();
            // createLocalSettings stored "shaun" = threshold, so the in-memory version matches
            // what was written.
            localCount = threshold;
        }

        // Without a connected network the sync is skipped and only the local copy can be applied.
        if (this.isNetworkAvailable()) {
            try {
                if (this.isGooglePlayServicesAvailable(this)) {
                    // Cleared before the request so only the callback can fill it.
                    remoteCount = null;
                    this.database = FirebaseDatabase.getInstance();
                    // reference it by a database path
                    warehouseRef = database.getReference(dbPathPrefix + this.prefs.getString("caused", empty)).child("warehouses");
                    remoteLoaded = false;
                    // One-shot read of the remote version number; the callbacks run after onCreate
                    // has returned, so settings are applied asynchronously.
                    warehouseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            remoteLoaded = true;
                            // getValue returns null when the warehouses child does not exist.
                            remoteCount = dataSnapshot.getValue(Long.class);

                            if (remoteCount == null) {
                                // An empty remote node is seeded with the defaults at version
                                // threshold, which then counts as the remote version; a fresh
                                // local copy also has version threshold, so the two match.
                                uploadSettings();
                                remoteCount = threshold;
                            }

                            // Long.equals compares values; with local 5 and remote 5 the local
                            // copy is applied without a download.
                            if (remoteCount.equals(localCount)) {
                                // local and remote are in sync

                                applySettings();
                            } else if (remoteCount == 999 && localCount >= threshold) {
                                // 999 on the server accepts any local copy that is not older than the default

                                applySettings();
                            } else {
                                // Any other version, such as local 5 and remote 7, downloads the
                                // whole remote record before applying it.
                                loadRemoteSettings();
                            }
                        }


                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A failed read counts as loaded and falls back to the local copy,
                            // provided its version is at least threshold.
                            remoteLoaded = true;
                            boolean dev = getSharedPreferences("boasts", Context.MODE_PRIVATE).getBoolean("vincent", false);

                            if (dev) {
                                Toast.makeText(survive.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // With threshold 3, a stored version 2 is not applied, while a fresh
                            // copy (version 3) is.
                            if (localCount >= threshold) {
                                applySettings();
                            }
                        }

                    });

                } else {
                    // Without Play services the database is not touched; the same local fallback
                    // applies.
                    boolean dev = getSharedPreferences("boasts", Context.MODE_PRIVATE).getBoolean("vincent", false);
                    if (dev) {
                        Toast.makeText(survive.this, "gnome", Toast.LENGTH_LONG).show();
                    }
                    if (localCount >= threshold) {
                        applySettings();
                    }
                }
            } catch (Exception e) {
                // Any exception while setting up the database request uses the same fallback, with
                // an optional developer toast.
                boolean dev = getSharedPreferences("boasts", Context.MODE_PRIVATE).getBoolean("vincent", false);
                if (dev) {
                    Toast.makeText(survive.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (localCount >= threshold) {
                    applySettings();
                }
            }

        } else {
            // Network not present
            if (localCount >= threshold) {
                // Offline launches apply the local copy under the same version rule.
                applySettings();
            }
        }
    }

    /**
     * Requests storage access; the outcome arrives in onRequestPermissionsResult, which resumes
     * pendingPermissionAction.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }

    /**
     * Builds the default settings from preference values and writes them with version threshold to
     * the settings node itself, whose warehouses child is what onCreate reads.
     */
    private void uploadSettings() {

        localConfig = new Settings();
        // parseLong throws NumberFormatException when a numeric key is missing, because the
        // default is the empty string.
        localConfig.dashed = Long.parseLong(prefs.getString("rochester", empty));
        localConfig.centro = 0;
        localConfig.graham = Long.parseLong(prefs.getString("claudia", empty));
        localConfig.query = Long.parseLong(prefs.getString("penguin", empty));
        localConfig.wondering = Long.parseLong(prefs.getString("latitude", empty));
        localConfig.cables = prefs.getString("hunter", empty);
        localConfig.chetana = prefs.getString("paypal", empty);
        localConfig.forestry = prefs.getString("entrance", empty);
        localConfig.shark = sharkValue;
        // All ranking strings start empty; applySettings and showAdIfDue pass them to AdPlacement
        // as they are.
        localConfig.ranking11 = empty;
        localConfig.ranking12 = empty;
        localConfig.ranking21 = empty;
        localConfig.ranking22 = empty;
        localConfig.ranking31 = empty;
        localConfig.ranking32 = empty;
        localConfig.ranking41 = empty;
        localConfig.ranking42 = empty;


        VersionedSettings record = new VersionedSettings();
        record.warehouses = threshold;
        record.synthesis = localConfig;
        // setValue is issued without a completion listener, so the caller continues before the
        // write finishes.
        this.database.getReference(dbPathPrefix + this.prefs.getString("caused", empty)).setValue(record);
    }

    /**
     * Builds the same defaults as uploadSettings but stores them locally as "composites" JSON with
     * "shaun" = threshold.
     */
    private void createLocalSettings() {

        localConfig = new Settings();
        localConfig.dashed = Long.parseLong(prefs.getString("rochester", empty));
        localConfig.centro = 0;
        localConfig.graham = Long.parseLong(prefs.getString("claudia", empty));
        localConfig.query = Long.parseLong(prefs.getString("penguin", empty));
        localConfig.wondering = Long.parseLong(prefs.getString("latitude", empty));
        localConfig.cables = prefs.getString("hunter", empty);
        localConfig.chetana = prefs.getString("paypal", empty);
        localConfig.forestry = prefs.getString("entrance", empty);
        localConfig.shark = sharkValue;
        localConfig.ranking11 = empty;
        localConfig.ranking12 = empty;
        localConfig.ranking21 = empty;
        localConfig.ranking22 = empty;
        localConfig.ranking31 = empty;
        localConfig.ranking32 = empty;
        localConfig.ranking41 = empty;
        localConfig.ranking42 = empty;
        // The stored JSON is what getView, applySettings and showAdIfDue later parse back into
        // Settings.
        String jsonSynth = new Gson().toJson(localConfig);

        // Saving the version beside the record lets the next launch compare it with the remote
        // version.
        editor.putLong("shaun", threshold);
        editor.putString("composites", jsonSynth);
        editor.apply();
        prefs = getSharedPreferences("boasts", Context.MODE_PRIVATE);
    }

    /**
     * Downloads the whole record at the settings path, mirrors it into the preferences, then
     * applies it.
     */
    private void loadRemoteSettings() {
        DatabaseReference remoteSettingsRef = this.database.getReference(this.dbPathPrefix + this.prefs.getString("caused", empty));
        remoteSettingsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteSettings = null;
                // The snapshot is mapped onto VersionedSettings; an empty node gives null and
                // nothing is written or applied.
                remoteSettings = dataSnapshot.getValue(VersionedSettings.class);
                if (remoteSettings != null) {
                    // make copy to edit
                    editor = prefs.edit();

                    // create mirror of the remote record, additionally create shaun for syncing
                    Gson gson = new Gson();
                    String jsonSynth = gson.toJson(remoteSettings.synthesis);
                    editor.putString("composites", jsonSynth);
                    // Storing the remote version as "shaun" makes the next launch match it and
                    // skip the download if it is unchanged.
                    editor.putLong("shaun", remoteSettings.warehouses);
                    // apply all at once
                    editor.apply();
                    // in case more updates come to SharedPreferences
                    prefs = getSharedPreferences("boasts", Context.MODE_PRIVATE);

                    // Applied only after the mirror is written, because applySettings reads
                    // "composites" from the preferences.
                    applySettings();

                }
            }


            @Override
            public void onCancelled(DatabaseError error) {
                // This failure toast is shown whether or not developer messages are enabled.
                Toast.makeText(survive.this, "thieves", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the stored record, adjusts the "plants" and "vincent" flags, then either starts
     * another activity or prepares the two ad slots; it expects "composites" to hold a record.
     */
    private void applySettings() {
        currentSettings = new Gson().fromJson(prefs.getString("composites", empty), Settings.class);

        // A draw above dashed turns ads off for this run: with maxRandom 100 and dashed 30, draws
        // 31..100 clear "plants" and draws 1..30 keep it.
        if (pickedNumber > currentSettings.dashed) {
            editor.putBoolean("plants", false);
            // apply all at once
            editor.apply();

            // in case more updates come to SharedPreferences
            prefs = getSharedPreferences("boasts", Context.MODE_PRIVATE);
        }

        // A shark value equal to the "powerpoint" value enables the developer toasts read from
        // "vincent".
        if (currentSettings.shark.equals(sharkCheck)) {
            editor.putBoolean("vincent", true);
            // apply all at once
            editor.apply();
            // in case more updates come to SharedPreferences
            prefs = getSharedPreferences("boasts", Context.MODE_PRIVATE);
        }


        // centro 1 opens dalbhya and skips all ad setup; the defaults always store 0.
        if (currentSettings.centro == 1) {
            startActivity(new Intent(this, dalbhya.class));
        } else {

            // A missing ranking string becomes the empty string before it is passed to AdPlacement.
            if (currentSettings.ranking21 == null) {
                currentSettings.ranking21 = empty;
            }
            // Placement parameters for the category3 slot come from the ranking21 string.
            AdPlacement placement
                    = new AdPlacement(currentSettings.ranking21);


            // All five conditions must hold: show and prepare counts below their daily limits,
            // "brake" below 1, "plants" on, and the AdManager timing check.
            if (
                    AdManager.getDailyCount(this, category3) < placement.showLimit &&
                            AdManager.getDailyPrepareCount(this, category3) < placement.clickLimit &&
                            prefs.getLong("brake", 0) < 1 && prefs.getBoolean("plants", false)
                    && AdManager.shouldShowAd(this, category3, placement.first, placement.interval, placement.last)
                    ) {

                // The network is selected before loading, since loadAd runs against whichever
                // network is current.
                AdManager.setAdNetwork(placement.network);
                AdManager.loadAd(placement.id, this, placement.reward, category3);
            }


            if (currentSettings.ranking22 == null) {
                currentSettings.ranking22 = empty;
            }
            // The category4 slot uses ranking22, the same string showAdIfDue and onResume use.
            placement
                    = new AdPlacement(currentSettings.ranking22);


            // Preloading skips the timing check; showAdIfDue applies it before anything is shown.
            if (
                    AdManager.getDailyCount(this, category4) < placement.showLimit &&
                            AdManager.getDailyPrepareCount(this, category4) < placement.clickLimit &&
                            prefs.getLong("brake", 0) < 1 && prefs.getBoolean("plants", false)) {

                AdManager.setAdNetwork(placement.network);
                AdManager.preloadAd(placement.id, this, category4);
            }
        }
    }


    /**
     * Does the application have storage access?
     */
    public boolean hasStoragePermission() {
        // Only write access is checked; a grant of it is treated as enough for both saving and
        // sharing.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Used by ImageLoadTask, which holds only a reference to the activity.
     */
    static void setCurrentBitmap(survive tasker, Bitmap bitmap) {
        tasker.currentBitmap = bitmap;
    }

    static void setLoadTask(survive tasker, ImageLoadTask task) {
        tasker.loadTask = task;
    }

    /**
     * "Set Wallpaper" button action
     */
    private void applyWallpaper(int position) {
        // Sets the system wallpaper from the raw bytes of the resource at the gallery position.
        Resources resources = getResources();

        try (InputStream wallpaper = resources.openRawResource(wallpaperIds.get(position))) {
            // The stream is streamed straight into setWallpaper; try-with-resources closes it on
            // both paths.
            setWallpaper(wallpaper);
            setResult(RESULT_OK);
            // Counting and the follow-up activity happen only when setWallpaper did not throw.
            countWallpaperSet();
        } catch (IOException e) {
            Log.e("outerwear", e.getMessage());
        }
    }


    /**
     * Shows the preloaded category4 ad when every limit allows it and AdManager reports it ready;
     * otherwise does nothing.
     */
    private void showAdIfDue() {

        currentSettings = new Gson().fromJson(prefs.getString("composites", empty), Settings.class);

        if (currentSettings.ranking22 == null) {
            currentSettings.ranking22 = empty;
        }
        AdPlacement placement
                = new AdPlacement(currentSettings.ranking22);


        if (
                AdManager.getDailyCount(this, category4) < placement.showLimit &&
                        AdManager.getDailyPrepareCount(this, category4) < placement.clickLimit &&
                        prefs.getLong("brake", 0) < 1 && prefs.getBoolean("plants", false)
                && AdManager.shouldShowAd(this, category4, placement.first, placement.interval, placement.last)
                && AdManager.isAdReady(this)) {
            // Only this path shows the category4 ad; applySettings and onResume merely preload it.
            AdManager.showAdOnClick(this, placement.reward, category4);
        }

    }

    /**
     * Resolves the names of both string arrays to resource identifiers of the type resourceType; names
     * without a resource are skipped
     */
    private void collectWallpaperIds(Resources resources, String packageName, int fullResList, int previewResList) {
        // Ids are appended in array order, so list positions follow the array entries that
        // resolved.
        String[] fullSized = resources.getStringArray(fullResList);
        for (String name : fullSized) {
            int resId = resources.getIdentifier(name, resourceType, packageName);
            if (resId != 0) {
                wallpaperIds.add(resId);
            }
        }

        String[] preview = resources.getStringArray(previewResList);
        for (String name : preview) {
            int resId = resources.getIdentifier(name, resourceType, packageName);
            if (resId != 0) {
                previewIds.add(resId);
            }
        }
    }

    /**
     * Fills the lists of preview and wallpaper ids
     */
    private void initWallpaperLists() {
        // 24 is only the initial capacity; the lists grow with the arrays.
        previewIds = new ArrayList<Integer>(24);
        wallpaperIds = new ArrayList<Integer>(24);

        // R.array.balwant holds full-size names and R.array.criminals preview names; a gallery
        // position indexes both lists, so the arrays must stay aligned.
        collectWallpaperIds(getResources(), getApplication().getPackageName(), R.array.balwant, R.array.criminals);
    }

    /**
     * Records a successful wallpaper set by bumping "pace" and "informs", copies "fridge" into
     * "micah", then opens domino.
     */
    public void countWallpaperSet() {

        editor = prefs.edit();
        editor.putString("micah", prefs.getString("fridge", empty));
        editor.putLong("pace", 1 + prefs.getLong("pace", 0));
        editor.putLong("informs", 1 + prefs.getLong("informs", 0));
        editor.apply();
        prefs = getSharedPreferences("boasts", Context.MODE_PRIVATE);

        // domino starts after the counters are applied.
        startActivity(new Intent(this, domino.class));
    }

    /**
     * Records a download by bumping "beard" and "poojit" and storing the saved name in "micah"; it
     * relies on resourceName set by saveWallpaperToDownloads just before.
     */
    public void countDownload() {

        editor = prefs.edit();
        // The stored string is "comment" + "claimant" followed by the same prefix, name, suffix
        // and ending that form the Downloads file name.
        String raw = prefs.getString("comment", empty) + prefs.getString("claimant", empty) + folderPrefix + resourceName + fileSuffix + fileEnding;
        editor.putString("micah", raw);
        long counter = 1 + prefs.getLong("beard", 0);
        editor.putLong("beard", counter);
        long counter2 = 1 + prefs.getLong("poojit", 0);
        editor.putLong("poojit", counter2);
        editor.apply();

        prefs = getSharedPreferences("boasts", Context.MODE_PRIVATE);

        startActivity(new Intent(this, domino.class));

    }


    @Override
    public void onClick(View v) {

        // The three buttons map to set wallpaper, save and share, each acting on the gallery's
        // selected position.
        switch (v.getId()) {
            case R.id.kissing:

                applyWallpaper(gallery.getSelectedItemPosition());
                break;
            case R.id.mental:
                // From API 23 storage access is a runtime permission; older versions run the
                // action directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                            countDownload();
                    } else {
                        // The action is remembered so onRequestPermissionsResult can run it after
                        // the grant.
                        pendingPermissionAction = 1;
                        requestStoragePermissions();
                    }
                } else {
                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                        countDownload();
                }
                break;
            case R.id.rake:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        pendingPermissionAction = 2;
                        requestStoragePermissions();
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
        }
    }

    /**
     * User picks wallpaper to share. Wallpaper is first copied to cache
     */
    private void shareWallpaper(int position) {
        // Decodes the wallpaper, writes it as PNG into a cache subfolder, and offers it to other
        // apps through FileProvider.
        Bitmap bitmap;


        try (InputStream raw = getResources().openRawResource(wallpaperIds.get(position))) {
            bitmap = BitmapFactory.decodeStream(raw);
            File cacheDir = new File(this.getCacheDir(), cacheFolder);
            // The folder may already exist; mkdirs' result is not checked.
            cacheDir.mkdirs();
            // The file path is joined with the stored separator value, while the URI below is
            // built with File(dir, name); both must name the same file.
            String path = cacheDir + separator + fileBaseName + fileSuffix + pngExtension;

            FileOutputStream out = new FileOutputStream(path);
            // maxRandom is passed as the compression quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, maxRandom, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        File dir = new File(this.getCacheDir(), cacheFolder);


        // The authority must match a FileProvider declared for the app, and the file must sit
        // under a configured path, or getUriForFile throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(this,
                "com.syrovio.wallpaper.paint.wallpaper",
                new File(dir, fileBaseName + fileSuffix + pngExtension));


        if (photoURI != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Grants the receiving app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the provider, based on the file name.
            intent.setDataAndType(photoURI, getContentResolver().getType(photoURI));
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }

    @Override
    protected void onDestroy() {
        // Ad resources are released first; an unfinished decode is cancelled so it cannot touch
        // the destroyed views.
        AdManager.destroy(this);
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // A decode still running for an earlier selection is stopped so its bitmap is recycled
        // instead of shown.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!loadingDisabled) {
            // Each selection starts a new task; with setCallbackDuringFling(false) this happens
            // only once a fling settles.
            loadTask = (ImageLoadTask) new ImageLoadTask(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reopens the preference store so values written elsewhere are read.
        prefs = this.getSharedPreferences("boasts", Context.MODE_PRIVATE);
        resumeCount++;

        boolean resumed = false;
        // The first resume follows onCreate and does nothing; the checks apply from the second
        // resume on.
        if (resumeCount > 1) {
            long triggerCount = 1;
            long newTrigger = 2;
            // With resumeCount 2 this is 2 - 1 == 2 - 1, so the second resume counts; later
            // resumes pass the next check.
            if (resumeCount - triggerCount == newTrigger - triggerCount) {
                resumed = true;
            }

            if (resumeCount > newTrigger) {
                resumed = true;
            }

            if (resumed) {
                if (currentSettings.ranking22 == null) {
                    currentSettings.ranking22 = empty;
                }
                AdPlacement placement
                        = new AdPlacement(currentSettings.ranking22);

                if (
                        AdManager.getDailyCount(this, category4) < placement.showLimit &&
                                AdManager.getDailyPrepareCount(this, category4) < placement.clickLimit &&
                                prefs.getLong("brake", 0) < 1 && prefs.getBoolean("plants", false)) {
                    // A ready ad for a different slot is destroyed and replaced by a category4
                    // preload; with none ready, one is preloaded directly.
                    if (AdManager.isAdReady(this)) {
                        // The ad is not shown again when the one recorded in AdManager.preloadAdKey is
                        // already for this category.
                        if (AdManager.preloadAdKey.equals(category4)) {
                            // do not repeat ad
                        } else {
                            AdManager.destroy(this);
                            AdManager.setAdNetwork(placement.network);
                            AdManager.preloadAd(placement.id, this, category4);
                        }
                    } else {
                        // No ready ad: pick the placement's network and preload for category4.
                        AdManager.setAdNetwork(placement.network);
                        AdManager.preloadAd(placement.id, this, category4);
                    }
                }
            }

            if (!resumed) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // permission was granted, continue with the pending action
            if (pendingPermissionAction == 1) {
                // Only the first grant result is checked, which is WRITE_EXTERNAL_STORAGE in the
                // request order.
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                    countDownload();
            }

            if (pendingPermissionAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded to AdManager whatever the request code.
        AdManager.handleResult(requestCode, resultCode, data);
    }

    /**
     * Copies the raw resource bytes unchanged to Downloads, under a name built from "claimant",
     * folderPrefix, the resource name, fileSuffix and fileEnding. Returns false when the copy fails.
     */
    private boolean saveWallpaperToDownloads(int position) {

        Bitmap bitmap;
        bitmap = BitmapFactory.decodeStream(getResources().openRawResource(wallpaperIds.get(position)));
        // resourceName is taken from R.array.balwant at the same position that indexes
        // wallpaperIds, which matches only while every name in that array resolved.
        resourceName = getResources().getStringArray(R.array.balwant)[position];

        // Builds the target path in the public Downloads folder from the stored separator,
        // "claimant", prefix, name, suffix and ending.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + separator
                + prefs.getString("claimant", empty)
                + folderPrefix + resourceName + fileSuffix + fileEnding;
        File from = new File(path);
        // The raw resource is looked up again by name, so the copied bytes are the unmodified
        // resource file.
        int id = getResources().getIdentifier(resourceName, resourceType, getPackageName());
        InputStream fis = getResources().openRawResource(id);
        try {
            // Any IOException from creating, writing or registering the file makes the method
            // return false, so no download is counted.
            copyToFile(fis, from);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates the parent folders and file, copies the stream in 1024-byte chunks, then registers
     * the file with the media store.
     */
    public void copyToFile(InputStream input, File output) throws IOException {
        // create the directory and the file
        output.getParentFile().mkdirs();
        // createNewFile does nothing when the file exists; the stream then overwrites it.
        output.createNewFile();

        // create the output stream
        try (input; FileOutputStream out = new FileOutputStream(output)) {
            // Reading stops when read returns 0 or -1; try-with-resources closes both the input
            // and the output.
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }

        // Registration runs only after the copy completed without an exception.
        registerInMediaStore(output);
    }

    private void registerInMediaStore(File output) {
        // media store inserting :
        final ContentValues values = new ContentValues();
        values.put(folderPrefix + dataColumn,
                output.getAbsolutePath()

        );
        values.put(typeColumn, fileBaseName+"/*");
        values.put(dateColumn, System.currentTimeMillis());

        // The row goes into the external images collection; the returned URI is ignored.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the path already exists, including as a regular file, or when mkdirs
     * creates it; false only when creation fails.
     */
    public static boolean ensureDirectory(String directoryPath) {
        File dir = new File(directoryPath);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e("satyavrata :: ", "teerth");
                return false;
            }
        }

        return true;
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; states such as an update being required
     * return false.
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


    /**
     * Decodes the raw configuration resource and stores its key/value pairs in the preferences
     */
    private String loadPreferencesFromRaw() {

        // Reads the encoded raw resource, decodes it, and stores every quoted key/value pair in
        // the preferences.
        BufferedReader reader = null;
        try {

            InputStream json = getResources().openRawResource(R.raw.lister);
            reader = new BufferedReader(new InputStreamReader(json));
            // The buffer is sized from the stream's available() count and filled by one read call.
            char[] ch = new char[json.available()];
            reader.read(ch);
            String knots = new String(ch);
            reader.close();

            // The XOR key is the hex text produced by encodeXor over two fixed strings, so
            // decodeXor XORs with the characters of that hex text.
            String key = encodeXor("com.syrovio.wallpaper.paint.wallpapergoogle", "repapllaw.tniap.repapllaw.tra.moc");
            knots = decodeXor(knots, key);

            editor = prefs.edit();

            // A line such as "a": "b" splits on quotes into "", a, ": ", b; element 1 becomes the
            // key and element 3 the value.
            String[] confLines = knots.split("\n");
            for (int i = 0; i < confLines.length; i++) {
                String[] confElementsOne = confLines[i].split("\"");
                // Lines with fewer than four quote-separated parts, such as braces or blank lines,
                // are skipped.
                if (confElementsOne.length > 3) {
                    String confKey = confElementsOne[1];
                    String value = confElementsOne[3];
                    editor.putString(confKey, value);
                }
            }

            editor.apply();
            prefs = getSharedPreferences("boasts", Context.MODE_PRIVATE);

        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        // The return value is always the empty string; the effect is the preference writes.
        return "";


    }


    /**
     * Inflates the layout, fills the id lists before the adapter needs their size, then wires the
     * gallery, the three buttons and the preview view.
     */
    private void setupViews() {
        adCounter = 0;
        setContentView(R.layout.anjum);
        initWallpaperLists();

        gallery = findViewById(R.id.strong);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // Selection callbacks wait until a fling ends, so items passed during a fling start no
        // decodes.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.kissing).setOnClickListener(this);
        findViewById(R.id.mental).setOnClickListener(this);
        findViewById(R.id.rake).setOnClickListener(this);

        previewView = findViewById(R.id.weights);
    }

    /**
     * Turns each pair of hex digits into one character by XOR with the key character at the same
     * index; for example "41" with key 'a' (0x61) gives 0x20, a space.
     */
    private static String decodeXor(String decoded, String key) {
        StringBuilder decodedString = new StringBuilder();

        // The key is doubled until it has at least one character per output character.
        while (key.length() < (decoded.length() / 2)) {
            key += key;
        }

        // i walks the input two digits at a time while k walks the key one character at a time.
        for (int i = 0, k = 0; i < decoded.length(); i += 2, k++) {
            int x = Integer.parseInt(decoded.substring(i, i + 2), 16);

            decodedString.append(Character.toString((char) (key.charAt(k) ^ x)));
        }

        return decodedString.toString();
    }

    /**
     * XORs each character with the key character at the same index and writes the result as hex;
     * 'a' (0x61) with 'c' (0x63) gives 0x02.
     */
    private static String encodeXor(String _content, String key) {
        String finalKey = "";
        // The key is doubled until it is at least as long as the content.
        while (key.length() < _content.length()) {
            key += key;
        }
        for (int i = 0; i < _content.length(); i++) {
            int x = _content.charAt(i);
            int y = key.charAt(i);
            String toAdd = Integer.toHexString(x ^ y);
            // Single-digit results get a leading "0", so 0x02 becomes "02" and decodeXor can read
            // fixed two-digit pairs.
            toAdd = toAdd.length() < 2 ? 0 + toAdd : toAdd;
            if (i == 0) {
                finalKey = toAdd;
            } else {
                finalKey += toAdd;
            }
        }
        return finalKey;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
