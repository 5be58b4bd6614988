// Empty stand-ins for the support library's Fragment classes (served only as AARs): Glide 3 names
// them, so they must load; the SDK hands Glide no support Fragment or FragmentActivity.
package android.support.v4.app

import android.app.Activity

open class Fragment

open class FragmentActivity : Activity()

abstract class FragmentManager

abstract class FragmentTransaction
