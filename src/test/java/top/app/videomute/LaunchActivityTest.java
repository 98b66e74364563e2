/*
 * Drives the launch screen under Robolectric: each test builds it through launch(), clicks its
 * buttons or feeds it a picker result, and reads back what it started, toasted, stored or wrote to
 * the cache. Media store rows come from addVideo, and pick does the picker round trip, returning
 * whatever the screen starts next. Network state, the stored counter and the cached ffmpeg file
 * are set before launch, because the screen reads them while it is created.
 */
package top.app.videomute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** The launch screen, with the permission prompt that it opens taken off the started list. */
    private LaunchActivity launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /**
     * Both clicks of the start button go through this check, so each path is held to the same pick
     * intent and request code.
     */
    private void assertPicker(Intent intent, int requestCode) {
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals(2, requestCode);
    }

    /** The gallery's part: a video named name in the media store. */
    private Uri addVideo(Context context, String name) {
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
    }

    /**
     * Reads the DATA column of the inserted row; moveToFirst is assumed to find that row.
     */
    private String pathOf(Context context, Uri video) {
        Cursor cursor = context.getContentResolver().query(video, new String[]{MediaStore.Video.Media.DATA},
                null, null, null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    /** Picks the video through the start button and returns the activity that the pick starts. */
    private Intent pick(LaunchActivity activity, Uri video) {
        activity.findViewById(R.id.start).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The pick intent is answered with RESULT_OK and the video's Uri, which the screen
        // receives as its activity result; what it starts next, or null, is returned.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video));
        return shadow.getNextStartedActivity();
    }

    @Test
    public void launchRequestsPermissionsAndReinstallsFfmpeg() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File ffmpeg = new File(context.getCacheDir(), "ffmpeg");
        // A 3-byte file sits in the cache before launch, so a length equal to the host's ffmpeg
        // proves the file was rewritten.
        Files.write(ffmpeg.toPath(), "old".getBytes());
        LaunchActivity activity = launch();

        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The start button's layout is pushed down by a quarter of the screen height, e.g. 400 px
        // on a 1600 px display.
        assertEquals(height / 4, activity.findViewById(R.id.startbuttonlayout).getPaddingTop());
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A first launch raises the stored counter from its default 0 to 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("counter", 0));
        assertEquals(new File("/usr/bin/ffmpeg").length(), ffmpeg.length());
        assertTrue(ffmpeg.canExecute());
        // With the network up, the screen holds the shared item list itself.
        assertSame(VideoItem.getItems(), activity.mediaItems);
    }

    @Test
    public void cachedFfmpegIsKeptOnceTheCounterIsRaised() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("counter", 1).commit();
        File ffmpeg = new File(context.getCacheDir(), "ffmpeg");
        Files.write(ffmpeg.toPath(), "old".getBytes());
        launch();

        // Here the existing 3-byte file is kept, while the first test overwrote one, so the
        // reinstall depends on the counter being 0 rather than on the file being absent.
        assertEquals(3, ffmpeg.length());
    }

    @Test
    public void startButtonOpensThePickerAfterTheAdAndThenAtOnce() {
        LaunchActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);

        // The first click goes through the interstitial, whose show() clears its loaded flag and
        // calls onAdClosed at once, so the picker is expected from that callback.
        activity.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult afterAd = shadow.getNextStartedActivityForResult();
        assertPicker(afterAd.intent, afterAd.requestCode);

        // The ad is no longer loaded, so this click must reach the picker directly.
        activity.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult atOnce = shadow.getNextStartedActivityForResult();
        assertPicker(atOnce.intent, atOnce.requestCode);
    }

    @Test
    public void pickedVideoOpensTheEditor() {
        LaunchActivity activity = launch();
        Uri video = addVideo(activity, "clip.mp4");
        // Registering a frame for the row's file path lets the pick pass the frame check that
        // noframe.mp4 fails below.
        ShadowMediaMetadataRetriever.addFrame(pathOf(activity, video), 1500,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        Intent editor = pick(activity, video);

        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the file path from the media store, not the content Uri.
        assertEquals(pathOf(activity, video), editor.getStringExtra("videopath"));
    }

    @Test
    public void pickedVideoIsRefusedByItsExtensionOrWithoutAFrame() {
        LaunchActivity activity = launch();

        // The extension check is case-sensitive: .Mp4 is refused and nothing is started.
        assertNull(pick(activity, addVideo(activity, "clip.Mp4")));
        assertEquals("Supports only mp4,3gp,mkv,wmv,flv and avi formats..", ShadowToast.getTextOfLatestToast());

        // An accepted extension without a registered frame is refused with a different toast.
        assertNull(pick(activity, addVideo(activity, "noframe.mp4")));
        assertEquals("unsupported media file..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkButtonsOpenTheMarketSearchAndExitOnlyFinishes() {
        LaunchActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);

        // Each link button starts exactly one activity, and exit starts none.
        activity.findViewById(R.id.btnMore).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Alex+Sample"), shadow.getNextStartedActivity().getData());
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.btnFree).performClick();
        assertEquals(Uri.parse("market://search?q=pub:EXAMPLE STUDIO"), shadow.getNextStartedActivity().getData());
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void offlineNeitherListNorLinksLoad() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the network list and the active network info are cleared, so the screen sees no
        // connection.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LaunchActivity activity = launch();

        assertTrue(activity.mediaItems != VideoItem.getItems());
        activity.findViewById(R.id.btnMore).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensSelectivityAndFinishes() {
        LaunchActivity activity = launch();

        // Back both starts Selectivity and finishes the launch screen.
        activity.onBackPressed();

        assertEquals(Selectivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
