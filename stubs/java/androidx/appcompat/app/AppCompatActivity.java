package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity, which is served only as an AAR whose
 * resources need Android's build tools to link. The app uses nothing beyond a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
