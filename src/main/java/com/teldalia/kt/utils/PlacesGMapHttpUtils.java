/*
 * Builds a Google Places web-service URL from a numeric request type and two caller strings,
 * fetches it once on a new background thread, and hands the parsed result to a SearchGMapListener.
 * The constructor chooses the URL and starts the request at once, so creating an instance is the
 * whole call. fetchUrl then reads the body and uses the same requestType to pick one of three
 * parsers. The parsers map the JSON with Gson into the loc.data classes and call the listener on
 * that worker thread, not the main thread, so a listener that touches views must post to the UI
 * itself.
 */
package com.teldalia.kt.utils;

import android.content.Context;

import com.teldalia.kt.loc.data.LatLngGoogleData;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PlacesGMapHttpUtils {
    private SearchGMapListener listener;
    /**
     * Appended last to every URL built in the constructor.
     */
    private String apiKeySuffix = "&key=YOUR_API_KEY";

    /**
     * Autocomplete endpoint, used for request type 3; the two nearby-search URLs share one
     * endpoint and differ only in the types parameter the constructor adds.
     */
    public static String urlNearbyKey = Utils.getMapApiUrlStr() + "maps/api/place/autocomplete/json?";
    public static String urlNearbyHome = Utils.getMapApiUrlStr() + "maps/api/place/nearbysearch/json?";
    public static String urlNearbySchool = Utils.getMapApiUrlStr() + "maps/api/place/nearbysearch/json?";
    public static String urlLatLng = Utils.getMapApiUrlStr() + "maps/api/place/details/json?placeid=";

    /**
     * Request type codes passed to the constructor; each one selects both the URL that is built
     * and the parser run on the response.
     */
    public static int urlObjectNearbyKey = 3;
    public static int urlObjectNearbyHome = 1;
    public static int urlObjectNearbySchool = 2;
    public static int urlObjectLatLng = 4;

    /**
     * Set once in the constructor and read later on the worker thread to pick the parser.
     */
    private int requestType;
    private String requestUrl = "";


    /**
     * param1 is the search text for types 1 to 3 and the place id for type 4; param2 is the
     * location for types 1 to 3 and is unused for type 4. Both go into the URL as given, without
     * encoding, and context is not used here.
     */
    public PlacesGMapHttpUtils(Context context, int requestType, String param1, String param2, SearchGMapListener listener) throws Throwable {
        this.listener = listener;
        this.requestType = requestType;

        // Autocomplete searches with radius=10000 around the location and the nearby searches with
        // radius=5000; a type outside 1 to 4 leaves the URL empty.
        if (requestType == urlObjectNearbyKey) {
            requestUrl = urlNearbyKey + "input=" + param1 + "&location=" + param2 + "&radius=10000" + apiKeySuffix;
        } else if (requestType == urlObjectNearbyHome) {
            requestUrl = urlNearbyHome + "location=" + param2 + "&types=establishment&radius=5000&query=" + param1 + apiKeySuffix;
        } else if (requestType == urlObjectNearbySchool) {
            requestUrl = urlNearbySchool + "location=" + param2 + "&types=school&radius=5000&query=" + param1 + apiKeySuffix;
        } else if (requestType == urlObjectLatLng) {
            requestUrl = urlLatLng + param1 + apiKeySuffix;
        }

        requestUrl = requestUrl.toString().trim();
        if (requestUrl != null && requestUrl != "") {
            fetchUrl(requestUrl);
        }
    }

    public interface SearchGMapListener {
        void onPredictionResults(List<PlacesGoogleData> results);
        void onNearbyResults(List<NearByGoogleData> results);
        void onLatLngResult(LatLng results);
    }

    /**
     * Starts a fresh thread for each instance. On a non-200 status or an IOException the builder
     * stays empty and that empty string still goes to the parser, so Gson yields null: prediction
     * and nearby callers receive an empty list, while a place-details caller receives no callback.
     */
    private void fetchUrl(final String url) {
        new Thread(new Runnable() {
            public void run() {
                StringBuilder sb = new StringBuilder();
                try {
                    URL getUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set here; reading the body has no timeout of its
                    // own.
                    conn.setConnectTimeout(6 * 1000);

                    int code = conn.getResponseCode();
                    if (code == 200) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn
                                .getInputStream()));
                        String line = "";
                        // readLine drops the line breaks, so the lines are joined directly into
                        // one JSON string.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Types 1 and 2 share parseNearby because both call the nearby-search endpoint.
                if (requestType == urlObjectNearbyKey) {
                    parsePredictions(sb.toString());
                } else if (requestType == urlObjectNearbyHome) {
                    parseNearby(sb.toString());
                } else if (requestType == urlObjectNearbySchool) {
                    parseNearby(sb.toString());
                } else if (requestType == urlObjectLatLng) {
                    parseLatLng(sb.toString());
                }
            }
        }).start();
    }

    /**
     * Reports only the place's geometry location. If result is missing, no callback is made; a
     * missing geometry or location throws, is logged, and also gives no callback.
     */
    private void parseLatLng(String result) {
        try {
            Gson gson = new Gson();
            // Every space in the body is removed before parsing, including spaces inside string
            // values.
            result = result.replace(" ", "").toString().trim();
            LatLngGoogleData placesData = gson.fromJson(result, LatLngGoogleData.class);
            if (placesData != null && placesData.result != null) {
                listener.onLatLngResult(new LatLng(placesData.result.geometry.location.lat, placesData.result.geometry.location.lng));
            }
        } catch (Exception e) {
            Log.e("PlacesGMapHttpUtils", e.toString());
        }
    }

    /**
     * Keeps only results that have name, vicinity and place_id all set; for example, three results
     * where one lacks vicinity give a list of two. The listener gets the list, possibly empty,
     * unless parsing throws.
     */
    private void parseNearby(String result) {
        List<NearByGoogleData> list = new ArrayList<>();
        list.clear();
        try {
            Gson gson = new Gson();
            result = result.replace(" ", "").toString().trim();
            NearByGoogleData placesData = gson.fromJson(result, NearByGoogleData.class);
            if (placesData != null && placesData.results != null && placesData.results.size() > 0) {
                for (int i = 0; i < placesData.results.size(); i++) {
                    if (placesData.results.get(i).name != null && placesData.results.get(i).vicinity != null && placesData.results.get(i).place_id != null) {
                        list.add(new NearByGoogleData(placesData.results.get(i).name, placesData.results.get(i).vicinity, placesData.results.get(i).place_id));
                    }
                }
            }
            listener.onNearbyResults(list);
        } catch (Exception e) {
            Log.e("PlacesGMapHttpUtils", e.toString());
        }
    }

    /**
     * For each prediction, the second field is all term values joined with no separator: terms
     * "Main" and "Street" give "MainStreet".
     */
    private void parsePredictions(String result) {
        List<PlacesGoogleData> list = new ArrayList<>();
        list.clear();
        try {
            Gson gson = new Gson();
            result = result.replace(" ", "").toString().trim();
            PlacesGoogleData placesData = gson.fromJson(result, PlacesGoogleData.class);
            if (placesData != null && placesData.predictions != null && placesData.predictions.size() > 0) {
                for (int i = 0; i < placesData.predictions.size(); i++) {
                    String dis = "";
                    for (int j = 0; j < placesData.predictions.get(i).terms.size(); j++) {
                        dis = dis + placesData.predictions.get(i).terms.get(j).value;
                    }
                    list.add(new PlacesGoogleData(placesData.predictions.get(i).description, dis, placesData.predictions.get(i).place_id));
                }
            }
            // Called with an empty list when there are no predictions; an exception while parsing
            // is logged instead, and the callback is skipped.
            listener.onPredictionResults(list);
        } catch (Exception e) {
            Log.e("PlacesGMapHttpUtils", e.toString());
        }
    }
}
