// A small working replacement of the Waterwoods story server, which can't be had here. It keeps
// accounts, stories, comments, likes, reports, notifications and pictures in memory, starts empty,
// and answers the app's multipart POSTs to /v3/... on 127.0.0.1 with JSON {status, value, error}.
// Run it alone with: mvn -B test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java
//   -Dexec.mainClass=com.ellatia.waterwoods.stub.StoryServerKt -Dexec.classpathScope=test
package com.ellatia.waterwoods.stub

import com.ellatia.waterwoods.Comment
import com.ellatia.waterwoods.Notification
import com.ellatia.waterwoods.Story
import com.ellatia.waterwoods.User
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import okhttp3.MultipartReader
import okio.buffer
import okio.source

class StoryServer private constructor(val http: HttpServer) {
    val url: String = "http://127.0.0.1:${http.address.port}"

    private class Account(val id: Int, val email: String, val password: String, var username: String,
                          var imageUrl: String?, val created: String)
    private class StoredStory(val id: Int, val userId: Int, val content: String, val timestamp: String,
                              var likes: Int = 0, var reports: Int = 0, var deleted: Boolean = false)
    private class StoredComment(val id: Int, val userId: Int, val storyId: Int, val content: String,
                                val timestamp: String, var likes: Int = 0, var reports: Int = 0,
                                var deleted: Boolean = false)

    private class Fields(val text: Map<String, String>, val files: Map<String, ByteArray>) {
        fun str(name: String) = text[name] ?: throw IllegalArgumentException("missing field $name")
        fun int(name: String) = str(name).toIntOrNull() ?: throw IllegalArgumentException("bad field $name")
    }

    private val accounts = mutableMapOf<Int, Account>()
    private val stories = mutableListOf<StoredStory>()
    private val comments = mutableListOf<StoredComment>()
    private val storyLikes = mutableListOf<Pair<Int, Int>>() // (user id, story id), oldest first
    private val commentLikes = mutableSetOf<Pair<Int, Int>>() // (user id, comment id)
    private val notifications = mutableListOf<Notification>()
    private val images = mutableMapOf<String, ByteArray>()
    private var nextId = 1

    companion object {
        private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS")

        fun start(): StoryServer {
            val server = StoryServer(HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0))
            server.http.createContext("/") { exchange -> server.handle(exchange) }
            server.http.start()
            return server
        }
    }

    fun stop() = http.stop(0)

    private fun now(): String = LocalDateTime.now().format(timeFormat)

    private fun handle(exchange: HttpExchange) {
        try {
            respond(exchange)
        } finally {
            exchange.close()
        }
    }

    private fun respond(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET" && path.startsWith("/images/")) {
            val bytes = synchronized(this) { images[path.removePrefix("/images/")] }
            if (bytes == null) exchange.sendResponseHeaders(404, -1) else {
                exchange.responseHeaders.add("Content-Type", "image/jpeg")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
            return
        }
        val answer: Map<String, Any?> = try {
            if (exchange.requestMethod != "POST" || !path.startsWith("/v3/")) {
                throw IllegalArgumentException("no such path $path")
            }
            val fields = readForm(exchange)
            mapOf("status" to 0, "value" to synchronized(this) { answer(path.removePrefix("/v3/"), fields) })
        } catch (e: IllegalArgumentException) {
            mapOf("status" to 1, "error" to e.message)
        }
        val body = Gson().toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun readForm(exchange: HttpExchange): Fields {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")
            ?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) throw IllegalArgumentException("expected a multipart form")
        val text = mutableMapOf<String, String>()
        val files = mutableMapOf<String, ByteArray>()
        MultipartReader(exchange.requestBody.source().buffer(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: continue
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                if (disposition.contains("filename=")) files[name] = part.body.readByteArray()
                else text[name] = part.body.readUtf8()
            }
        }
        return Fields(text, files)
    }

    private fun account(id: Int) = accounts[id] ?: throw IllegalArgumentException("no such user")
    private fun story(id: Int) = stories.find { it.id == id } ?: throw IllegalArgumentException("no such story")
    private fun comment(id: Int) = comments.find { it.id == id } ?: throw IllegalArgumentException("no such comment")

    private fun <T> page(newestFirst: List<T>, fields: Fields): List<T> =
        newestFirst.drop(fields.int("skip")).take(fields.int("limit"))

    private fun user(a: Account) = User(a.id, a.email, a.username, a.imageUrl, a.created)

    private fun story(s: StoredStory): Story {
        val author = accounts[s.userId]
        return Story(s.id, s.userId, author?.email ?: "", author?.username ?: "", author?.imageUrl,
            s.content, s.likes, comments.count { it.storyId == s.id && !it.deleted }, 0, s.reports,
            s.timestamp, listOf(), s.deleted)
    }

    private fun comment(c: StoredComment): Comment {
        val author = accounts[c.userId]
        return Comment(c.id, c.userId, author?.email ?: "", author?.username ?: "", author?.imageUrl,
            c.content, c.likes, c.reports, c.timestamp, c.deleted)
    }

    private fun notify(toUser: Int, actor: Account, action: String, storyId: Int, commentId: Int?, content: String) {
        if (toUser == actor.id) return
        notifications.add(Notification(nextId++, toUser, actor.id, action, storyId, commentId, content,
            now(), actor.imageUrl, actor.username))
    }

    private fun answer(name: String, f: Fields): Any? = when (name) {
        "register" -> {
            val email = f.str("email")
            if (accounts.values.any { it.email == email }) throw IllegalArgumentException("email already registered")
            val a = Account(nextId++, email, f.str("password"), email.substringBefore("@"), null, now())
            accounts[a.id] = a
            user(a)
        }
        "login" -> {
            val a = accounts.values.find { it.email == f.str("email") }
            if (a == null || a.password != f.str("password")) throw IllegalArgumentException("wrong email or password")
            user(a)
        }
        "delete_account" -> {
            val a = account(f.int("user_id"))
            if (a.email != f.str("email") || a.password != f.str("password")) {
                throw IllegalArgumentException("wrong email or password")
            }
            accounts.remove(a.id)
            null
        }
        "update_user_name" -> { account(f.int("user_id")).username = f.str("username"); null }
        "update_user_image" -> {
            val a = account(f.int("user_id"))
            val bytes = f.files["user_image"] ?: throw IllegalArgumentException("missing field user_image")
            val key = "${a.id}_${nextId++}.jpeg"
            images[key] = bytes
            a.imageUrl = "$url/images/$key"
            a.imageUrl
        }
        "get_stories" -> page(stories.reversed(), f).map { story(it) }
        "get_user_stories" -> page(stories.filter { it.userId == f.int("user_id") }.reversed(), f).map { story(it) }
        "get_user_like_stories" -> page(storyLikes.filter { it.first == f.int("user_id") }.reversed(), f)
            .map { story(story(it.second)) }
        "get_user_like_story_ids" -> storyLikes.filter { it.first == f.int("user_id") }.map { it.second }
        "get_user_like_comment_ids" -> commentLikes.filter { it.first == f.int("user_id") }.map { it.second }
        "get_notifications" -> page(notifications.filter { it.user_id == f.int("user_id") }.reversed(), f)
        "get_comments" -> page(comments.filter { it.storyId == f.int("story_id") }.reversed(), f).map { comment(it) }
        "get_comment_count" -> comments.count { it.storyId == f.int("story_id") && !it.deleted }
        "write_story" -> {
            val a = account(f.int("user_id"))
            val s = StoredStory(nextId++, a.id, f.str("content"), now())
            stories.add(s)
            story(s)
        }
        "write_comment" -> {
            val a = account(f.int("user_id"))
            val s = story(f.int("story_id"))
            val c = StoredComment(nextId++, a.id, s.id, f.str("content"), now())
            comments.add(c)
            notify(s.userId, a, "comment", s.id, c.id, "commented on your story: ${c.content}")
            comment(c)
        }
        "like_story" -> {
            val a = account(f.int("user_id"))
            val s = story(f.int("story_id"))
            val count = f.int("count")
            s.likes += count
            if (count > 0) {
                storyLikes.add(a.id to s.id)
                notify(s.userId, a, "like", s.id, null, "liked your story")
            } else storyLikes.remove(a.id to s.id)
            null
        }
        "like_comment" -> {
            val a = account(f.int("user_id"))
            val c = comment(f.int("comment_id"))
            val count = f.int("count")
            c.likes += count
            if (count > 0) commentLikes.add(a.id to c.id) else commentLikes.remove(a.id to c.id)
            null
        }
        "delete_user_story" -> {
            val s = story(f.int("story_id"))
            if (s.userId != f.int("user_id")) throw IllegalArgumentException("not your story")
            s.deleted = true
            null
        }
        "delete_comment" -> {
            val c = comment(f.int("comment_id"))
            if (c.userId != f.int("user_id") || c.storyId != f.int("story_id")) {
                throw IllegalArgumentException("not your comment")
            }
            c.deleted = true
            null
        }
        "report_story" -> { account(f.int("user_id")); f.str("content"); story(f.int("story_id")).reports++; null }
        "report_comment" -> { account(f.int("user_id")); f.str("content"); comment(f.int("comment_id")).reports++; null }
        else -> throw IllegalArgumentException("no such path /v3/$name")
    }
}

/** Starts the server alone and prints the address to point the app's url_prefix at. */
fun main() {
    println("Story server at " + StoryServer.start().url)
    Thread.currentThread().join()
}
