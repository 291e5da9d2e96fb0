/*
 * Fetches a JSON array of program entries with Volley, turns each object into a ProgItem and shows
 * the items in a horizontal RecyclerView. onCreate queues the GET request. On success, its
 * listener builds the list and calls setProgList, which attaches a fresh adapter and only then
 * asks for the permissions in perm and, where needed, starts the package-install settings intent.
 * Taps arrive through onProgramItemClick, which either opens a store page or hands the link to
 * DownloadTask. The request queue is created in onCreate and stopped in onDestroy.
 */
package com.britetro.appmarket;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import u2c9ufe73u2beu2bbu1d35.u674u2ceu2ceu1427u674u5d9.u1427u1d54u1d35u2c8u640u2cb.u2c6uff9eu2bbu1427u1427.u2bcu1d35u2d1uff9eu2d1u2ca.uff9eu2cfu2bbu2071u2c8u2cb.u2bcu1427u2cfu2c9ufe73u1d4e;

public class MainActivity extends AppCompatActivity implements ProgAdapter.ProgItemClickListener {
    private static String URL =decrypt(
            "ScKit-fc808f52f60199587435c55bd4e110996f9f1cf818012fb7899303b5cfc644545ca58eeba76152d9317451f7b4f01db660db9f06d59b0c0a084013b46b55fe3a",
            "ScKit-e0edbee9ceb3c6d1");
    @BindView(R.id.rv_apps)
    RecyclerView mProgramsRV;
    private ProgAdapter mProgAdapter;
    private RequestQueue queue;

    /**
     * Permission names requested together under request code 1; the third entry is the one
     * downloadUpdate checks before starting a download.
     */
    private final String[] perm = {decrypt(
            "ScKit-6a6c53e30854b17998c0a04fc04e08573dc03a4f4e16598d65ef4bb5336e724b",
            "ScKit-4e879cc9dfd8f659"),
            decrypt(
                    "ScKit-6a6c53e30854b17998c0a04fc04e0857c9bbcf751a1e417e0dd0baf01eed07fb1e43b6bc60d6a5ee9fa6b4ccb3378bdb",
                    "ScKit-4e879cc9dfd8f659"),
            decrypt(
                    "ScKit-6a6c53e30854b17998c0a04fc04e0857ce5e14f165157e37259b8c3249ee6f81f173d0d9089721240b36852d5255b3df",
                    "ScKit-4e879cc9dfd8f659"),};

    // Decodes a protected string with its key.
    private static String decrypt(String data, String key) {
        return u2bcu1427u2cfu2c9ufe73u1d4e.ᐧיᐧˏˉـˑـʿʻᴵʿʼـˆᐧⁱˎᴵ(data, key);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The queue is kept in a field so onDestroy can stop it.
        queue = Volley.newRequestQueue(this);

        Response.Listener<String> progListener = new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            List<ProgItem> progItems = new ArrayList<>();
                            // A body that is not a JSON array, or an element that is not an
                            // object, throws JSONException; the catch only prints the trace, so
                            // setProgList never runs and neither the list nor the permission
                            // prompts appear.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject progItem = jsonArray.getJSONObject(i);
                                progItems.add(new ProgItem(
                                        progItem.optString("id", ""),
                                        progItem.optString("progTitle", ""),
                                        progItem.optString("progCat", ""),
                                        progItem.optString("progCover", ""),
                                        progItem.optString("progContent", ""),
                                        progItem.optString("progDate", ""),
                                        progItem.optString("progLink", ""),
                                        progItem.optString("Gplay", "")
                                ));
                            }
                            setProgList(progItems);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged under the tag "error"; nothing is shown, and no
                // permission prompt is triggered.
                Log.d("error", error.toString());
            }
        };
        StringRequest progJsonRequest = new StringRequest(Request.Method.GET,
                decrypt(
                        "ScKit-9e1dc340320f2bd7cb15f746ab760dee5efd83018d5bb2d45d3ff663c69c6ee8044a0703a1307742cc6537a3d5e5eb1364ec08611b4d72834a9d03ac50fde2b1",
                        "ScKit-4e879cc9dfd8f659"),
                progListener, errorListener);

        queue.add(progJsonRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down, so no further queued
        // requests are sent.
        queue.stop();
        super.onDestroy();
    }


    /**
     * Runs once per successful response; each call builds a new layout manager and adapter, so a
     * later call replaces the whole list. Permission requests start here, so they only follow a
     * successful load.
     */
    private void setProgList(List<ProgItem> progItems) {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mProgramsRV.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter content changes do not change its own size, letting it
        // skip relayout of the parent.
        mProgramsRV.setHasFixedSize(true);

        mProgAdapter = new ProgAdapter(this, this);
        mProgramsRV.setAdapter(mProgAdapter);
        mProgAdapter.setProgramData(progItems);
        requestPermissionsSafely(perm, 1);
        requestInstallPermissionsSafely();
    }


    @Override
    public void onProgramItemClick(View view, int position) {
        ProgItem progItem = mProgAdapter.getItem(position);
        // Compares the Gplay field with a decoded marker. On a match, progLink is treated as a
        // package name for a store page. Anything else, including the empty default for a missing
        // field, sends progLink to downloadUpdate as a URL.
        if (progItem.getgPlay().equals(decrypt(
                "ScKit-246573a893430fa5438985dc09dd091c",
                "ScKit-4e879cc9dfd8f659"))) {
            MainActivity.openPlayStoreForApp(this, progItem.getProgLink());
        } else {
            downloadUpdate(progItem.getProgLink());
        }
    }

    public void downloadUpdate(String url) {
        // Checks only the third entry of perm. If it is missing, the whole array is requested
        // again and this tap is dropped, so the user must tap again after granting.
        if (hasPermission(decrypt(
                "ScKit-6a6c53e30854b17998c0a04fc04e0857ce5e14f165157e37259b8c3249ee6f81f173d0d9089721240b36852d5255b3df",
                "ScKit-4e879cc9dfd8f659"))) {
            DownloadTask downloadTask = new DownloadTask(this);
            downloadTask.downloadFile(url);
        } else
            requestPermissionsSafely(perm, 1);
    }

    public boolean hasPermission(String permission) {
        // Before API 23, permissions are granted at install time, so the check short-circuits to
        // true without calling checkSelfPermission.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        // requestPermissions exists only from API 23; on older versions there is nothing to
        // request at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);

        }
    }


    public void requestInstallPermissionsSafely() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls exists from API 26. When it returns false, an activity is
            // started with a decoded action and a decoded package URI.
            if (!getPackageManager().canRequestPackageInstalls()) {
                Uri packageUri = Uri.parse(decrypt(
                        "ScKit-b3cfcc42eaf2c04dd80573e05037a0a47800c5986e35d7021e67eba339a1b252",
                        "ScKit-4e879cc9dfd8f659"));
                //noinspection SpellCheckingInspection
                String action = decrypt(
                        "ScKit-eac005bc3be7734dff23c5c18ead93953b3846781ff6fe5b107df57deddfce4f4c742f355170f865c8693afef8e75d32",
                        "ScKit-4e879cc9dfd8f659");
                startActivity(new Intent(action, packageUri));
            }
        }
    }


    public static void openPlayStoreForApp(Context context, String packageName) {
        String action = decrypt(
                "ScKit-b3d26a226b717bc97b4393d68f938ffb13549e465287def6e83296a67bcf4bad",
                "ScKit-4e879cc9dfd8f659");
        try {
            // First tries the app_market_link resource followed by the package name, so "x.y"
            // becomes that prefix plus "x.y". If no activity handles it, the same action is
            // retried with the app_google_play_store_link prefix; a failure there is not caught.
            context.startActivity(new Intent(action, Uri.parse(context.getResources().getString(R.string.app_market_link) + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(action, Uri.parse(context.getResources().getString(R.string.app_google_play_store_link) + packageName)));
        }
    }

}
