/*
 * Polls the token URLs supplied by the event controller every five seconds until one yields a
 * token whose end has not passed. It then stops polling and schedules itself to re-evaluate the
 * state at the token's start and end. The background task also measures how far the device clock
 * is from the server's Date header, and every start, end and picking comparison uses the corrected
 * time in seconds. State is Fanbingo while a token runs and returns to Listening, with polling
 * resumed, once it ends.
 */
package com.evmerel.Evmerel;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FNPNetworkLiveController extends FNPLiveController {
    
    private static FNPNetworkLiveController sharedInstance = null;
    
    private static final int SERVER_TIMEOUT = 5000;
    private static final long SERVER_INTERVAL = 5000;
    
    /**
     * Position in the token URL list of the URL that supplied the active token, -1 when there is
     * none; both data index getters return it.
     */
    private int networkDataIndex = -1;
    private JSONObject activeFanbingo = null;
    
    /**
     * updateScheduled keeps at most one delayed updateState pending; timerEnabled tells the
     * polling runnable whether to post itself again.
     */
    private boolean updateScheduled = false;
    private boolean timerEnabled = false;
    
    long startDate;
    long stopDate;
    /**
     * Besides storing the value, announces a "startDate" property change on the main thread;
     * setStopDate only stores its value and notifies nobody.
     */
    void setStartDate(long value) {
        final long oldDate = this.startDate;
        final long newDate = value;
        this.startDate = value;
        // dispatch change notification to the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                FNPNetworkLiveController.this.changes.firePropertyChange("startDate", oldDate, newDate);
            }
        };
        mainHandler.post(myRunnable);
    }
    void setStopDate(long value) {
        this.stopDate = value;
    }
    
    private static final String FNPFanbingoTokenKeyStart   = "start";
    private static final String FNPFanbingoTokenKeyStop    = "end";
    private static final String FNPFanbingoTokenKeyPicking = "picking";
    
    static FNPNetworkLiveController sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FNPNetworkLiveController();
        }
        return sharedInstance;
    }
    
    private FNPNetworkLiveController() { super(); }
    
    public void purge() {
        sharedInstance = null;
    }
    
    /**
     * When a token is already held, the state is re-evaluated directly instead of polling again.
     */
    public void startListening() {
        if (activeFanbingo == null) {
            enableServerTimer();
        }
        else {
            updateState();
        }
    }
    
    /**
     * Cancels polling and any pending timed update, and clears updateScheduled so a later start
     * can schedule again; the held token is kept.
     */
    public void stopListening() {
        disableServerTimer();
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler = null;
        }
        updateScheduled = false;
        setState(EvmerelState.Undefined);
    }
    
    int getLiveType() {
        return 0;
    }
    
    int getLiveIndex1() {
        return -1;
    }
    
    int getLiveIndex2() {
        return -1;
    }
    
    int getFanbingoDataIndex() {
        return networkDataIndex;
    }
    
    int getLightshowDataIndex() {
        return networkDataIndex;
    }
    
    /**
     * Compares the corrected current second with the token's start, picking and end values; with
     * start 100, picking 160 and end 200, the time 90 gives 0, 150 gives 1, 170 gives 4 and 210
     * gives 0. A token lacking any of the three keys gives 0.
     */
    int getFanbingoPhase() {
        if (activeFanbingo == null) {
            return 0;
        }
        try {
            long start = activeFanbingo.getLong(FNPFanbingoTokenKeyStart);
            long stop = activeFanbingo.getLong(FNPFanbingoTokenKeyStop);
            long picking = activeFanbingo.getLong(FNPFanbingoTokenKeyPicking);
            
            long currentDate = (System.currentTimeMillis() - deviceClockOffset) / 1000;
            
            if (currentDate < start) {
                return 0;
            }
            if (currentDate < picking) {
                return 1;
            }
            else if (currentDate < stop) {
                return 4;
            }
            else {
                return 0;
            }
        }
        catch (JSONException e) {
            return 0;
        }

    }
    
    void stopTimecode() {
    }
    
    @Override
    public float getTimecode() {
        return 0;
    }
    
    // internal methods
    void updateState() {
        // Re-evaluates the held token. Before its start it only schedules a call at the start;
        // during it, it schedules a call at the end and sets Fanbingo; after it, it drops the
        // token, restarts polling if needed and sets Listening. With no token, only the start and
        // stop dates are reset to 0.
        Log.d("DEBUG", "UPDATE STATE");

        // Cleared first so the scheduling below can post the next call, since this method is also
        // what the previous delayed call runs.
        updateScheduled = false;
        
        if (FNPEventController.sharedInstance().getLiveController() == null) {
            Log.d("DEBUG", "OOPS");
            return;
        }
        
        if (activeFanbingo == null) {
            setStartDate(0);
            setStopDate(0);
            return;
        }
        
        try {
            long start = activeFanbingo.getLong(FNPFanbingoTokenKeyStart);
            long stop = activeFanbingo.getLong(FNPFanbingoTokenKeyStop);
            
            // Subtracting the measured offset turns the device clock into server time before
            // milliseconds are cut to whole seconds.
            long currentDate = (System.currentTimeMillis() - deviceClockOffset) / 1000;
            
            setStartDate(start);
            setStopDate(stop);
            
            if (currentDate < start) {
                updateState(start-currentDate);
            }
            else if (currentDate < stop) {
                updateState(stop-currentDate);
                setState(EvmerelState.Fanbingo);
            }
            else {
                activeFanbingo = null;
                networkDataIndex = -1;
                if (!timerEnabled) {
                    enableServerTimer();
                }
                setState(EvmerelState.Listening);
                
                
            }
            
            
        }
        catch (JSONException e) {
            
        }
    }
    
    private Handler updateHandler;
    
    /**
     * Posts one delayed updateState, skipping the request when one is already pending; start 1000
     * and current 990 schedule a call in 10 s. The handler binds to the calling thread's looper
     * and is kept so stopListening can cancel it.
     */
    private void updateState (long seconds) {
        if (updateScheduled) {
            return;
        }
        // Once we reach the next state, update again
        Handler h = new Handler();
        updateHandler = h;
        Runnable r = new Runnable() {
            public void run() {
                FNPNetworkLiveController.this.updateState();
            }
        };
        updateScheduled = true;
        h.postDelayed(r, (seconds) * 1000);
        
    }
    
    private Handler serverUpdateHandler;
    /**
     * Each run starts one token fetch and reposts itself after SERVER_INTERVAL while the timer is
     * enabled; removing the callbacks and clearing the handler ends the chain.
     */
    private Runnable serverUpdateRunnable = new Runnable() {
        public void run() {
            new NetworkFanbingoTask().execute();
            
            if ((serverUpdateHandler != null) && timerEnabled) {
                serverUpdateHandler.postDelayed(this, SERVER_INTERVAL);
            }
        }
    };
    private void enableServerTimer() {
        // Returning when a handler already exists keeps a second polling chain from running beside
        // the first.
        if (serverUpdateHandler != null) {
            return;
        }
        serverUpdateHandler = new Handler();
        serverUpdateHandler.post(serverUpdateRunnable);
        timerEnabled = true;
    }
    
    private void disableServerTimer() {
        if (serverUpdateHandler != null) {
            serverUpdateHandler.removeCallbacks(serverUpdateRunnable);
            serverUpdateHandler = null;
        }
        timerEnabled = false;
    }
    
    /**
     * Milliseconds by which the device clock runs ahead of the server, as measured by the last
     * response that carried a Date header; 0 until then.
     */
    private long deviceClockOffset;
    
    private class NetworkFanbingoTask extends AsyncTask<String, Void, String> {
        
        long requestTimestamp = 0;
        long responseTimestamp = 0;
        final long maximumClockSkew = 60000;
        
        int currentIndex = -1;

        /**
         * Tries the URLs in order and returns the body of the first that answers with a code below
         * 400. An IO error moves on to the next URL, while a malformed URL or too large a clock
         * skew ends the round with null. Without a live controller, polling is stopped on the main
         * thread instead.
         */
        protected String doInBackground(String... nothings) {
            // stop server timer if there is no event loaded
            if (FNPEventController.sharedInstance().getLiveController() == null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        disableServerTimer();
                    }
                });
                return null;
            }
            String[] tokenURLs = FNPEventController.sharedInstance().getActiveEventNetworkFanbingoTokenURLs();
            if (tokenURLs == null) {
                return null;
            }
            
            for (int i = 0; i < tokenURLs.length; i++) {
                HttpURLConnection urlConnection = null;
                try {
                    // set a timestamp before the request
                    requestTimestamp = System.currentTimeMillis();
                    
                    // This timestamp and the one taken after the response bracket the round trip
                    // used in the skew estimate.
                    URL url = new URL(tokenURLs[i]);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(SERVER_TIMEOUT);
                    urlConnection.setUseCaches(false);
                    
                    StringBuilder sb = new StringBuilder();
                    if (urlConnection.getResponseCode() < 400) {
                        // set a timestamp after the server response
                        responseTimestamp = System.currentTimeMillis();
                        
                        // A missing Date header yields 0, which skips both the skew check and the
                        // offset update. With a request at 1000, a response at 1400 and a server
                        // Date of 1100, the skew is (1400 − 1100) − 400/2 = 100 ms; a result above
                        // 60000 ends the round.
                        long serverDate = urlConnection.getHeaderFieldDate("Date", 0);
                        
                        // Note: the following assumes request/response latency is symmetric
                        long timeSkew = (responseTimestamp - serverDate) - ((responseTimestamp - requestTimestamp) / 2);
                        if (serverDate > 0 && timeSkew > maximumClockSkew) {
                            Log.e("FNPLiveController" ,"Device Clock is out of sync.");
                            return null;
                        }
                        if (serverDate > 0) {
                            FNPNetworkLiveController.this.deviceClockOffset = timeSkew;
                        }
                        
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        
                        String readLine;
                        while ((readLine = in.readLine()) != null) {
                            sb.append(readLine);
                        }
                        
                        in.close();
                        urlConnection.disconnect();
                        
                        // Records which URL answered, so onPostExecute can store it as the data
                        // index.
                        currentIndex = i;
                        
                        return sb.toString();
                    }
                }
                catch (MalformedURLException e) {
                    Log.e("FNPLiveController" ,"Found invalid URL for Token file.");
                    return null;
                }
                catch (IOException e) {
                    Log.e("FNPLiveController" ,"No token file for " + tokenURLs[i]);
                }
                finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
            
            return null;
        }
        
        /**
         * Runs on the main thread after the fetch. A token whose end is not after the corrected
         * current second is logged and ignored, so polling continues; a valid one becomes the
         * active token, stops polling and is evaluated at once by updateState.
         */
        protected void onPostExecute(String result) {
            if (result == null) {
                return;
            }
            
            try {
                JSONObject dict = new JSONObject(result);
                
                long stop = dict.getLong(FNPFanbingoTokenKeyStop);
                // A token without a start cannot be scheduled, so it is rejected like an unreadable one.
                dict.getLong(FNPFanbingoTokenKeyStart);
                long currentDate = (System.currentTimeMillis() - deviceClockOffset) / 1000;
                
                if (currentDate >= stop) {
                    Log.e("FNPEventController", "Expired Token file found.");
                }
                else {
                    activeFanbingo = dict;
                    networkDataIndex = currentIndex;
                    Log.e("FNPEventController", "Valid Token file found.");
                    disableServerTimer();
                    updateState();
                }
            }
            catch (JSONException e) {
                Log.e("FNPEventController", "Error parsing Fanbingo token file" + e.getMessage());
            }
        }
    }
}
