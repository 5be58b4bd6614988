// Stand-in for ikidou's TypeBuilder (not served): builds a parameterized Type, handing on to Gson's
// TypeToken; newInstance(List::class.java).beginSubType(X).endSubType().build() is List<X>.
package ikidou.reflect

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Lacks addTypeParam and wildcard bounds, which ikidou's TypeBuilder offers.
 */
class TypeBuilder private constructor(private val raw: Class<*>, private val parent: TypeBuilder?) {
    private val args = ArrayList<Type>()

    fun beginSubType(raw: Class<*>) = TypeBuilder(raw, this)

    fun endSubType(): TypeBuilder {
        val parent = parent ?: throw IllegalStateException("endSubType without beginSubType")
        parent.args.add(build())
        return parent
    }

    fun build(): Type =
        if (args.isEmpty()) raw else TypeToken.getParameterized(raw, *args.toTypedArray()).type

    companion object {
        @JvmStatic
        fun newInstance(raw: Class<*>) = TypeBuilder(raw, null)
    }
}
