package h.h

import h.f.a_2

class b(first: Int, last: Int, val e: Int) : a_2() {
    val b: Int = last
    /**
     * Tells whether the progression has elements for the step's direction.
     */
    var c: Boolean = if (e > 0) first <= last else first >= last
    /**
     * When empty, d starts at last, so next() throws at once.
     */
    var d: Int = if (c) first else b
    override fun hasNext(): Boolean {
        return c
    }
}
