/*
 * Shows a start screen from which the user picks a video in the system picker, and passes the
 * chosen file's path to MainActivity once a frame can be read from it. onCreate goes full screen
 * and loads the first interstitial ad. It deletes a cached "ffmpeg" file when a stored counter is
 * below launchCounter, asks for storage and network permissions, and loads a native ad only while
 * a network is active. onActivityResult turns the picked content Uri into a file path through
 * MediaStore and filters it by extension before launching the editor. Back navigation starts
 * Selectivity as this activity closes.
 */
package top.app.videomute;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppSetup;
import unnamed.PermissionHelper;
import unnamed.VideoItem;

public class LaunchActivity extends Activity implements OnClickListener {

    Button startButton;
    private Context context;
    private Uri videoUri;
    private int screenWidth;
    ArrayList<VideoItem> mediaItems = new ArrayList<VideoItem>();
    private AppSetup appSetup;
    String videoPath;

    String pendingPath = "";
    private InterstitialAd interstitialAd;

    /**
     * Creates a new interstitial and starts loading it. The listener set here requests a fresh ad
     * each time one is closed. The start button later swaps in a listener that only opens the
     * picker.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.inst_placement));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Replaces the interstitialAd field with a new instance, so the closed ad is no
                // longer referenced.
                loadInterstitialAd();
                super.onAdClosed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity_update);
        loadInterstitialAd();
        // Must be set before clearOldCache, which reads the cache directory through this field.
        context = this;
        appSetup = new AppSetup();

        // Any failure in the cache check is swallowed so start-up still reaches the rest of
        // onCreate.
        try {
            clearOldCache();
        } catch (Exception ignored) {

        }

        appSetup.init(context);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        int screenheight = display.getHeight();
        // A quarter of the screen height pushes the start button down; for example, a height of
        // 1920 px gives 480 px of top padding.
        int topPadding = screenheight / 4;
        context = this;
        startButton = (Button) findViewById(R.id.start);

        LinearLayout startButtonLayout = (LinearLayout) findViewById(R.id.startbuttonlayout);
        startButtonLayout.setPadding(0, topPadding, 0, 0);

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an ad ready, the picker opens only after the ad is closed; otherwise it
                // opens at once. Request code 2 is the one onActivityResult handles.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent in = new Intent(Intent.ACTION_PICK);
                            in.setType("video/*");
                            startActivityForResult(in, 2);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent in = new Intent(Intent.ACTION_PICK);
                    in.setType("video/*");
                    startActivityForResult(in, 2);
                }
            }
        });

        requestPermissions();

        // mediaItems keeps its empty list and the native ad is never requested when there is no
        // active connection.
        if (this.isOnline()) {
            mediaItems = VideoItem.getItems();
            NativeExpressAdView adView = (NativeExpressAdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Compared with the "counter" preference. Raising this value makes the next start delete the
     * cached binary exactly once.
     */
    private int launchCounter = 1;

    /**
     * On a fresh install the stored counter defaults to 0, and 0 < 1, so cache/ffmpeg is deleted
     * if present and 1 is stored. On the next start 1 == 1 and nothing happens. A stored value
     * above launchCounter also leaves the file alone.
     */
    private void clearOldCache() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int prefCounter = preferences.getInt("counter", 0);
        if (prefCounter != launchCounter) {
            if (prefCounter < launchCounter) {
                File binary = new File(context.getCacheDir(), "ffmpeg");
                if (binary.exists()) {
                    binary.delete();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("counter", launchCounter);
                // commit writes synchronously, so the new counter is on disk before onCreate
                // continues.
                editor.commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any request-2 result that carries an Intent is processed.
        if (requestCode == 2 && data != null) {
            try {
                videoUri = data.getData();
            } catch (Exception e) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            try {
                // A null path makes endsWith throw, and the outer catch turns that into the
                // unsupported-file toast.
                videoPath = getPathFromUri(videoUri);

                // Matches only all-lowercase or all-uppercase extensions, so "clip.mp4" and
                // "clip.MP4" pass while "clip.Mp4" gets the formats toast.
                if (videoPath.endsWith("mp4") || videoPath.endsWith("avi") || videoPath.endsWith("wmv") ||
                        videoPath.endsWith("mkv") || videoPath.endsWith("flv") || videoPath.endsWith("3gp") ||
                        videoPath.endsWith("MP4") || videoPath.endsWith("AVI") || videoPath.endsWith("WMV")
                        || videoPath.endsWith("FLV") || videoPath.endsWith("MKV") || videoPath.endsWith("3GP")) {
                    try {
                        Bitmap thumb;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        // The time is in microseconds (1500 µs = 1.5 ms). The frame only serves as
                        // a decodability test; a null frame means the file is rejected.
                        thumb = retriever.getFrameAtTime(1500);
                        retriever.release();
                        if (thumb == null) {
                            Toast.makeText(LaunchActivity.this, "unsupported media file..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                        intent.putExtra("videopath", videoPath);
                        startActivity(intent);
                        if (requestCode == 5) {
                            finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(LaunchActivity.this, "unsupported media file..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                } else {
                    Toast.makeText(LaunchActivity.this, "Supports only mp4,3gp,mkv,wmv,flv and avi formats..", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(LaunchActivity.this, "unsupported media file..", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Results for request code 5 close this activity before the superclass sees them.
        if (requestCode == 5)
            finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queries only the DATA column of the picked Uri and reads it from the first row. managedQuery
     * ties the cursor's lifecycle to this activity. With an empty cursor getString throws, which
     * the caller catches.
     */
    private String getPathFromUri(Uri videoUri) {
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(videoUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles clicks from views that register this activity as their listener. btnOk opens a store
     * search and then closes the activity, btnMore and btnFree only open a search, and btnExit
     * only closes.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnExit:
                this.finish();
                break;
            case R.id.btnOk:
                openMarketLink("market://search?q=pub:EXAMPLE STUDIO");
                this.finish();
                break;
            case R.id.btnMore:
                openMarketLink("market://search?q=pub:Alex+Sample");
                break;
            case R.id.btnFree:
                openMarketLink("market://search?q=pub:EXAMPLE STUDIO");
        }
    }

    /**
     * Does nothing but show a toast when isConnected finds no connected network. A failure to
     * start the view Intent, such as no app handling the market scheme, is ignored.
     */
    private void openMarketLink(String arguments) {
        if (isConnected()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(arguments));
                startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike isOnline, this scans every network for a CONNECTED state rather than only the active
     * one. Any exception yields false.
     */
    private boolean isConnected() {
        try {
            ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (con != null) {
                NetworkInfo[] netInf = con.getAllNetworkInfo();
                if (netInf != null)
                    for (NetworkInfo anNetInf : netInf) {
                        if (anNetInf.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Starting Selectivity before super finishes this activity sends back navigation there instead
     * of to the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Selectivity.class);
        startActivity(i);
        super.onBackPressed();
    }

    /**
     * All four permissions are requested together if any one of them is missing. Code 11 is the
     * one onRequestPermissionsResult checks for.
     */
    private void requestPermissions() {
        String[] values = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET};
        int permissionRequestCode = 11;
        try {
            if (PermissionHelper.checkSelfPermission(this, values[0]) != PackageManager.PERMISSION_GRANTED ||
                    PermissionHelper.checkSelfPermission(this, values[1]) != PackageManager.PERMISSION_GRANTED ||
                    PermissionHelper.checkSelfPermission(this, values[2]) != PackageManager.PERMISSION_GRANTED ||
                    PermissionHelper.checkSelfPermission(this, values[3]) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestPermissions(this, values, permissionRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for code 11 that carry all four permission results are examined.
        if (11 == requestCode && grantResults.length == 4) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[3] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }
}
