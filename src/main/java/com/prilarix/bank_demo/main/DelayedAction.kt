package com.prilarix.bank_demo.main

/**
 * Holds an index and a target for run, which has no Kotlin body.
 */
class DelayedAction(pIndex: Int, pTarget: Any) : Runnable {
    companion object {
        init { System.loadLibrary("mfjava") }
    }

    val index: Int = pIndex
    val target: Any = pTarget

    external override fun run(): Unit
}
