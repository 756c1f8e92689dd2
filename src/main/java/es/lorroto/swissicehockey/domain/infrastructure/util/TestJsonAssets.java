/*
 * Loads JSON fixtures bundled as app assets. The named getters read a whole asset into a String
 * through loadStringFromAsset, which returns null on an IOException. getMockFromUrl picks an asset
 * by keywords found in a URL and returns an open Reader over it.
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import android.content.res.AssetManager;

import es.lorroto.swissicehockey.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class TestJsonAssets {
    public final static String TAG = TestJsonAssets.class.getSimpleName();

    public static String getGameCenterJson(AssetManager am) {
        return loadStringFromAsset(am, "TestGameCenter.json");
    }

    public static String getTestNewsJson(AssetManager am) {
        return loadStringFromAsset(am, "TestNews.json");
    }

    public static String getTestSocialJson(AssetManager am) {
        return loadStringFromAsset(am, "TestNewsSocial.json");
    }

    public static String getTestAds(AssetManager am) {
        return loadStringFromAsset(am, "TestAds.json");

    }

    public static String loadStringFromAsset(AssetManager am, String filename) {

        InputStream input;
        try {
            input = am.open(filename);

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[ input.available() ];
            // The buffer size from available() is treated as the asset's full length, and a single
            // read call fills it.
            input.read(buffer);
            input.close();

            // Convert the buffer into a string.
            String text = new String(buffer, "UTF-8");

            return text;
        } catch (final IOException e) {
            Logg.e(TAG, "ERROR reading asset " + filename);
            e.printStackTrace();
            return null;
        }
    }

    public static Reader getMockFromUrl(String url) throws IOException {
        // Matching ignores case because the URL is upper-cased first; the checks run in order and
        // the first hit wins, so a URL containing both gamecenter and gamedetails maps to
        // jsonGameCenter.json.
        String str = url.toUpperCase();
        BufferedReader br;
        if (str.contains("GAMECENTER")) {
            // The returned reader stays open and belongs to the caller, who must close it.
            br = new BufferedReader(new InputStreamReader(App.getAppContext().getAssets().open("jsonGameCenter.json")));
            return br;
        }else if (str.contains("TEAMPLAYERDETAILS")) {
            br = new BufferedReader(new InputStreamReader(App.getAppContext().getAssets().open("jsonPlayerOverview.json")));
            return br;
        }else if (str.contains("TEAMOVERVIEW")) {
            br = new BufferedReader(new InputStreamReader(App.getAppContext().getAssets().open("jsonTeamOverview.json")));
            return br;
        }else if (str.contains("GAMEDETAILS")) {
            br = new BufferedReader(new InputStreamReader(App.getAppContext().getAssets().open("jsonMatchDetails.json")));
            return br;
        }else if (str.contains("TEAMPLAYERSLIST")) {
            br = new BufferedReader(new InputStreamReader(App.getAppContext().getAssets().open("jsonTeamPlayersList.json")));
            return br;
        }
        // A URL with no known keyword gives null, while a keyword whose asset is missing makes
        // open throw IOException.
        return null;
    }
}
