/*
 * Shows one media attachment of an observation, which arrives in the arguments together with the
 * observation id. onCreateView picks the image, video or audio view from the media type. It then
 * fills that view from either a remote https address or a local file path. Remote addresses that
 * AppUtils2 reports as expired are refreshed through fetchPageAndSave, and the replacement is
 * matched by its address without the query string. The host must implement
 * OnFragmentInteractionListener, which onAttach enforces.
 */
package com.weltalia.tapestryandroid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.loadImageWithPlaceholder
import app.master.SecureFragment
import app.viewmodel3.ObservationsViewModel2
import com.weltalia.tapestryandroid.objects.Media
import java.io.File
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class MediaFragment : SecureFragment() {
    private lateinit  var appContext: Context
    private val tag = "Tapestry MediaFragment"
    private val viewModel by viewModel<ObservationsViewModel2>()

    private var listener: OnFragmentInteractionListener? = null

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    private var originalScaleX = 1f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.media_fragment, container, false)
        appContext = requireActivity().applicationContext

        // Both arguments are required: requireArguments throws when there is no bundle, and a
        // missing key gives null, which the non-null casts reject with an exception.
        val media = requireArguments().getSerializable("media") as Media
        val observationId = requireArguments().getSerializable("observationID") as Int
        val targetViewImage = view.findViewById<ImageView>(R.id.frg_media_image)
        val targetViewVideo = view.findViewById<ImageView>(R.id.frg_media_video)
        val targetViewAudio = view.findViewById<ImageView>(R.id.frg_media_audio)
        // Each kind is loaded into its own view
        val targetView: ImageView

        // The type is matched by lowercase substring, video first: "Video/MP4" becomes "video/mp4"
        // and lands here, while a null or unmatched type falls through to the image view.
        if (media.type?.lowercase(Locale.getDefault())?.contains("video") == true) {
            targetViewImage.visibility = View.GONE
            targetViewAudio.visibility = View.GONE
            targetViewVideo.visibility = View.VISIBLE
            targetView = targetViewVideo

        } else if (media.type?.lowercase(Locale.getDefault())?.contains("audio") == true) {
            targetViewImage.visibility = View.GONE
            targetViewAudio.visibility = View.VISIBLE
            targetViewVideo.visibility = View.GONE
            targetView = targetViewAudio

        } else {
            originalScaleX = targetViewImage.scaleX
            targetViewImage.visibility = View.VISIBLE
            targetViewAudio.visibility = View.GONE
            targetViewVideo.visibility = View.GONE
            targetView = targetViewImage
        }
        val urlFull = media.fullSize
        if (urlFull != null) {
            var baseUrl = urlFull
            // Strips the query string to keep a base used to recognise the same file in refreshed
            // data; "a/b.jpg?t=1" gives "a/b.jpg". A "?" at index 0 is left in place.
            if (urlFull.indexOf("?") > 0) {
                baseUrl = urlFull.substring(0, urlFull.indexOf("?"))
            }

            // Only addresses starting with "https" are treated as remote; anything else is read as
            // a local file path.
            if (urlFull.indexOf("https") === 0) {
                // Compared with true, so a null answer is handled like not expired and the address
                // is loaded as it is.
                if (AppUtils2.instance.isExpired(urlFull) == true) {
                    viewModel.fetchPageAndSave(observationId, "") { response ->
                        if (response.id == null) {
                            context?.let {
                                AppUtils.showShortMessage(it, resources.getString(R.string.refresh_error))

                            }
                            targetView.loadImageWithPlaceholder(urlFull)
                        } else {
                            // The first refreshed media whose address starts with the old base is
                            // loaded and the callback returns; if none match, nothing is loaded.
                            response.media?.forEach {
                                val fullSize = it.fullSize
                                if (fullSize != null && baseUrl != null && fullSize.indexOf(baseUrl) === 0) {
                                    targetView.loadImageWithPlaceholder(fullSize)
                                    return@fetchPageAndSave
                                }
                            }
                        }
                    }
                } else {
                    targetView.loadImageWithPlaceholder(urlFull)
                }
            } else {
                //Local file
                Log.d(tag, "Displaying Image - URL: $urlFull")
                val imgFile = File(urlFull)

                if (imgFile.exists()) {

                    // Matches the type the same way as above, so any audio type shows the icon
                    // instead of being decoded.
                    if(media.type?.lowercase(Locale.getDefault())?.contains("audio") != true) {
                        try {
                            // decodeFile returns null for a file it cannot decode; the non-null
                            // Bitmap declaration then throws, so that case also reaches the catch.
                            val myBitmap: Bitmap = BitmapFactory.decodeFile(urlFull)
                            targetView.setImageBitmap(myBitmap)
                        } catch (e: Exception) {
                            context?.let {
                                AppUtils.showShortMessage(
                                    it,
                                    resources.getString(R.string.media_error)
                                )
                            }
                        }
                    } else {
                        targetView.setImageResource(R.drawable.ic_baseline_audio_file_24)
                    }

                } else {
                    context?.let {
                        AppUtils.showShortMessage(
                            it,
                            resources.getString(R.string.media_error)
                        )
                    }

                }
            }
        }
        // When fullSize is null, the view comes back with only visibility set and nothing loaded.
        return view
    }

    /**
     * This interface must be implemented by the context this fragment
     * is attached to.
     */
    interface OnFragmentInteractionListener
}
