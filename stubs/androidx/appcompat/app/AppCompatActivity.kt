// Stand-in for androidx appcompat's AppCompatActivity (served only as an AAR): an Activity with the
// activity result registry, which gets each onActivityResult first.
package androidx.appcompat.app

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultRegistry

/**
 * Derives straight from Activity, unlike appcompat's class, which comes through FragmentActivity
 * and ComponentActivity.
 */
open class AppCompatActivity : Activity() {
    val activityResultRegistry = ActivityResultRegistry(this)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!activityResultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
