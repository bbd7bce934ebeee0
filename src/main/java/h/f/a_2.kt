package h.f

import h.h.b

abstract class a_2() : Iterator<Int> {
    override final fun next(): Int {
        // Steps the progression iterator; the last element is returned once more before it stops
        val iterator = this as b
        val value = iterator.d
        if (value == iterator.b) {
            if (!iterator.c) {
                throw NoSuchElementException()
            }
            iterator.c = false
        } else {
            iterator.d = iterator.e + value
        }
        return value
    }
}
