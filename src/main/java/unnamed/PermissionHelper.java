package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime permissions through the platform: the check gives PackageManager's result, and the
 * request shows the system prompt.
 */
public class PermissionHelper
{

    public static int checkSelfPermission(Context context, String permission)
    {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String permissions[], int requestCode)
    {
        activity.requestPermissions(permissions, requestCode);
    }
}
