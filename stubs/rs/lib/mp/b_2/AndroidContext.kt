// Stand-in for the engine's holder of the android.content.Context, which the host sets.
package rs.lib.mp.b_2

import android.content.Context

object AndroidContext {
    lateinit var context: Context

    fun get() = context
}
