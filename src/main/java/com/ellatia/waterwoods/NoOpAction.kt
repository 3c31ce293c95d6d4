/*
 * A parameterless callback that does nothing when invoked.
 */
package com.ellatia.waterwoods

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
