package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import top.app.videomute.MainActivity;

/**
 * Turns the picked list entry into a length in seconds, stored in unusedIntB.
 */
public class DurationChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;
    private final String choices[];

    public DurationChoiceListener(MainActivity mainactivity, String options[])
    {
        activity = mainactivity;
        choices = options;
    }

    /**
     * Matching is by label text, so a label not handled below leaves unusedIntB unchanged.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // the chosen length is capped by the length of the video itself
        if(activity.videoDuration < 15)
        {
            activity.unusedIntB = activity.videoDuration;
            Toast.makeText(activity.getApplicationContext(), "Video's length less than 15 seconds", 1).show();
        } else
        if("15".equals(choices[i]))
            activity.unusedIntB = 15;
        else
        if("30".equals(choices[i]))
        {
            if(activity.videoDuration < 30)
                activity.unusedIntB = activity.videoDuration;
            else
                activity.unusedIntB = 30;
        } else
        if("45".equals(choices[i]))
        {
            // Choices of 45 seconds or more show a warning before the value is set. With
            // videoDuration 40, "30" gives 30 and "45" gives 40.
            activity.showDurationWarning();
            if(activity.videoDuration < 45)
                activity.unusedIntB = activity.videoDuration;
            else
                activity.unusedIntB = 45;
        } else
        if("50".equals(choices[i]))
        {
            activity.showDurationWarning();
            if(activity.videoDuration < 50)
                activity.unusedIntB = activity.videoDuration;
            else
                activity.unusedIntB = 50;
        } else
        if("Original".equals(choices[i]))
        {
            // "Original" warns only when the whole video is 45 seconds or longer.
            if(activity.videoDuration >= 45)
                activity.showDurationWarning();
            activity.unusedIntB = activity.videoDuration;
        }
    }
}
