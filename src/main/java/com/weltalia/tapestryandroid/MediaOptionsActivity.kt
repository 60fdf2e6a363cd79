/*
 * Shows a screen where the user picks whether media opens in the browser or the gallery. The
 * choice is kept in a CameraViewModel and marked with a tick image. onCreate wires both buttons to
 * write their option and swap the ticks, and onResume redraws the ticks from the stored option.
 */
package com.weltalia.tapestryandroid

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.viewModels
import com.weltalia.tapestryandroid.base.BaseCameraHostActivity
import com.weltalia.tapestryandroid.utils.CameraViewModel

/**
 * MediaOptionsActivity lets the user choose whether media is opened
 * in the browser or in the gallery.
 */
class MediaOptionsActivity : BaseCameraHostActivity() {
    /**
     * Copy of the view model's option, refreshed on every onResume; only "browser" and "gallery"
     * light a tick.
     */
    private var selectedOption: String = ""
    private var title: String = ""
    // Hold an instance of the view model for this activity.
    private val viewModel: CameraViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_options)

        // Each click updates the view model first, then shows its own tick and hides the other, so
        // exactly one of the first two ticks is visible after a choice.
        findViewById<Button>(R.id.browserButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                viewModel.setMediaOption("browser")
                findViewById<ImageView>(R.id.media_options_tick_1).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.media_options_tick_2).setVisibility(View.GONE)
            }
        })
        findViewById<Button>(R.id.galleryButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                viewModel.setMediaOption("gallery")
                findViewById<ImageView>(R.id.media_options_tick_1).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.media_options_tick_2).setVisibility(View.VISIBLE)
            }
        })
    }

    override fun onResume() {
        super.onResume()

        selectedOption = viewModel.getMediaOption()

        // All four ticks are cleared before the stored option re-shows one; any other option value
        // leaves every tick hidden.
        findViewById<ImageView>(R.id.media_options_tick_1).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.media_options_tick_2).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.media_options_tick_3).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.media_options_tick_4).setVisibility(View.GONE)
        if (selectedOption == "browser") {
            findViewById<ImageView>(R.id.media_options_tick_1).setVisibility(View.VISIBLE)
        }
        if (selectedOption == "gallery") {
            findViewById<ImageView>(R.id.media_options_tick_2).setVisibility(View.VISIBLE)
        }
        if (title == "Tapestry") {

        }
        if (title == "Camera App") {

        }
    }
}
