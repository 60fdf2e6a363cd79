/*
 * Builds a Page object from a JSON page response string, copying each field and using a default
 * when a key is missing or has the wrong type. parsePage is the public entry point. It hands the
 * "media" array to parseMedia and the "comments" array to parseComments. For each comment,
 * parseComments blocks the calling thread on usersRepository.getUser to look up the author's name,
 * passing the school and user IDs read from AppPreferences. Most fields are guarded by try blocks,
 * but updatedAt and date are read without one, so a response lacking either makes parsePage throw.
 */
package app.assessment

import app.di.TapestryDatabaseProvider
import app.repository.UserRepository
import app.sync.RepositoryHolder
import com.weltalia.tapestryandroid.objects.CanRespondWith
import com.weltalia.tapestryandroid.objects.Comment
import com.weltalia.tapestryandroid.objects.Media
import com.weltalia.tapestryandroid.objects.Page
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * The default usersRepository is wired from RepositoryHolder and the user and account DAOs of
 * TapestryDatabaseProvider's database; a caller can pass a different repository instead.
 */
class PageResponseParser(
    private val usersRepository: UserRepository = UserRepository(
        network = RepositoryHolder.instance,
        daoUsers = TapestryDatabaseProvider.getDatabase().userSync(),
        daoUsersCanWorkOffline = TapestryDatabaseProvider.getDatabase().accountSync()
    )
) {
    /**
     * Supplies currentSchoolId and currentUserId to parseComments. Both are force-unwrapped there,
     * so a null throws NullPointerException, which parsePage's comments catch turns into an empty
     * comment list.
     */
    private val cache = AppPreferences()

    /**
     * Each element must be a JSONObject with id, author, date, comment, canDelete, canLike and
     * canSeeWhoLikes. If any of these is missing, a JSONException escapes, and parsePage then
     * drops the whole comment list; "likes" is optional.
     */
    private fun parseComments(array: JSONArray): MutableList<Comment> {
        val newComments: MutableList<Comment> = ArrayList()

        for (j in 0 until array.length()) {
            val newComment: JSONObject = array[j] as JSONObject
            val commentToAdd = Comment()
            commentToAdd.id = newComment.getInt("id")
            commentToAdd.author = newComment.getInt("author")
            // Starts empty, so the name stays "" when the lookup returns null, has an empty
            // userObject, or cannot be parsed.
            commentToAdd.authorName = ""

            // runBlocking suspends the current thread until the lookup finishes, so a response
            // with n comments makes n lookups one after another.
            val apiResponse = runBlocking {
                usersRepository.getUser(
                    cache.currentSchoolId!!,
                    commentToAdd.author,
                    cache.currentUserId!!
                )
            }

            if (apiResponse != null) {
                // It returns a string of the user
                try {
                    // A failed parse, a null from toJsonObject or a missing "name" key is
                    // swallowed by the Throwable catch below, leaving authorName as "".
                    if (apiResponse.userObject.isNotEmpty()) {
                        val jsonResponse: JSONObject = AppUtils.toJsonObject(apiResponse.userObject)!!
                        commentToAdd.authorName = jsonResponse.getString("name")

                    }
                } catch (_: Throwable) {
                }
            }

            commentToAdd.date = newComment.getString("date")
            commentToAdd.comment = newComment.getString("comment")

            // Defaults to an empty array so a comment without "likes" gets an empty list.
            var currentCommentLikes = JSONArray()
            try {
                currentCommentLikes = newComment.getJSONArray("likes")
            } catch (e: Exception) { }

            val commentLikesToAdd: MutableList<Int> = ArrayList()
            for (k in 0 until currentCommentLikes.length()) {
                // A non-Int element throws ClassCastException, which is not caught here.
                val oneLike: Int = currentCommentLikes[k] as Int
                commentLikesToAdd.add(oneLike)
            }
            commentToAdd.likes = commentLikesToAdd

            commentToAdd.canDelete = newComment.getBoolean("canDelete")
            commentToAdd.canLike = newComment.getBoolean("canLike")
            commentToAdd.canSeeWhoLikes = newComment.getBoolean("canSeeWhoLikes")

            newComments.add(commentToAdd)

        }

        return newComments
    }

    /**
     * Accepts two element shapes: an object with id and type plus optional URL fields, or a bare
     * URL string handled by the ClassCastException branch.
     */
    private fun parseMedia(array: JSONArray): MutableList<Media> {
        val newMedia: MutableList<Media> = ArrayList()

        for (j in 0 until array.length()) {
            val mediaToAdd = Media()
            try {
                // For a string element this cast throws ClassCastException, which routes to the
                // legacy branch below. A missing id or type throws JSONException instead, which
                // escapes and makes parsePage use an empty media list.
                val media = array[j] as JSONObject

                mediaToAdd.id = media.getInt("id")
                mediaToAdd.type = media.getString("type")

                try {
                    mediaToAdd.thumbnail = media.getString("thumbnail")
                } catch (e: Exception) {
                    mediaToAdd.thumbnail = ""
                }

                try {
                    mediaToAdd.fullSize = media.getString("fullSize")
                } catch (e: Exception) {
                    mediaToAdd.fullSize = ""
                }

                try {
                    mediaToAdd.video = media.getString("video")
                } catch (e: Exception) {
                    mediaToAdd.video = ""
                }

                try {
                    mediaToAdd.document = media.getString("document")
                } catch (e: Exception) {
                    mediaToAdd.document = ""
                }

                try {
                    mediaToAdd.title = media.getString("title")
                } catch (e: Exception) {
                    mediaToAdd.title = ""
                    // A document without a title takes the last path segment of fullSize, so
                    // "a/b/report.pdf" gives "report.pdf". If fullSize defaulted to "",
                    // lastIndexOf returns -1, the substring starts at 0 and the title stays "".
                    if (mediaToAdd.type == "document") {
                        mediaToAdd.title = mediaToAdd.fullSize!!.substring(
                            mediaToAdd.fullSize!!.lastIndexOf("/") + 1
                        )

                    }
                }
            } catch (e: ClassCastException) {
                // Older responses list media as plain URL strings
                val old = array[j] as String
                // Legacy strings get id 0 and are treated as images unless they contain ".mp4".
                // For "clips/a.mp4", type becomes "video", video holds the string and thumbnail
                // becomes "clips/a.jpg". For "pic.png", thumbnail and fullSize are both "pic.png".
                mediaToAdd.id = 0
                mediaToAdd.type = "image"
                mediaToAdd.thumbnail = old.replace(".mp4", ".jpg")
                // indexOf must be greater than 0, so a string that begins with ".mp4" is still
                // treated as an image.
                if (old.indexOf(".mp4") > 0) {
                    mediaToAdd.type = "video"
                    mediaToAdd.video = old
                } else {
                    mediaToAdd.fullSize = old
                }
            }

            newMedia.add(mediaToAdd)
        }

        return newMedia
    }

    /**
     * Returns a default Page when the string does not parse to a JSONObject.
     */
    fun parsePage(response: String): Page {
        val pageToParse: JSONObject = AppUtils.toJsonObject(response) ?: return Page()

        val newPage = Page()

        try {
            newPage.id = pageToParse.getInt("id")
        } catch (e: Exception) {
            newPage.id = 0
        }

        try {
            newPage.uuid = pageToParse.getString("uuid")
        } catch (e: Exception) {
            newPage.uuid = ""
        }


        try {
            newPage.type = pageToParse.getInt("type")
        } catch (e: Exception) {
            newPage.type = 1
        }

        try {
            newPage.title = pageToParse.getString("title")
        } catch (e: NullPointerException) {
            newPage.title = ""
        } catch (e: Exception) {
            newPage.title = ""
        }

        try {
            newPage.status = pageToParse.getInt("status")
        } catch (e: Exception) {
            newPage.status = 4
        }

        // On failure reflectionStatus keeps whatever value Page gives it by default.
        try {
            newPage.reflectionStatus = pageToParse.getString("reflectionStatus")
        } catch (e: Exception) {
        }

        // The list is filled inside the try, so a bad element keeps the children read before it:
        // [3, "x", 5] yields [3].
        val childrenToAdd: MutableList<Int> = ArrayList()
        try {
            val currentChildren = pageToParse.getJSONArray("children")
            for (i in 0 until currentChildren.length()) {
                val be = currentChildren[i]
                childrenToAdd.add(be as Int)
            }
        } catch (e: Exception) { }
        newPage.children = childrenToAdd

        // Falls back to the count of children actually parsed, e.g. 1 for the [3] case above.
        try {
            newPage.numberOfChildren = pageToParse.getInt("numberOfChildren")
        } catch (e: Exception) {
            newPage.numberOfChildren = childrenToAdd.size
        }


        // On failure author keeps the Page default.
        try {
            newPage.author = pageToParse.getInt("author")
        } catch (e: Exception) { }


        // Neither read is guarded, so a missing or non-string value throws JSONException out of
        // parsePage.
        newPage.updatedAt = pageToParse.getString("updatedAt")
        newPage.date = pageToParse.getString("date")


        try {
            newPage.additionalInformation = pageToParse.getString("additionalInformation")
        } catch (e: Exception) {
            newPage.additionalInformation = ""
        }

        try {
            newPage.note = pageToParse.getString("note")
        } catch (e: Exception) {
            newPage.note = ""
        }


        // Unlike children, the list is assigned only after the loop, so one non-string element
        // discards every assessment.
        try {
            val alarm = pageToParse.getJSONArray("assessments")
            val assessments: MutableList<String> = ArrayList()
            for (i in 0 until alarm.length()) {
                val be = alarm[i]
                assessments.add(be as String)
            }
            newPage.assessments = assessments
        } catch (e: Exception) {
            newPage.assessments = ArrayList()
        }


        try {
            newPage.thumbnail = pageToParse.getString("thumbnail")
        } catch (e: Exception) {
            newPage.thumbnail = ""
        }


        try {
            val currentMedia = pageToParse.getJSONArray("media")
            newPage.media = parseMedia(currentMedia)
        } catch (e: Exception) {
            newPage.media = ArrayList()
        }


        try {
            val currentComments = pageToParse.getJSONArray("comments")
            newPage.comments = parseComments(currentComments)
        } catch (e: Exception) {
            newPage.comments = ArrayList()
        }

        // Only the lookup is guarded. The loop below runs outside any try, so a non-Int element
        // throws ClassCastException out of parsePage.
        var currentLikes =JSONArray()
        try {
             currentLikes = pageToParse.getJSONArray("likes")
        } catch (e: Exception) { }

        val likesToAdd: MutableList<Int> = ArrayList()
        for (i in 0 until currentLikes.length()) {
            val be = currentLikes[i]
            likesToAdd.add(be as Int)
        }
        newPage.likes = likesToAdd

        try {
            newPage.canEdit = pageToParse.getBoolean("canEdit")
        } catch (e: Exception) {
            newPage.canEdit = false
        }

        // Same pattern as likes: a missing key gives an empty list, but a non-Int element throws
        // out of parsePage.
        var currentCanChangeStatusTo = JSONArray()
        try {
            currentCanChangeStatusTo = pageToParse.getJSONArray("canChangeStatusTo")
        } catch (e: Exception) { }

        val canChangeStatusToEdit: MutableList<Int> = ArrayList()
        for (i in 0 until currentCanChangeStatusTo.length()) {
            val be = currentCanChangeStatusTo[i]
            canChangeStatusToEdit.add(be as Int)
        }
        newPage.canChangeStatusTo = canChangeStatusToEdit

        try {
            newPage.canEditAuthor = pageToParse.getBoolean("canEditAuthor")
        } catch (e: Exception) {
            newPage.canEditAuthor = false
        }


        try {
            newPage.canEditAdditionalInformation = pageToParse.getBoolean("canEditAdditionalInformation")
        } catch (e: Exception) {
            newPage.canEditAdditionalInformation = false
        }


        try {
            newPage.canComment = pageToParse.getBoolean("canComment")
        } catch (e: Exception) {
            newPage.canComment = false
        }

        try {
            newPage.canDownloadMedia = pageToParse.getBoolean("canDownloadMedia")
        } catch (e: Exception) {
            newPage.canDownloadMedia = false
        }


        try {
            newPage.canLike = pageToParse.getBoolean("canLike")
        } catch (e: Exception) {
            newPage.canLike = false
        }


        try {
            newPage.addCommentWarning = pageToParse.getString("addCommentWarning")
        } catch (e: Exception) {
            newPage.addCommentWarning = ""
        }

        try {
            newPage.canSeeWhoLikes = pageToParse.getBoolean("canSeeWhoLikes")
        } catch (e: Exception) {
            newPage.canSeeWhoLikes = false
        }

         // Each element is serialised back to a JSON string and mapped onto CanRespondWith by a
         // new Gson instance. A conversion failure or a null result hitting !! throws out of
         // parsePage.
         var currentCanRespondWithCache = JSONArray()
        try {
            currentCanRespondWithCache = pageToParse.getJSONArray("canRespondWith")
        }  catch (e: Exception) { }

        val currentCanRespondWith: MutableList<CanRespondWith> = arrayListOf()
        for (i in 0 until currentCanRespondWithCache.length()) {
            val be = Gson().fromJson(currentCanRespondWithCache[i].toString(), CanRespondWith::class.java)!!
            currentCanRespondWith.add(be)
        }
        newPage.canRespondWithList = currentCanRespondWith

         // All or nothing: one non-Int element makes links an empty list.
         try {
             val currentLinks = pageToParse.getJSONArray("links")
             val linksToAdd: MutableList<Int> = ArrayList()
             for (i in 0 until currentLinks.length()) {
                 val be = currentLinks[i]
                 linksToAdd.add(be as Int)
             }
             newPage.links = linksToAdd
         } catch (e: Exception) {
             newPage.links = ArrayList()
         }

        try {
            // A missing etag becomes "" rather than null.
            newPage.etag = pageToParse.getString("etag")
        } catch (e: Exception) {
            newPage.etag = ""
        }


        return newPage
    }
}
