/*
 * Adapts a lambda to a lifecycle Observer that passes each value on; wrappers holding the same
 * lambda compare and hash equal.
 */
package com.torbetec.download

import androidx.lifecycle.Observer

internal class HomeActivitySamObserver(
    private val function: (Any?) -> Unit,
    ) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        return other is HomeActivitySamObserver && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
