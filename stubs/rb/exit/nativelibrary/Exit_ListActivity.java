package rb.exit.nativelibrary;

import android.content.Context;

/**
 * Stand-in for the installer check of a native exit-screen library that no registry here serves:
 * true only when Google Play installed this app.
 */
public class Exit_ListActivity {
    public static boolean verifyInstallerId(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }
}
