/*
 * Holds the app's shared screen state and loads its lists from the story server. Each loader posts
 * a multipart form to a `/v3/...` endpoint with OkHttp. In the reply callback it parses the JSON
 * with `readReply` and, on status 0, fills a Compose state list or map that the screens observe.
 * On any other reply or a network failure it sets the toast fields instead. Each paged list has a
 * busy flag so that only one request runs at a time, and an id-to-index map that lets
 * `getCommentCount` find a story by id and replace it in place.
 */
package com.ellatia.waterwoods

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import java.security.MessageDigest
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Extends `ViewModel`, so one instance outlives configuration changes and is shared by whichever
 * screens obtain it. Every `mutableStateOf`, list and map here is Compose state, so writing it
 * redraws the screens that read it.
 */
class State : ViewModel() {

    /**
     * The `waterwoods.url_prefix` system property overrides the default host, and every request
     * URL below is built by appending a `/v3/...` path to this value.
     */
    val url_prefix = System.getProperty("waterwoods.url_prefix") ?: "https://stories.example:8891"

    /**
     * Both start null and are assigned from outside this class; nothing shown here reads them.
     */
    var storage: SharedPreferences? = null
    var nav: NavHostController? = null

    var user_id = mutableStateOf(0) // 0 means the user is not logged in
    var user_email =  mutableStateOf("")
    var user_name = mutableStateOf("")
    var user_image_url = mutableStateOf("")

    /**
     * Paged story feed. `getStories` adds pages of up to 20 to this list, or replaces it when
     * called with `fromScratch`.
     */
    var stories = mutableStateListOf<Story>()
    var getting_stories = mutableStateOf(false)

    var user_stories = mutableStateListOf<Story>()
    var getting_user_stories = mutableStateOf(false)

    var user_like_stories = mutableStateListOf<Story>()
    var getting_user_like_stories = mutableStateOf(false)

    /**
     * Set of liked story ids, held as a map whose values are only ever `true`; a key being present
     * is what counts.
     */
    var user_like_story_ids = mutableStateMapOf<Int, Boolean>()
    var getting_user_like_story_ids = mutableStateOf(false)

    /**
     * Holds which of the login or signup forms is showing, starting on `"login"`.
     */
    var login_signup_page = mutableStateOf("login")

    /**
     * Each map gives a story id's position in the list with the matching name. The loaders keep
     * each map in step with its list, and `getCommentCount` relies on this to update a story in
     * place.
     */
    var stories_id_to_index = mutableStateMapOf<Int, Int>()
    var user_stories_id_to_index = mutableStateMapOf<Int, Int>()
    var user_like_stories_id_to_index = mutableStateMapOf<Int, Int>()

    // screens

    var isEditUserNameViewVisible =  mutableStateOf(false)
    /**
     * Visibility switches for overlay views; the screens read and flip them.
     */
    var isUserStoriesVisible =  mutableStateOf(false)
    var isUserLikeStoriesVisible =  mutableStateOf(false)
    var isWriteStoryVisible =  mutableStateOf(false)
    var isToastVisible =  mutableStateOf(false)
    var toastMessage = mutableStateOf("")
    /**
     * Every error path below sets this to 1 together with `toastMessage`, then shows the toast.
     */
    var toastStatus = mutableStateOf(0) // 0 means no-error

    /**
     * The id of the story the user has opened, with 0 meaning none; `getComments` ignores a story
     * id of 0.
     */
    var focusedStoryId = mutableStateOf(0)

    // comments (stories related)
    var user_like_comment_ids = mutableStateMapOf<Int, Boolean>()
    /**
     * Busy flag for `getUserLikeCommentIds`, so that a second call made while a request is in
     * flight is dropped.
     */
    var getting_user_like_comment_ids = mutableStateOf(false)

    /**
     * Position of each comment id in `comments`, rebuilt or extended by `getComments` in the same
     * way as the story maps.
     */
    var comments_id_to_index = mutableStateMapOf<Int, Int>()

    var isCommentsVisible = mutableStateOf(false)
    var comments = mutableStateListOf<Comment>()
    var getting_comments = mutableStateOf(false)

    // notifications

    var notifications = mutableStateListOf<Notification>()
    /**
     * Busy flag for `getNotifications`; it is true from the moment a request is sent until either
     * callback runs.
     */
    var getting_notifications = mutableStateOf(false)

    var isNotificationsViewVisible = mutableStateOf(false)
    /**
     * Starts empty and is not parsed anywhere in this class; compare it with a reply timestamp
     * through `dateLE`, which gives false for text that does not parse.
     */
    var notification_last_view_timestamp = mutableStateOf("")

    var isAccountConfigurationVisible = mutableStateOf(false)
    var isSettingViewVisible = mutableStateOf(false)

    /**
     * Parses both timestamps with six fractional-second digits and returns true only when `one` is
     * strictly earlier than `two`. Equal times give false.
     */
    fun dateLE (one: String, two: String): Boolean {
        val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.forLanguageTag("en_US_POSIX"))
        try {
            val d1: LocalDateTime =  LocalDateTime.parse(one, fmt)
            val d2: LocalDateTime =  LocalDateTime.parse(two, fmt)
            return d1.isBefore(d2)
        } catch (e: Exception) {
            // Any parse failure, including an empty string or a different layout, yields false
            // rather than an exception.
            return false
        }
    }

    /**
     * Reformats a server timestamp for display by dropping the seconds and the six fractional
     * digits.
     */
    fun getDateTime(originalString: String): String  {
        // original format
        val originalFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.forLanguageTag("en_US_POSIX"))
        // Unlike `dateLE`, this method does not catch errors, so text that does not match the
        // pattern throws `DateTimeParseException` to the caller.
        val startDate = LocalDateTime.parse(originalString, originalFormat)

        // target format
        val targetFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.getDefault())
        return targetFormat.format(startDate)
    }

    /**
     * Hashes the string's UTF-8 bytes with the named algorithm and returns lowercase hex. Each
     * byte becomes two digits, and `%02x` treats a `Byte` as unsigned, so -1 becomes `ff`. An
     * unknown algorithm name throws `NoSuchAlgorithmException`.
     */
    fun hashString(input: String, algorithm: String): String {
        return MessageDigest
            .getInstance(algorithm)
            .digest(input.toByteArray())
            .fold("", { str, it -> str + "%02x".format(it) })
    }

    /**
     * Concatenates two hex digests of the same password: 32 characters of MD5 followed by 64 of
     * SHA-256, which gives a 96-character string.
     */
    fun encryptPassword(password: String): String {
        return hashString(password, "MD5") + hashString(password, "SHA-256")
    }

    // An empty body, or one that is not JSON, such as a gateway's error page, reads as null.
    fun <T> readReply(body: String?, type: Class<T>): T? =
        try { Gson().fromJson(body, type) } catch (e: JsonParseException) { null }

    // The toast text for a reply that is not status 0 and carries no error of its own.
    fun replyError(error: String?, response: Response): String =
        error ?: "Unexpected reply from the server (HTTP ${response.code})"

    /**
     * Adds the ids of comments the logged-in user has liked to `user_like_comment_ids`. It returns
     * at once when no user is logged in or when a request is already running.
     */
    fun getUserLikeCommentIds() {
        if (user_id.value == 0) {
            return
        }

        // The busy flag is checked and set on the calling thread, while it is cleared in the
        // callback, which OkHttp runs on its own worker thread.
        if (getting_user_like_comment_ids.value) {
            // waits for completing getting
            return
        }

        // This flag must be cleared in both `onResponse` and `onFailure`; if either path skipped
        // that, every later call would return early.
        getting_user_like_comment_ids.value = true

        // A new client is built for each call, so no connection pool is shared between the
        // loaders.
        val client = OkHttpClient()

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_id", user_id.value.toString())
            .build()

        val r = Request.Builder()
            .url("$url_prefix/v3/get_user_like_comment_ids")
            .post(requestBody)
            .build()

        // `enqueue` returns at once, so the method finishes before any data arrives; all state
        // changes happen in the callback.
        client.newCall(r).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response)
            {
                val response_str = response.body?.string()

                val r = readReply(response_str, CommentIdsResponseV3::class.java)

                // A null `r`, meaning an empty or non-JSON body, fails this test and takes the
                // error branch, as does any nonzero status.
                if (r?.status == 0) {
                    // Turns the id list into id→true pairs, so an id listed twice simply collapses
                    // into one entry.
                    val received_comment_ids = r.value?.map { it to true }?.toMap()

                    if (received_comment_ids != null) {
                        // Entries are only added, so ids missing from this reply stay in the map
                        // from earlier calls.
                        user_like_comment_ids.putAll(received_comment_ids)
                    }

                } else {
                    toastStatus.value = 1
                    toastMessage.value = replyError(r?.error, response)
                    isToastVisible.value = true
                }
                // Runs after either branch, so a failed reply also frees the next call.
                getting_user_like_comment_ids.value = false
            }

            // Transport failures such as no connection or a timeout land here, never in
            // `onResponse`.
            override fun onFailure(call: Call, e: IOException) {
                toastStatus.value = 1
                toastMessage.value = e.localizedMessage
                isToastVisible.value = true
                getting_user_like_comment_ids.value = false
            }
        })
    }

    /**
     * Story counterpart of `getUserLikeCommentIds`. It merges liked story ids into
     * `user_like_story_ids` under the same guard and the same add-only rule.
     */
    fun getUserLikeStoryIds() {
        if (user_id.value == 0) {
            return
        }

        if (getting_user_like_story_ids.value) {
            return
        }

        getting_user_like_story_ids.value = true

        val client = OkHttpClient()

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_id", user_id.value.toString())
            .build()

        val r = Request.Builder()
            .url("$url_prefix/v3/get_user_like_story_ids")
            .post(requestBody)
            .build()

        client.newCall(r).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response)
            {
                val response_str = response.body?.string()

                val r = readReply(response_str, StoryIdsResponseV3::class.java)

                if (r?.status == 0) {
                    val received_story_ids = r.value?.map { it to true }?.toMap()

                    if (received_story_ids != null) {
                        // A status 0 reply whose `value` is null leaves the map as it is.
                        user_like_story_ids.putAll(received_story_ids)
                    }
                } else {
                    toastStatus.value = 1
                    toastMessage.value = replyError(r?.error, response)
                    isToastVisible.value = true
                }
                getting_user_like_story_ids.value = false
            }

            override fun onFailure(call: Call, e: IOException) {
                toastStatus.value = 1
                toastMessage.value = e.localizedMessage
                isToastVisible.value = true
                getting_user_like_story_ids.value = false
            }
        })
    }

    /**
     * Maps each comment id to its final index in a list that already holds `existing_length`
     * items. For example, with 20 comments loaded, a page with ids 7, 9 and 4 gives 7→20, 9→21 and
     * 4→22. If an id repeats, its later position wins.
     */
    fun getIdToIndexDictComments(comment_list: List<Comment>, existing_length: Int) : Map<Int, Int> {
        val d: MutableMap<Int, Int> = mutableMapOf<Int, Int> ()
        for ((index, comment) in comment_list.withIndex()) {
            d[comment.id] = existing_length + index
        }

        return d.toMap()
    }

    /**
     * Loads notifications for the logged-in user in pages of 20. With `fromScratch` it replaces
     * the list; otherwise it appends the next page.
     */
    fun getNotifications(fromScratch: Boolean=false) {
        if (user_id.value == 0) {
            return
        }

        if (getting_notifications.value) {
            return
        }

        getting_notifications.value = true

        val client = OkHttpClient()

        // The offset is the number already held. With 40 notifications loaded, this asks for
        // skip=40 and limit=20.
        val skip = if (fromScratch) 0 else notifications.size

        val limit = 20

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_id", user_id.value.toString())
            .addFormDataPart("skip", skip.toString())
            .addFormDataPart("limit", limit.toString())
            .build()

        val r = Request.Builder()
            .url("$url_prefix/v3/get_notifications")
            .post(requestBody)
            .build()

        client.newCall(r).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response)
            {
                val response_str = response.body?.string()

                val r = readReply(response_str, NotificationsResponseV3::class.java)

                if (r?.status == 0) {
                    // A successful reply with no `value` counts as an empty page, so a
                    // from-scratch load then empties the list.
                    val received_notifications = r.value?.toMutableStateList() ?: listOf<Notification>()

                    if (fromScratch) {
                        notifications.clear()
                        notifications.addAll(received_notifications.toMutableStateList())
                    } else {
                        // There is no id map for notifications, so a page is simply appended, and
                        // an entry the server returns again appears twice.
                        notifications.addAll(received_notifications)
                    }
                } else {
                    toastStatus.value = 1
                    toastMessage.value = replyError(r?.error, response)
                    isToastVisible.value = true
                }
                getting_notifications.value = false
            }

            override fun onFailure(call: Call, e: IOException) {
                toastStatus.value = 1
                toastMessage.value = e.localizedMessage
                isToastVisible.value = true
                getting_notifications.value = false
            }
        })
    }

    /**
     * Loads the comments of `storyId` in pages of 20 into `comments`, and keeps
     * `comments_id_to_index` in step with them.
     */
    fun getComments(storyId: Int, fromScratch: Boolean=false) {
        if (storyId == 0) {
            return
        }

        if (getting_comments.value) {
            return
        }

        getting_comments.value = true

        val client = OkHttpClient()

        // `comments` is not tied to one story, so paging on after switching stories uses the old
        // list's size as the offset unless `fromScratch` is passed.
        val skip = if (fromScratch) 0 else comments.size

        val limit = 20

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("story_id", storyId.toString())
            .addFormDataPart("skip", skip.toString())
            .addFormDataPart("limit", limit.toString())
            .build()

        val r = Request.Builder()
            .url("$url_prefix/v3/get_comments")
            .post(requestBody)
            .build()

        client.newCall(r).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response)
            {
                val response_str = response.body?.string()

                val r = readReply(response_str, CommentsResponseV3::class.java)

                if (r?.status == 0) {
                    val received_comments = r.value?.toMutableStateList() ?: listOf<Comment>()

                    // The map is rebuilt from offset 0 before the list is refilled, so both
                    // describe the same single page.
                    if (fromScratch) {
                        comments_id_to_index.clear()
                        comments_id_to_index.putAll(getIdToIndexDictComments(received_comments, 0))
                        comments.clear()
                        comments.addAll(received_comments.toMutableStateList())
                    } else {
                        // This must run before `comments.addAll`, because it uses the current size
                        // as the offset. Reversing the order would shift every new index by the
                        // page length.
                        comments_id_to_index.putAll(
                            comments_id_to_index +
                                    getIdToIndexDictComments(received_comments, comments.size)
                        )
                        comments.addAll(received_comments)
                    }
                } else {
                    toastStatus.value = 1
                    toastMessage.value = replyError(r?.error, response)
                    isToastVisible.value = true
                }
                getting_comments.value = false
            }

            override fun onFailure(call: Call, e: IOException) {
                toastStatus.value = 1
                toastMessage.value = e.localizedMessage
                isToastVisible.value = true
                getting_comments.value = false
            }
        })
    }

    /**
     * Fetches one story's comment count and writes it into every loaded list that holds that
     * story. It uses no busy flag, so overlapping calls each send a request.
     */
    fun getCommentCount(storyId: Int) {
        if (storyId == 0) {
            return
        }

        val client = OkHttpClient()

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("story_id", storyId.toString())
            .build()

        val r = Request.Builder()
            .url("$url_prefix/v3/get_comment_count")
            .post(requestBody)
            .build()

        client.newCall(r).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response)
            {
                val response_str = response.body?.string()

                val r = readReply(response_str, CommentCountResponseV3::class.java)

                if (r?.status == 0) {
                    val commentCount = r.value ?: 0

                    // The story may sit in any or all of the three lists, and each one is looked
                    // up through its own id map.
                    if (stories_id_to_index.keys.contains(storyId)) {
                        stories_id_to_index[storyId].let {
                            // Replaces the element with a `copy` instead of changing a field, so
                            // the state list registers a change and the screens showing that story
                            // redraw.
                            stories[it!!] = stories[it].copy(
                                comment_count = commentCount
                            )
                        }
                    }

                    if (user_stories_id_to_index.keys.contains(storyId)) {
                        user_stories_id_to_index[storyId].let {
                            user_stories[it!!] = user_stories[it].copy(
                                comment_count = commentCount
                            )
                        }
                    }

                    if (user_like_stories_id_to_index.keys.contains(storyId)) {
                        user_like_stories_id_to_index[storyId].let {
                            user_like_stories[it!!] = user_like_stories[it].copy(
                                comment_count = commentCount
                            )
                        }
                    }

                } else {
                    toastStatus.value = 1
                    toastMessage.value = replyError(r?.error, response)
                    isToastVisible.value = true
                }
                getting_notifications.value = false
            }

            override fun onFailure(call: Call, e: IOException) {
                toastStatus.value = 1
                toastMessage.value = e.localizedMessage
                isToastVisible.value = true
                getting_notifications.value = false
            }
        })
    }

    /**
     * Same indexing as `getIdToIndexDictComments`, applied to stories: each id maps to
     * `existing_length` plus its position in the page.
     */
    fun getIdToIndexDict(story_list: List<Story>, existing_length: Int) : Map<Int, Int> {
        val d: MutableMap<Int, Int> = mutableMapOf<Int, Int> ()
        for ((index, story) in story_list.withIndex()) {
            d[story.id] = existing_length + index
        }

        return d.toMap()
    }

    /**
     * Loads the public story feed in pages of 20. It needs no logged-in user and sends only skip
     * and limit.
     */
    fun getStories(fromScratch: Boolean=false) {
        if (getting_stories.value) {
            return
        }

        getting_stories.value = true

        val client = OkHttpClient()

        // With `fromScratch` the offset is 0 and the reply replaces the feed; otherwise it
        // continues from the number of stories already loaded.
        val skip = if (fromScratch) 0 else stories.size

        val limit = 20

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("skip", skip.toString())
            .addFormDataPart("limit", limit.toString())
            .build()

        val r = Request.Builder()
            .url("$url_prefix/v3/get_stories")
            .post(requestBody)
            .build()

        client.newCall(r).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response)
            {
                val response_str = response.body?.string()

                val r = readReply(response_str, StoriesResponseV3::class.java)

                if (r?.status==0) {
                    val received_stories = r.value?.toMutableStateList() ?: listOf<Story>()

                    if (fromScratch) {
                        stories_id_to_index.clear()
                        stories_id_to_index.putAll(getIdToIndexDict(received_stories, 0))
                        stories.clear()
                        stories.addAll(received_stories.toMutableStateList())
                    } else {
                        // The merged map is written back, so an id that appeared in an earlier
                        // page now points to its newer index, while the older copy stays in
                        // `stories`.
                        stories_id_to_index.putAll(
                            stories_id_to_index +
                                    getIdToIndexDict(received_stories, stories.size)
                        )
                        stories.addAll(received_stories)
                    }
                } else {
                    toastStatus.value = 1
                    toastMessage.value = replyError(r?.error, response)
                    isToastVisible.value = true
                }
                getting_stories.value = false
            }

            override fun onFailure(call: Call, e: IOException) {
                toastStatus.value = 1
                toastMessage.value = e.localizedMessage
                isToastVisible.value = true
                getting_stories.value = false
            }
        })
    }

    /**
     * Loads the stories of the user in `user_id` into `user_stories`, using the same paging and
     * index bookkeeping as `getStories`.
     */
    fun getUserStories(fromScratch: Boolean=false) {
        if (getting_user_stories.value) {
            return
        }

        getting_user_stories.value = true

        val client = OkHttpClient()

        // The offset counts only `user_stories`, which is separate from the public feed's offset.
        val skip = if (fromScratch) 0 else user_stories.size

        val limit = 20

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_id", user_id.value.toString())
            .addFormDataPart("skip", skip.toString())
            .addFormDataPart("limit", limit.toString())
            .build()

        val r = Request.Builder()
            .url("$url_prefix/v3/get_user_stories")
            .post(requestBody)
            .build()

        client.newCall(r).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response)
            {
                val response_str = response.body?.string()

                val r = readReply(response_str, StoriesResponseV3::class.java)

                // On success, both the list and its id map are replaced or extended together,
                // exactly as in `getStories`.
                if (r?.status == 0) {
                    val received_user_stories = r.value?.toMutableStateList() ?: listOf<Story>()

                    if (fromScratch) {
                        user_stories_id_to_index.clear()
                        user_stories_id_to_index.putAll(getIdToIndexDict(received_user_stories, 0))
                        user_stories.clear()
                        user_stories.addAll(received_user_stories.toMutableStateList())
                    } else {
                        user_stories_id_to_index.putAll(
                            user_stories_id_to_index +
                                    getIdToIndexDict(received_user_stories, user_stories.size)
                        )
                        user_stories.addAll(received_user_stories)
                    }
                } else {
                    toastStatus.value = 1
                    toastMessage.value = replyError(r?.error, response)
                    isToastVisible.value = true
                }
                getting_user_stories.value = false
            }

            override fun onFailure(call: Call, e: IOException) {
                toastStatus.value = 1
                toastMessage.value = e.localizedMessage
                isToastVisible.value = true
                getting_user_stories.value = false
            }
        })
    }

    /**
     * Loads the stories this user has liked into `user_like_stories`. It is separate from
     * `getUserLikeStoryIds`, which gathers only the ids.
     */
    fun getUserLikeStories(fromScratch: Boolean=false) {
        if (getting_user_like_stories.value) {
            return
        }

        getting_user_like_stories.value = true

        val client = OkHttpClient()

        // Each page continues from this list's own size. Calling with `fromScratch` after likes
        // change resets the offset to 0.
        val skip = if (fromScratch) 0 else user_like_stories.size

        val limit = 20

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_id", user_id.value.toString())
            .addFormDataPart("skip", skip.toString())
            .addFormDataPart("limit", limit.toString())
            .build()

        val r = Request.Builder()
            .url("$url_prefix/v3/get_user_like_stories")
            .post(requestBody)
            .build()

        client.newCall(r).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response)
            {
                val response_str = response.body?.string()

                val r = readReply(response_str, StoriesResponseV3::class.java)

                if (r?.status == 0) {
                    val received_user_like_stories = r.value?.toMutableStateList() ?: listOf<Story>()
                    if (fromScratch) {
                        user_like_stories_id_to_index.clear()
                        user_like_stories_id_to_index.putAll(getIdToIndexDict(received_user_like_stories, 0))
                        user_like_stories.clear()
                        user_like_stories.addAll(received_user_like_stories.toMutableStateList())
                    } else {
                        // As in the other loaders, the offset is taken from the list size before
                        // `addAll` runs, so the indices point to where the new stories will land.
                        user_like_stories_id_to_index.putAll(
                            user_like_stories_id_to_index +
                                    getIdToIndexDict(received_user_like_stories, user_like_stories.size)
                        )
                        user_like_stories.addAll(received_user_like_stories)
                    }
                } else {
                    toastStatus.value = 1
                    toastMessage.value = replyError(r?.error, response)
                    isToastVisible.value = true
                }
                getting_user_like_stories.value = false
            }

            override fun onFailure(call: Call, e: IOException) {
                toastStatus.value = 1
                toastMessage.value = e.localizedMessage
                isToastVisible.value = true
                getting_user_like_stories.value = false
            }
        })
    }
}
