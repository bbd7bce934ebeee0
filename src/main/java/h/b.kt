package h

class b(val c: Int, val d: Int, val e: Int) : Comparable<b> {

    val b_3: Int

    init {
        require(c in 0..255 && d in 0..255 && e in 0..255) {
            "Version components are out of range: $c.$d.$e"
        }
        // Packs the components into 24 bits, e.g. 1.3.72 gives 65536 + 768 + 72 = 66376. The range
        // check stops components overlapping and keeps the subtraction in compareTo from
        // overflowing.
        b_3 = (c shl 16) + (d shl 8) + e
    }

    override fun compareTo(other: b): Int {
        return b_3 - other.b_3
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is b && this.b_3 == other.b_3
    }

    override fun hashCode(): Int {
        return b_3
    }

    override fun toString() = "$c.$d.$e"

    companion object {
        val f = b(1, 3, 72)
    }
}
