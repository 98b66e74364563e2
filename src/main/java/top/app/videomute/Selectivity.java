package top.app.videomute;

import android.app.Activity;

/**
 * The screen that back on the launch screen opens.
 */
public class Selectivity extends Activity {
}
