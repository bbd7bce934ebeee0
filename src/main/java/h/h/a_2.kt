package h.h

/**
 * A progression of ints from b to c by step d (c_2 is its step-1 range).
 */
open class a_2(start: Int, endInclusive: Int, val d: Int) {
    val b: Int = start
    val c: Int = endInclusive

    open fun isEmpty(): Boolean = if (d > 0) b > c else b < c
}
