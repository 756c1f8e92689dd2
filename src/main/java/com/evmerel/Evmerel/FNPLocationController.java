/*
 * Looks up the device position once and records it in the app's private shared preferences.
 * updateLocation checks airplane mode and provider availability, then asks the LocationManager for
 * a single fine fix; the callback stores latitude, longitude and whether the fix lies within 150
 * metres of a fixed reference point. Whenever no fix can be requested, the three stored keys are
 * removed instead. locationUpdatePending stays true from the request until the callback or the
 * unavailable path clears it, so callers can poll it.
 */
package com.evmerel.Evmerel;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class FNPLocationController {
    
    /**
     * Keys under which the last fix is stored, as two floats and a boolean; all three are written
     * together and removed together.
     */
    public static final String EvmerelSharedPreferencesKeyLocationLatitude        = "location_latitude";
    public static final String EvmerelSharedPreferencesKeyLocationLongitude       = "location_longitude";
    public static final String EvmerelSharedPreferencesKeyLocationInStadium       = "location_in_stadium";
    
    private Context context = null;
    
    public Boolean                  locationUpdatePending = false;
    
    public FNPLocationController(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * Before API 23 permissions are granted at install time, so the run-time check applies only to
     * newer versions.
     */
    public boolean hasLocationPermission() {
        return (Build.VERSION.SDK_INT < 23 || (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED));
    }
    
    public void updateLocation() {
        if (context == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
        // Before API 17 the airplane setting is read from Settings.System, and from API 17 on from
        // Settings.Global; a missing value defaults to 0, meaning off.
        boolean isAirplaneMode = (Build.VERSION.SDK_INT < 17) ? Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0 : Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (isAirplaneMode) {
            Log.i("FNPLocationController", "Location not available. Airplane Mode.");
            locationUnavailable();
            return;
        }
        
        // A fix needs either GPS or network positioning; with both disabled, the stored values are
        // cleared rather than left stale.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {  // no location available
            Log.i("FNPLocationController", "Location not available. Location Services disabled.");
            this.locationUnavailable();
            return;
        }
        
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                
                // Fixed reference point for the range test; distanceTo gives metres, so a fix 120
                // m away stores true and one 200 m away stores false.
                Location stadiumLocation = new Location("Manual");
                stadiumLocation.setLatitude(46.798524);
                stadiumLocation.setLongitude(9.826283);
                
                // distance is less than 150m
                Boolean isInStadium = (location.distanceTo(stadiumLocation) < 150.0);
                
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.evmerel.Evmerel", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putFloat(EvmerelSharedPreferencesKeyLocationLatitude, (float)location.getLatitude());
                editor.putFloat(EvmerelSharedPreferencesKeyLocationLongitude, (float)location.getLongitude());
                editor.putBoolean(EvmerelSharedPreferencesKeyLocationInStadium, isInStadium);
                editor.apply();
                
                locationUpdatePending = false;
            }
            
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            
            }
            
            @Override
            public void onProviderEnabled(String s) {
            
            }
            
            @Override
            public void onProviderDisabled(String s) {
            
            }
        };
        
        try {
            // Set before the request so that a polling caller sees the update as pending. A
            // SecurityException from a missing permission resets it through locationUnavailable,
            // and a null looper delivers the callback on the calling thread's looper.
            locationUpdatePending = true;
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            manager.requestSingleUpdate(criteria, locationListener, null);
        }
        catch (SecurityException e) {
            Log.i("EvmerelActivity", "Location not available. Not allowed.");
            locationUnavailable();
        }
    }
    
    /**
     * Removes all three stored keys so readers can tell that no current position is known.
     */
    private void locationUnavailable() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.evmerel.Evmerel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(EvmerelSharedPreferencesKeyLocationLatitude);
        editor.remove(EvmerelSharedPreferencesKeyLocationLongitude);
        editor.remove(EvmerelSharedPreferencesKeyLocationInStadium);
        editor.apply();
        locationUpdatePending = false;
    }
    
}
