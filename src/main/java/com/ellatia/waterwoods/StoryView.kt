/*
 * Four story actions (posting a comment, liking or unliking, deleting and reporting) each build a
 * multipart form POST carrying the signed-in user_id and the story id. Each sends it
 * asynchronously to a v3 endpoint under state.url_prefix and handles the reply on OkHttp's
 * callback thread. A reply parsed by state.readReply counts as success only when its status is 0;
 * any other reply sets the shared toast fields and shows the toast, and network failures do the
 * same with the exception message. Successful like, delete and report replies patch the story in
 * up to three cached lists (stories, user_stories, user_like_stories), found through their
 * id-to-index maps, by storing a modified copy at the same index. Every function returns early
 * when user_id is 0.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

fun writeComment(
    state: State,
    story: Story,
    writingComment: MutableState<Boolean>,
    writeCommentContent: MutableState<TextFieldValue>
) {
    // writingComment acts as an in-flight guard: a call while a post is pending, from a signed-out
    // user (id 0), or with empty text returns without sending; text of only spaces is not
    // rejected.
    if (state.user_id.value == 0 || writingComment.value || writeCommentContent.value.text == "") {
        return
    }
    // This is set before the request is built so repeated taps are ignored, and both callbacks
    // reset it, so it clears after success, a server error or a network failure alike.
    writingComment.value = true

    // Each call builds its own client; nothing is reused between requests.
    val okHttpClient = OkHttpClient()

    val requestBody: RequestBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", state.user_id.value.toString())
        .addFormDataPart("story_id", story.id.toString())
        .addFormDataPart("content", writeCommentContent.value.text)
        .build()

    val request = Request.Builder()
        .url("${state.url_prefix}/v3/write_comment")
        .post(requestBody)
        .build()

    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val jsonString = response.body?.string() // json
            val responseBody = state.readReply(jsonString, CommentResponseV3::class.java)
            // If readReply yields null, `null == 0` is false, so an unparsed reply takes the error
            // branch.
            if (responseBody?.status == 0) {
                // The comments are reloaded through getComments with true, and the input is
                // cleared only here, so on an error the typed text stays for another try.
                state.getComments(story.id, true)
                writeCommentContent.value = TextFieldValue("")
            }
            else {
                // toastStatus 1 marks the toast as an error; replyError gets the parsed error,
                // which is null when no reply object came back, plus the raw response.
                state.toastStatus.value = 1
                state.toastMessage.value = state.replyError(responseBody?.error, response)
                state.isToastVisible.value = true
            }
            // This reset runs after either branch, so a failed post does not leave the field
            // locked.
            writingComment.value = false
        }
        override fun onFailure(call: Call, e: IOException) {
            state.toastStatus.value = 1
            state.toastMessage.value = e.localizedMessage
            state.isToastVisible.value = true
            writingComment.value = false
        }
    })
}

internal fun likeStory(
    state: State,
    story: Story,
    count: Int,
) {
    // count must be exactly 1 (like) or -1 (unlike); any other value, such as 0 or 2, returns
    // without a request.
    if (state.user_id.value == 0 || !(count == 1 || count == -1)) {
        return
    }
    val okHttpClient = OkHttpClient()

    val requestBody: RequestBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", state.user_id.value.toString())
        .addFormDataPart("story_id", story.id.toString())
        .addFormDataPart("count", count.toString())
        .build()

    val request = Request.Builder()
        .url("${state.url_prefix}/v3/like_story")
        .post(requestBody)
        .build()

    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val jsonString = response.body?.string() // json
            val responseBody = state.readReply(jsonString, BaseResponseV3::class.java)
            if (responseBody?.status == 0) {
                // A story can sit in several lists at once, so each list with an index entry for
                // story.id gets like_count shifted by count: a count of 5 becomes 6 for a like or
                // 4 for an unlike. Counts change only after the server confirms, not before the
                // request.
                if (state.stories_id_to_index.containsKey(story.id)) {
                    val temp_like_count = state.stories[state.stories_id_to_index[story.id]!!].like_count + count
                    state.stories[state.stories_id_to_index[story.id]!!] = state.stories[state.stories_id_to_index[story.id]!!].copy(like_count = temp_like_count)
                }
                if (state.user_stories_id_to_index.containsKey(story.id)) {
                    val temp_like_count = state.user_stories[state.user_stories_id_to_index[story.id]!!].like_count + count
                    state.user_stories[state.user_stories_id_to_index[story.id]!!] = state.user_stories[state.user_stories_id_to_index[story.id]!!].copy(like_count = temp_like_count)
                }
                if (state.user_like_stories_id_to_index.containsKey(story.id)) {
                    val temp_like_count = state.user_like_stories[state.user_like_stories_id_to_index[story.id]!!].like_count + count
                    state.user_like_stories[state.user_like_stories_id_to_index[story.id]!!] = state.user_like_stories[state.user_like_stories_id_to_index[story.id]!!].copy(like_count = temp_like_count)
                }
                // user_like_story_ids tracks the user's liked stories: a like stores true, while
                // an unlike removes the entry instead of storing false.
                if (count == 1) { state.user_like_story_ids[story.id] = true }
                else            { state.user_like_story_ids.remove(story.id) }
            }
            else {
                state.toastStatus.value = 1
                state.toastMessage.value = state.replyError(responseBody?.error, response)
                state.isToastVisible.value = true
            }
        }
        // On a network failure only the toast is shown; like counts and user_like_story_ids stay
        // as they were.
        override fun onFailure(call: Call, e: IOException) {
            state.toastStatus.value = 1
            state.toastMessage.value = e.localizedMessage
            state.isToastVisible.value = true
        }
    })
}

fun deleteStory (
    state: State,
    story: Story,
) {
    // Only a non-zero user id is checked here; whether the deletion is allowed is left to the
    // server's status.
    if (state.user_id.value == 0) { return }
    val okHttpClient = OkHttpClient()

    val requestBody: RequestBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", state.user_id.value.toString())
        .addFormDataPart("story_id", story.id.toString())
        .build()

    val request = Request.Builder()
        .url("${state.url_prefix}/v3/delete_user_story")
        .post(requestBody)
        .build()

    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val jsonString = response.body?.string() // json
            // The delete reply is parsed as CommentResponseV3, and only its status and error are
            // read.
            val responseBody = state.readReply(jsonString, CommentResponseV3::class.java)
            if (responseBody?.status == 0) {
                // The story is replaced in place with deleted set rather than removed, so the
                // indices stored in the id-to-index maps still point at the right entries.
                if (state.stories_id_to_index.containsKey(story.id)) {
                    state.stories[state.stories_id_to_index[story.id]!!] = state.stories[state.stories_id_to_index[story.id]!!].copy(deleted = true)
                }
                if (state.user_stories_id_to_index.containsKey(story.id)) {
                    state.user_stories[state.user_stories_id_to_index[story.id]!!] = state.user_stories[state.user_stories_id_to_index[story.id]!!].copy(deleted = true)
                }
                if (state.user_like_stories_id_to_index.containsKey(story.id)) {
                    state.user_like_stories[state.user_like_stories_id_to_index[story.id]!!] = state.user_like_stories[state.user_like_stories_id_to_index[story.id]!!].copy(deleted = true)
                }
            }
            else {
                state.toastStatus.value = 1
                state.toastMessage.value = state.replyError(responseBody?.error, response)
                state.isToastVisible.value = true
            }
        }
        override fun onFailure(call: Call, e: IOException) {
            state.toastStatus.value = 1
            state.toastMessage.value = e.localizedMessage
            state.isToastVisible.value = true
        }
    })
}

fun reportStory (
    state: State,
    story: Story,
) {
    if (state.user_id.value == 0) { return }
    val okHttpClient = OkHttpClient()

    // The content field is always the fixed text "report"; no reason is taken from the caller.
    val requestBody: RequestBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", state.user_id.value.toString())
        .addFormDataPart("story_id", story.id.toString())
        .addFormDataPart("content", "report")
        .build()

    val request = Request.Builder()
        .url("${state.url_prefix}/v3/report_story")
        .post(requestBody)
        .build()

    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val jsonString = response.body?.string() // json
            val responseBody = state.readReply(jsonString, CommentResponseV3::class.java)
            if (responseBody?.status == 0) {
                // Each cached copy of the story gets report_count raised by one after the server
                // accepts, e.g. 2 becomes 3 in every list that holds it.
                if (state.stories_id_to_index.containsKey(story.id)) {
                    state.stories[state.stories_id_to_index[story.id]!!] = state.stories[state.stories_id_to_index[story.id]!!].copy(report_count = state.stories[state.stories_id_to_index[story.id]!!].report_count+1)
                }
                if (state.user_stories_id_to_index.containsKey(story.id)) {
                    state.user_stories[state.user_stories_id_to_index[story.id]!!] = state.user_stories[state.user_stories_id_to_index[story.id]!!].copy(report_count = state.user_stories[state.user_stories_id_to_index[story.id]!!].report_count+1)
                }
                if (state.user_like_stories_id_to_index.containsKey(story.id)) {
                    state.user_like_stories[state.user_like_stories_id_to_index[story.id]!!] = state.user_like_stories[state.user_like_stories_id_to_index[story.id]!!].copy(report_count = state.user_like_stories[state.user_like_stories_id_to_index[story.id]!!].report_count+1)
                }
            }
            else {
                state.toastStatus.value = 1
                state.toastMessage.value = state.replyError(responseBody?.error, response)
                state.isToastVisible.value = true
            }
        }
        // A failed report request changes no cached report_count; it only shows the exception
        // message as an error toast.
        override fun onFailure(call: Call, e: IOException) {
            state.toastStatus.value = 1
            state.toastMessage.value = e.localizedMessage
            state.isToastVisible.value = true
        }
    })
}
