package h.g.b

import java.io.Serializable

abstract class c_2(arity: Int) : Serializable {

    override fun toString(): String {
        // Renders the implemented function interface without its package prefix
        var s = javaClass.genericInterfaces[0].toString()
        if (s.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so only the interface name is left.
            s = s.substring(21)
        }
        return s
    }
}
