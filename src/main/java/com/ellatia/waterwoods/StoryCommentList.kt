package com.ellatia.waterwoods

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.LaunchedEffect

internal class StoryCommentList(
    private val state: State,
    private val story: Story,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        val comments = state.comments
        lazyColumn.items(
            count = comments.size,
            key = { CommentIdKey(comments[it]) },
            contentType = NoContentType,
        ) {
            val comment = comments[it]
            // Deleted comments are hidden; reported ones only stay visible to their author.
            if (comment.deleted != true) {
                if (comment.report_count == 0 || comment.user_id == state.user_id.value) {
                    CommentView(state, story, comment)
                }
            }
        }
        // Loads further comments once the end of the list is composed.
        lazyColumn.item {
            // Keyed on true, so it starts once while this trailing item stays composed, not on
            // every recomposition.
            LaunchedEffect(true) {
                state.getComments(story.id)
            }
        }
    }
}
