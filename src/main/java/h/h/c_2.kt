package h.h

class c_2(start: Int, endInclusive: Int) : a_2(start, endInclusive, 1) {
    override fun isEmpty(): Boolean = b > c

    override fun equals(other: Any?): Boolean {
        if (other is c_2) {
            // All empty ranges are equal whatever their bounds.
            return isEmpty() && other.isEmpty() ||
                    b == other.b && c == other.c
        }
        return false
    }

    override fun hashCode(): Int {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals.
        return if (isEmpty()) -1 else (31 * b + c)
    }

    override fun toString(): String = "$b..$c"

    companion object {
        val e = c_2( 1 ,  0 )
    }
}
