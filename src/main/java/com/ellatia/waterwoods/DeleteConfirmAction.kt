/*
 * Bundles a state, story and comment into a callback that calls deleteComment and then clears the
 * isEditConfirmVisible flag.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

/**
 * Implements () -> Unit, so an instance can be passed wherever a no-argument callback is expected.
 */
internal class DeleteConfirmAction(
    private val state: State,
    private val story: Story,
    private val comment: Comment,
    private val isEditConfirmVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        deleteComment(state, story, comment)
        // Runs only after deleteComment returns, so the flag stays true if that call throws.
        isEditConfirmVisible.value = false
    }
}
