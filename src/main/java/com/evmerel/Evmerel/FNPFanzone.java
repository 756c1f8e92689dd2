package com.evmerel.Evmerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Class of the Fanzone module.
 */
@SuppressWarnings("unused")
public class FNPFanzone {

    // Defines the constants for the Fanzone Configuration file
    static final String FNPFanzoneConfigKeyTitle = "title";
    static final String FNPFanzoneConfigKeySubtitle = "subtitle";
    static final String FNPFanzoneConfigKeyIcon = "icon";
    static final String FNPFanzoneConfigKeyID = "id";
    static final String FNPFanzoneConfigKeyURL = "url";
    /**
     * Values for an element's id entry; nothing in this class compares against them.
     */
    static final String FNPFanzoneConfigIDValueBestPlayer = "bestplayer";
    static final String FNPFanzoneConfigIDValueLightshow = "lightshow";
    static final String FNPFanzoneConfigIDValueSoundcheck = "soundcheck";
    static final String FNPFanzoneConfigIDValueFanbingo = "fanbingo";
    static final String FNPFanzoneConfigIDValueNetworkFanbingo = "sl_fanbingo";
    static final String FNPFanzoneConfigIDValuePulse = "pulse";
    static final String FNPFanzoneConfigIDValueRaffle = "raffle";
    static final String FNPFanzoneConfigIDValueOnline = "online";
    static final String FNPFanzoneConfigIDValueDefault = "default";
    /**
     * Keys read inside each fanzone element (icon, sponsor_image) or inside the appearance object
     * (the three fanzone image keys); https values under these keys are downloaded by cacheImages.
     */
    static final String FNPFanzoneConfigKeySponsorImage = "sponsor_image";
    static final String FNPFanzoneConfigKeyScrollingEnabled = "scrolling_enabled";
    static final String FNPFanzoneConfigKeyFanzoneGradient = "fanzone_gradient";
    static final String FNPFanzoneConfigKeyFanzoneImage = "fanzone_image";
    static final String FNPFanzoneConfigKeyFanzoneSponsorHeaderImage = "fanzone_sponsor_header_image";
    static final String FNPFanzoneConfigKeyFanzoneSponsorFooterImage = "fanzone_sponsor_footer_image";
    static final String FNPFanzoneConfigKeyButtonColor = "button_color";
    static final String FNPFanzoneConfigKeyRegularFontName = "regular_font_name";
    static final String FNPFanzoneConfigKeyBoldFontName = "bold_font_name";
    static final String FNPFanzoneConfigKeyForegroundColor = "foreground_color";
    static final String FNPFanzoneConfigKeyBackgroundColor = "background_color";
    static final String FNPFanzoneConfigKeyHighlightColor = "highlight_color";

    /**
     * Top-level keys: the fanzone array of elements, the appearance object, and the numeric
     * version that decides whether one copy replaces another.
     */
    private static final String FNPFanzoneConfigKeyFanzone = "fanzone";
    private static final String FNPFanzoneConfigKeyAppearance = "appearance";
    private static final String FNPFanzoneConfigKeyVersion = "version";

    // Defines the Keys for Client Configurations
    private static final String FNPFanzoneConfigKeyClient = "client";
    /**
     * Both keys sit inside the client object, and validateConfiguration requires each one to be a
     * non-empty string.
     */
    private static final String FNPFanzoneConfigKeyEventGroupSelector = "event_group_selector";
    private static final String FNPFanzoneConfigKeyAppSelector = "app_selector";


    /**
     * Created on first use by sharedInstance and dropped by purge.
     */
    private static FNPFanzone sharedInstance = null;
    /**
     * Image downloads still running; when it falls back to zero the whole configuration is written
     * to the cache once.
     */
    private int pendingDownloads;
    /**
     * Outstanding background jobs: the online configuration download, the event cache update and
     * one per image; the result handler fires when this reaches zero.
     */
    private int backgroundProcessCount;
    /**
     * Set by a failed event cache update or by an I/O error while downloading the configuration;
     * handlers receive its negation as success.
     */
    private boolean backgroundProcessError;
    /**
     * Set by configure; every asset, file and preference access below needs it, so configure must
     * run before the loaders, getDeviceID or loadFanzoneImage.
     */
    private Context context;

    /**
     * Called once, when every background job started by configure has finished.
     */
    public interface ConfigurationResultHandler {
        void handle( Boolean success );
    }

    /**
     * Also reports whether the bundled or online copy replaced the configuration that was held
     * before.
     */
    public interface ConfigurationResultHandlerWithVersion {
        void handleWithVersion(Boolean success, Boolean configurationHasChanged);
    }

    /**
     * Set only at the end of a configure call that accepted a configuration.
     */
    boolean isConfigured;
    /**
     * Each configure variant sets one of these two handlers and clears the other, so at most one
     * of them is called.
     */
    private ConfigurationResultHandler resultHandler;
    private ConfigurationResultHandlerWithVersion resultHandlerWithVersion;
    /**
     * The current configuration, taken from the bundle, the cache or the online copy; image
     * downloads change its nested objects in place.
     */
    private JSONObject configuration;
    private Boolean configDidChange = false;


    /**
     * Returns the same instance until purge clears the reference.
     */
    public static FNPFanzone sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FNPFanzone();
        }
        return sharedInstance;
    }

    private FNPFanzone() {
        isConfigured = false;
        configuration = null;
        pendingDownloads = 0;
    }

    /**
     * The same name is used for the bundled asset and for the cache file in private storage.
     */
    @SuppressWarnings("SameParameterValue")
    private static final String FNPFanzoneConfigFilename = "FNPFanzone.json";

    /**
     * Tasks already running still refer to the old instance through their outer reference, so
     * their results land in the dropped object.
     */
    void purge(){
        sharedInstance = null;
    }
    public static boolean configure( Context context, ConfigurationResultHandler resultHandler ){

        FNPFanzone instance = FNPFanzone.sharedInstance();
        instance.context = context;
        // The flags are reset for each run, because the handler reports only the jobs that this
        // call starts.
        instance.configDidChange = false;
        instance.backgroundProcessError = false;

        JSONObject cachedConfiguration = instance.loadConfigurationFromCache();
        JSONObject bundledConfiguration = instance.loadConfigurationFromBundle();

        // The bundled file is required even when a valid cache exists.
        if( bundledConfiguration == null || ! instance.validateConfiguration( bundledConfiguration )) {
            return false;
        }else{
            if( cachedConfiguration != null && instance.validateConfiguration(cachedConfiguration )){
                try {
                    // getLong throws when version is missing or not numeric, which lands in the
                    // catch below and makes configure fail.
                    long cachedConfigVersion = cachedConfiguration.getLong(FNPFanzone.FNPFanzoneConfigKeyVersion);
                    long bundledConfigVersion = bundledConfiguration.getLong(FNPFanzone.FNPFanzoneConfigKeyVersion);

                    // Any difference counts, not only a higher number, so a cached online copy at
                    // version 5 is replaced by a bundled copy at version 4.
                    if (bundledConfigVersion != cachedConfigVersion) {
                        instance.writeConfigurationToCache(bundledConfiguration);
                        instance.configuration = bundledConfiguration;
                        instance.configDidChange = true;
                    } else {
                        instance.configuration = cachedConfiguration;
                    }
                }catch (Exception ex2){
                    return false;
                }
            }else {
                // With no usable cache, the bundled copy is stored for the next launch; this does
                // not count as a change.
                instance.writeConfigurationToCache(bundledConfiguration);
                instance.configuration = bundledConfiguration;
            }

        }
        FNPAppearanceController.sharedInstance().updateConfiguration(context);
        // The handler is stored before the jobs start so that decreaseBackgroundProcessCount can
        // find it when the count reaches zero.
        instance.resultHandler = resultHandler;
        instance.resultHandlerWithVersion = null;
        // Each of these two calls raises the job count before it starts its asynchronous work.
        instance.updateConfiguration();
        instance.updateEventCache();
        instance.isConfigured = true;
        return true;
    }

    /**
     * Follows the same steps as configure, except that it does not refresh the appearance
     * controller here and it reports the change flag to its handler.
     */
    static public boolean configureWithVersion(Context context, ConfigurationResultHandlerWithVersion resultHandler){
        FNPFanzone instance = FNPFanzone.sharedInstance();
        instance.context = context;
        instance.configDidChange = false;
        instance.backgroundProcessError = false;

        JSONObject cachedConfiguration = instance.loadConfigurationFromCache();
        JSONObject bundledConfiguration = instance.loadConfigurationFromBundle();

        if( bundledConfiguration == null || ! instance.validateConfiguration( bundledConfiguration )) {
            return false;
        }else{
            if( cachedConfiguration != null && instance.validateConfiguration(cachedConfiguration )){
                try {
                    long cachedConfigVersion = cachedConfiguration.getLong(FNPFanzone.FNPFanzoneConfigKeyVersion);
                    long bundledConfigVersion = bundledConfiguration.getLong(FNPFanzone.FNPFanzoneConfigKeyVersion);

                    if (bundledConfigVersion != cachedConfigVersion) {
                        instance.writeConfigurationToCache(bundledConfiguration);
                        instance.configuration = bundledConfiguration;
                        instance.configDidChange = true;
                    } else {
                        instance.configuration = cachedConfiguration;
                    }
                }catch (Exception ex2){
                    return false;
                }
            }else {
                instance.writeConfigurationToCache(bundledConfiguration);
                instance.configuration = bundledConfiguration;
            }

        }
        instance.resultHandlerWithVersion = resultHandler;
        instance.resultHandler = null;
        instance.updateConfiguration();
        instance.updateEventCache();
        instance.isConfigured = true;
        return true;

    }

    /**
     * A missing client object or key throws inside the try and is logged exactly like an empty
     * value; in either case the result is false.
     */
    private boolean validateConfiguration( JSONObject jsonObject ){
        try{
            String eventGroup = jsonObject.getJSONObject(FNPFanzoneConfigKeyClient).getString(FNPFanzoneConfigKeyEventGroupSelector);
            String appID = jsonObject.getJSONObject(FNPFanzoneConfigKeyClient).getString(FNPFanzoneConfigKeyAppSelector);

            if (eventGroup.length() < 1 || appID.length() < 1) {
                Log.e("FNPFanzone", "Error parsing Evmerel configuration file.");
                return  false;
            } else {
                return true;
            }
        }catch (Exception e ){
            Log.e("FNPFanzone", "Error parsing Evmerel configuration file.");
            return  false;
        }
    }

    // Private Configuration methods
    private JSONObject loadConfigurationFromBundle(){
        try {
            // Reads the asset that ships with the app; any failure is logged and returns null,
            // which configure treats as fatal.
            AssetManager assetManager = context.getResources().getAssets();

            InputStream inputStream = assetManager.open(FNPFanzoneConfigFilename);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader reader = new BufferedReader(inputStreamReader);

            StringBuilder builder = new StringBuilder();

            String aux;

            // readLine drops line breaks; valid JSON allows them only as whitespace between
            // tokens, so the joined text parses the same.
            while ((aux = reader.readLine()) != null) {
                builder.append(aux);
            }

            reader.close();
            inputStreamReader.close();
            inputStream.close();

            return new JSONObject(builder.toString());
        }catch (Exception e){
            Log.e("FNPFanzone", "Error parsing bundled Fanzone configuration file. Make sure " + FNPFanzoneConfigFilename + " is a valid JSON and located in your projects assets folder.");
            return null;
        }
    }

    /**
     * Returns null without logging when the file is absent, as on first launch, or cannot be
     * parsed.
     */
    private JSONObject loadConfigurationFromCache() {
        try {
            FileInputStream inputStream = context.openFileInput(FNPFanzoneConfigFilename);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader reader = new BufferedReader(inputStreamReader);

            StringBuilder builder = new StringBuilder();

            String aux;

            while ((aux = reader.readLine()) != null) {
                builder.append(aux);
            }

            reader.close();
            inputStreamReader.close();
            inputStream.close();

            return new JSONObject(builder.toString());

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the whole cache file; errors are only logged, so the configuration held in memory
     * is still used.
     */
    private void writeConfigurationToCache( JSONObject json ) {
        try {
            FileOutputStream outputStream = context.openFileOutput(FNPFanzoneConfigFilename, Context.MODE_PRIVATE);
            OutputStreamWriter outputWriter = new OutputStreamWriter(outputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputWriter);

            bufferedWriter.write(json.toString());

            bufferedWriter.flush();
            bufferedWriter.close();
            outputWriter.close();
            outputStream.close();
        }catch (FileNotFoundException fnf ){
            Log.e("FNPFanzone", "Error writing data to Cache. File not found.");
        }catch ( IOException ioe ){
            Log.e("FNPFanzone", "Error writing data to Cache. I/O exception.");
        }
    }

    //Handle Background Processes
    private void increaseBackgroundProcessCount(){
        // Must be called before the job's asynchronous work starts, so the count cannot reach zero
        // while work is still queued.
        backgroundProcessCount++;
    }

    private void decreaseBackgroundProcessCount(){
        // When the count reaches zero only one handler is called: if the plain handler is set, the
        // return skips the versioned one.
        backgroundProcessCount--;
        if(  backgroundProcessCount == 0 && resultHandler != null ){
            resultHandler.handle(!backgroundProcessError );
            return;
        }
        if( backgroundProcessCount == 0 && resultHandlerWithVersion != null ){
            resultHandlerWithVersion.handleWithVersion(!backgroundProcessError, configDidChange);
        }
    }


    //Fanzone Config methods
    private void updateConfiguration(){
        // A debug server name stored in preferences replaces the normal remote path; otherwise the
        // path is built from the event group selector of the current configuration.
        increaseBackgroundProcessCount();
        String configpath = null;
        SharedPreferences prefs = context.getSharedPreferences("com.evmerel.Evmerel", Context.MODE_PRIVATE);
        String DebugServer = prefs.getString("debugServerPath", null);
        if(DebugServer != null){
            configpath = "http://debug-server.example/"+DebugServer+"/fanzone.json";
        }else{
            configpath = "https://storage.googleapis.com/static-config.example/appmanager/v1/event-group/" + getEventGroupSelector() + "/fanzone.json";
        }
        // The task runs off the main thread, and its onPostExecute continues the flow on the main
        // thread.
        new DownloadFanzoneConfigurationTask().execute(configpath);
    }

    private void cacheImages(){
        JSONObject appearance = getAppearanceConfiguration();
        if( appearance != null ) {
            String imageURL = appearance.optString(FNPFanzoneConfigKeyFanzoneSponsorHeaderImage);
            if (imageURL != null && imageURL.startsWith("https://")) {
                pendingDownloads++;
                increaseBackgroundProcessCount();
                DownloadImageTask dit = new DownloadImageTask();
                // getJSONObject returns the object stored inside configuration, so the task writes
                // its file path into the live configuration.
                dit.fanzoneConfigObject = getAppearanceConfiguration();
                dit.objectImageKey = FNPFanzoneConfigKeyFanzoneSponsorHeaderImage;
                dit.execute(imageURL);
            }

            imageURL = appearance.optString(FNPFanzoneConfigKeyFanzoneSponsorFooterImage);
            if (imageURL != null && imageURL.startsWith("https://")) {
                pendingDownloads++;
                increaseBackgroundProcessCount();
                DownloadImageTask dit = new DownloadImageTask();
                dit.fanzoneConfigObject = getAppearanceConfiguration();
                dit.objectImageKey = FNPFanzoneConfigKeyFanzoneSponsorFooterImage;
                dit.execute(imageURL);
            }

            imageURL = appearance.optString(FNPFanzoneConfigKeyFanzoneImage);
            if (imageURL != null && imageURL.startsWith("https://")) {
                pendingDownloads++;
                increaseBackgroundProcessCount();
                DownloadImageTask dit = new DownloadImageTask();
                dit.fanzoneConfigObject = getAppearanceConfiguration();
                dit.objectImageKey = FNPFanzoneConfigKeyFanzoneImage;
                dit.execute(imageURL);
            }

        }
        // Each element may have an icon and a sponsor image, and each of them is downloaded as a
        // separate task.
        ArrayList<JSONObject> fanzone = getFanzoneElements();
        if( fanzone != null ){
            for( JSONObject obj : fanzone ){
                String imageURL = obj.optString( FNPFanzoneConfigKeyIcon );
                if( imageURL != null && imageURL.startsWith("https://")) {
                    pendingDownloads++;
                    increaseBackgroundProcessCount();
                    DownloadImageTask dit = new DownloadImageTask();
                    // The element object is the one held in the configuration array, so rewriting
                    // its key changes the configuration itself.
                    dit.fanzoneConfigObject = obj;
                    dit.objectImageKey = FNPFanzoneConfigKeyIcon;
                    dit.execute(imageURL);
                }
                imageURL = obj.optString( FNPFanzoneConfigKeySponsorImage );
                if( imageURL != null && imageURL.startsWith("https://")) {
                    pendingDownloads++;
                    increaseBackgroundProcessCount();
                    DownloadImageTask dit = new DownloadImageTask();
                    dit.fanzoneConfigObject = obj;
                    dit.objectImageKey = FNPFanzoneConfigKeySponsorImage;
                    dit.execute(imageURL);
                }
            }
        }
    }

    private void updateEventCache(){
        // The whole event update counts as one job, and its callback lowers the count on success
        // and on failure.
        increaseBackgroundProcessCount();

        FNPEventController controller = FNPEventController.sharedInstance();
        controller.context = context;

        // Event updates
        controller.setEventGroupID( getEventGroupSelector());

        controller.updateEventCache(new FNPEventController.CacheUpdateHandler() {
            public void handle(FNPEventController.CacheUpdateErrorCode error) {
                if( error == FNPEventController.CacheUpdateErrorCode.DownloadsFinishedSuccessfully) {
                    Log.i("FNPFanzone", "Event Cache Update succeeded.");
                    SharedPreferences prefs = context.getSharedPreferences("com.evmerel.Evmerel", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stored as seconds since the epoch: for example, 1700000000123 ms becomes
                    // 1700000000.
                    editor.putLong( "lastEventCacheUpdate", System.currentTimeMillis()/1000);
                    editor.apply();
                }else{
                    Log.i("FNPFanzone", "Event Cache Update failed.");
                    backgroundProcessError = true;
                }

                decreaseBackgroundProcessCount();
            }
        });
    }
    //Public Config and load Methods

    JSONObject getClientConfiguration(){
        // These getters return null, never throw, when there is no configuration or the key is
        // missing.
        if( configuration == null )     return null;
        try {
            return configuration.getJSONObject(FNPFanzoneConfigKeyClient);
        }catch (JSONException jsonException){
            return null;
        }
    }

    /**
     * An empty array returns null rather than an empty list, as do a missing configuration, a
     * missing key and any entry that is not an object.
     */
    public ArrayList<JSONObject> getFanzoneElements(){
        Log.e ("FNPDebug","FNPDebug 2");
        if( configuration == null ) {
            Log.e ("FNPDebug","FNPDebug 3");
            return null;
        }

        Log.e ("FNPDebug","FNPDebug 4");
        try{
            JSONArray fanzone = configuration.getJSONArray(FNPFanzoneConfigKeyFanzone);
            if( fanzone.length() == 0 ) {
                return null;
            }
            // The list holds the same element objects that the configuration holds, so changes
            // made through the list change the configuration.
            ArrayList<JSONObject> result = new ArrayList<JSONObject>(fanzone.length());
            for (int i = 0; i < fanzone.length(); i++) {
                result.add(fanzone.getJSONObject(i));
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    JSONObject getAppearanceConfiguration(){
        if( configuration == null )     return null;
        try{
            return configuration.getJSONObject(FNPFanzoneConfigKeyAppearance);
        } catch (JSONException e) {
            return null;
        }
    }

    String getEventGroupSelector(){
        if( configuration == null )     return null;
        try {
            return configuration.getJSONObject(FNPFanzoneConfigKeyClient).getString(FNPFanzoneConfigKeyEventGroupSelector);
        }catch (JSONException jsonException){
            return null;
        }
    }

    String getAppSelector(){
        if( configuration == null )     return null;
        try {
            return configuration.getJSONObject(FNPFanzoneConfigKeyClient).getString(FNPFanzoneConfigKeyAppSelector);
        }catch (JSONException jsonException){
            return null;
        }
    }

    /**
     * On first call a random UUID is generated and saved under uuid; later calls return the saved
     * value. A stored empty string counts as absent.
     */
    String getDeviceID(){
        SharedPreferences prefs = context.getSharedPreferences("com.evmerel.Evmerel", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", "");
        if( uuid.isEmpty() ){
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uuid", uuid);
            editor.apply();
        }
        return uuid;
    }

    Bitmap loadFanzoneImage( String path ){
        if( path == null )      return null;
        if( path.startsWith( "https:")) return null;
        if( path.startsWith( "file:")){
            try {
                // strip the "file://" prefix to get the local file name
                InputStream imageStream = context.openFileInput(path.substring(7));
                try {
                    return BitmapFactory.decodeStream(imageStream);
                } finally {
                    imageStream.close();
                }
            }catch (Exception e){
                return null;
            }
        }
        int id = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
        if( id == 0 )   id = context.getResources().getIdentifier(path, "mipmap", context.getPackageName());
        if( id == 0 )   return null;
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    private class DownloadFanzoneConfigurationTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Only a connect timeout of five seconds is set.
                connection.setConnectTimeout(5 * 1000);
                connection.setUseCaches(false);

                StringBuilder configBuilder = new StringBuilder();

                // Any status below 400 is read as the configuration body.
                if( connection.getResponseCode() < 400 ) {
                    String aux;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    try {
                        while ((aux = reader.readLine()) != null) {
                            configBuilder.append(aux);
                        }
                    } finally {
                        reader.close();

                        connection.disconnect();
                    }

                    return configBuilder.toString();
                }else{
                    connection.disconnect();
                    Log.i("FNPFanzone", "No online Fanzone config found.");
                    return null;
                }
            } catch (MalformedURLException m) {
                Log.e("FNPFanzone", "Found invalid URL for configuration file.");
                return null;
            } catch (IOException i) {
                Log.e("FNPFanzone", "Could not open connection to download configuration file.");
                // Only this I/O failure marks the run as failed; a malformed URL and an error
                // status do not.
                backgroundProcessError = true;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result skips parsing, but images are still cached and the job count is still
            // lowered below.
            if (result != null) {
                try {
                    JSONObject onlineConfiguration = new JSONObject(result);
                    long onlineVersion = onlineConfiguration.getLong(FNPFanzoneConfigKeyVersion);
                    // For example, if the current version is 4 and the online version is 5, the
                    // online copy is cached and used and the change flag is set; a parse error is
                    // only logged and keeps the current copy.
                    long currentVersion = configuration.getLong(FNPFanzoneConfigKeyVersion);
                    if(  onlineVersion != currentVersion ){
                        Log.i("FNPFanzone", "Fanzone config updated.");
                        writeConfigurationToCache(onlineConfiguration);
                        configuration = onlineConfiguration;
                        configDidChange = true;
                        FNPAppearanceController.sharedInstance().updateConfiguration(context);
                    }else {
                        Log.i("FNPFanzone", "No updated Fanzone config found.");
                    }

                } catch (Exception e) {
                    Log.e("FNPFanzone", "Error parsing Fanzone config. " + e.getMessage());
                }
            }
            // The image jobs are added before this job is removed, so the count stays above zero
            // until the images finish.
            cacheImages();
            FNPAppearanceController.sharedInstance().updateConfiguration(context);
            decreaseBackgroundProcessCount();
        }
    }

    /**
     * fanzoneConfigObject and objectImageKey must be set before execute, because onPostExecute
     * writes the file path into that object under that key.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, String> {

        JSONObject fanzoneConfigObject;
        String objectImageKey;
        @Override
        protected String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5 * 1000);
                connection.setUseCaches(false);

                if( connection.getResponseCode() < 400 ) {
                    // The file is named after the last segment of the URL path, with any query
                    // excluded: a path of /img/logo.png is saved as logo.png, so URLs that end in
                    // the same name share one file.
                    String imageName = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
                    InputStream inputStream = connection.getInputStream();
                    try {
                        FileOutputStream outputStream = context.openFileOutput(imageName, Context.MODE_PRIVATE);
                        try {
                            // Copies the body in 4 KB chunks until read returns -1.
                            byte[] buffer = new byte[4096];
                            int n;
                            while ((n = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, n);
                            }
                        } finally {
                            outputStream.close();
                        }
                    } finally {
                        inputStream.close();

                        connection.disconnect();
                    }

                    return imageName;
                } else {
                    connection.disconnect();
                    return null;
                }
            } catch (MalformedURLException m) {
                Log.e("FNPFanzone", "Found invalid URL for configuration file.");
                return null;
            } catch (IOException i) {
                Log.e("FNPFanzone", "Could not open connection to download configuration file.");
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            // A failed download keeps its https address and is still counted as finished.
            if( result == null ){
                Log.i("FNPFanzone", "Error downloading image resource.");
            } else {
                try {
                    fanzoneConfigObject.put(objectImageKey, "file://" + result);
                } catch (Exception e) {
                    Log.i("FNPFanzone", "Error updating Configuration image resource.");
                }
            }

            pendingDownloads--;

            // The configuration is written only when the last counted download finishes, so the
            // cache gets every rewritten file path in one write.
            if( pendingDownloads == 0 ) {
                writeConfigurationToCache(configuration);
            }

            // The count is lowered after the cache write, so the handler runs only once the
            // rewritten paths are stored.
            decreaseBackgroundProcessCount();
        }
    }

}
