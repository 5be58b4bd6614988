// Stand-in for androidx activity's result API (served only as AARs): a registry on an Activity that
// launches through startActivityForResult and hands onActivityResult to the registered callback.
package androidx.activity.result

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

fun interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}

abstract class ActivityResultLauncher<I> {
    abstract fun launch(input: I)
    abstract fun unregister()
}

class ActivityResultRegistry(private val activity: Activity) {
    private val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    fun <I, O> register(
        key: String,
        contract: ActivityResultContract<I, O>,
        callback: ActivityResultCallback<O>
    ): ActivityResultLauncher<I> {
        // Request codes are the key's hash masked to its low 16 bits, unlike androidx, which draws
        // a random code for each new key and keeps it.
        val requestCode = key.hashCode() and 0xFFFF
        callbacks[requestCode] = { resultCode, data ->
            callback.onActivityResult(contract.parseResult(resultCode, data))
        }
        return object : ActivityResultLauncher<I>() {
            override fun launch(input: I) =
                activity.startActivityForResult(contract.createIntent(activity, input), requestCode)

            override fun unregister() {
                callbacks.remove(requestCode)
            }
        }
    }

    /** Returns false when no callback is registered for requestCode. */
    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode, data)
        return true
    }
}
