/*
 * Click handler that passes the click straight to the activity's showLengthDialog and keeps no
 * state beyond the activity reference.
 */
package unnamed;

import android.view.View;

import top.app.videomute.MainActivity;

public class MainActionListener
    implements View.OnClickListener
{

    final MainActivity activity;

    public MainActionListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onClick(View view)
    {
        activity.showLengthDialog();
    }
}
