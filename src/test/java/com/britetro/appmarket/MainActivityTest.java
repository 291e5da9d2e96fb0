/*
 * Robolectric tests that run MainActivity against a local HTTP server serving stubs/store on port
 * 8765. The server starts once per class, and before each test the activity opens on
 * programs.json, with the file's URL stored under a system property. The main looper is then
 * pumped until list rows appear. The tests check the shown titles and the permission request, that
 * a non-JSON reply leaves no adapter, that Play entries open a market URI or fall back to the web
 * store, and that an APK entry asks for permission first and then delivers a byte-identical
 * download to the installer.
 */
package com.britetro.appmarket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileInputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ShadowActivity shadow;
    private RecyclerView list;

    // The stand-in store, ready once it prints.
    @BeforeClass
    public static void startStore() throws Exception {
        // -u keeps output unbuffered so the startup line reaches the pipe at once; -b binds to
        // loopback only.
        Process store = new ProcessBuilder("python3", "-um", "http.server", "-b", "127.0.0.1", "-d", "stubs/store", "8765").start();
        Runtime.getRuntime().addShutdownHook(new Thread(store::destroy));
        // Blocks until the server writes its first byte, which happens once it is listening.
        store.getInputStream().read();
    }

    // Opens the app on a file of the stand-in store.
    private void launch(String file) throws InterruptedException {
        System.setProperty("ScKit-9e1dc340320f2bd7cb15f746ab760dee5efd83018d5bb2d45d3ff663c69c6ee8044a0703a1307742cc6537a3d5e5eb1364ec08611b4d72834a9d03ac50fde2b1",
                "http://127.0.0.1:8765/" + file);
        activity = Robolectric.setupActivity(MainActivity.class);
        shadow = shadowOf(activity);
        list = activity.findViewById(R.id.rv_apps);
        await(() -> list.getChildCount() > 0);
    }

    // Runs the main looper while Volley or a download works.
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds; after that it returns anyway and the
        // callers' assertions report the timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Idling the main looper delivers posted network responses and onPostExecute
            // callbacks.
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void openStore() throws Exception {
        // Runs before every test, so badJsonShowsNoList launches twice and its second launch
        // replaces these fields.
        launch("programs.json");
    }

    private Intent tap(int position) {
        // Clearing first means the returned intent comes from this click only.
        shadow.clearNextStartedActivities();
        list.getChildAt(position).performClick();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void showsStoreListThenAsksForPermissions() {
        String shown = ((TextView) list.getChildAt(0)).getText() + ", " + ((TextView) list.getChildAt(1)).getText();
        System.out.println(shown);
        assertEquals("Notes, Sample", shown);
        // The activity is expected to request three permissions on start.
        assertEquals(3, shadow.getLastRequestedPermission().requestedPermissions.length);
        assertNotNull(shadow.getNextStartedActivity());
    }

    @Test
    public void badJsonShowsNoList() throws Exception {
        // No rows ever appear here, so the await in launch runs its full time limit.
        launch("sample.apk");
        assertNull(list.getAdapter());
    }

    @Test
    public void playStoreItemOpensMarketAppElseWebStore() {
        Intent market = tap(0);
        assertEquals("market://details?id=com.example.notes", market.getDataString());
        Intent web = new Intent(market.getAction(), Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // URI fails and the test expects a fallback to the registered web URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web.getData(), tap(0).getData());
    }

    @Test
    public void apkItemAsksForPermissionThenDownloadsAndOpensInstaller() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        tap(1);
        // A tap without the permissions must produce a new permission request instead of a
        // download.
        assertNotSame(asked, shadow.getLastRequestedPermission());
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        tap(1);
        // The download runs on a background task, so the looper is pumped until the installer
        // intent is posted.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent installer = shadow.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The saved file is read back through the FileProvider URI and compared byte for byte with
        // the served file.
        assertArrayEquals(new FileInputStream("stubs/store/sample.apk").readAllBytes(),
                activity.getContentResolver().openInputStream(installer.getData()).readAllBytes());
    }
}
