/*
 * Supplies each comment's id as its lazy-list item key.
 */
package com.ellatia.waterwoods

internal object CommentIdKey : (Comment) -> Any {
    override fun invoke(comment: Comment): Any = comment.id
}
