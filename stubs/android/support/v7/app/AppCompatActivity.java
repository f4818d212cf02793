/* Stand-in for the support library's AppCompatActivity, which Maven Central does not serve: the
   served FragmentActivity of support-v4 r7 gives the fragment manager that the screens use. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
