package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens that use the support toolbar and fragments.
 */
public class BaseAppActivity extends AppCompatActivity {
}
