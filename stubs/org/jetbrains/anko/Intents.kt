// Stand-in for Anko's startActivity helper, which no registry serves here: starts activity T with
// each pair put as an Intent extra.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).putPairs(params))

@PublishedApi
internal fun Intent.putPairs(params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        // Anko also puts CharSequence and typed arrays and throws AnkoException otherwise; here
        // arrays go in as Serializable and other types throw IllegalArgumentException.
        when (value) {
            null -> putExtra(key, null as Serializable?)
            is String -> putExtra(key, value)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
        }
    }
    return this
}
