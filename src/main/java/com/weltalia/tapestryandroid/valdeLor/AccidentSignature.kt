/*
 * Lets the user draw on a canvas and saves the result as a PNG in app-private files under the name
 * given in the launching intent. onCreate reads that name and adds a drawing view to the signing
 * container; submit renders the container, writes the file and finishes, while cancel just
 * finishes.
 */
package com.weltalia.tapestryandroid.valdeLor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import drawing.DrawingCanvasView as SignatureCanvasView
import com.weltalia.tapestryandroid.R
import app.master.SecureActivity
import app.assessment.AppUtils2
import java.io.File
import java.io.FileOutputStream

class AccidentSignature : SecureActivity() {

    private var fileName: String = ""
    private lateinit var signingImageView: ConstraintLayout
    private lateinit var signingSubmit: TextView
    private lateinit var signingCancel: TextView
    private lateinit var canvasView: SignatureCanvasView

    //region private functions down

    // renders the signing area, with its background, into a bitmap
    private fun captureSignature() : Bitmap {
        // The bitmap matches the container's current size, so capture needs a laid-out view;
        // createBitmap throws when either side is zero.
        val returnBitmap = Bitmap.createBitmap(signingImageView.width, signingImageView.height,Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnBitmap)
        val bgDrawable = signingImageView.background
        if (bgDrawable != null)
            bgDrawable.draw(canvas)
        else
            canvas.drawColor(android.graphics.Color.WHITE)

         // Drawing the container also draws its child canvas view, so the strokes land over the
         // background.
         signingImageView.draw(canvas)
        return returnBitmap
    }

    private fun closeScreen()
    {
        finish()
    }

    private fun saveSignature()
    {
        val path = filesDir
        if (!path.exists())
            path.mkdir()

        val file = File(path, fileName)
        if (file.exists())
            file.delete()

        val fileOutputStream = FileOutputStream(file)

        val signature = captureSignature()

        // PNG is lossless, so the quality value 85 has no effect.
        signature.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()

        // The stream is closed before the path is handed on, so the file is complete by then.
        AppUtils2.scanMediaFile(file.path)

        finish()
    }

    //endregion

    //region override functions down

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)

        // Throws if the intent has no extras or no String under filename, since fileName must name
        // the output file.
        fileName = intent.extras!!.get("filename") as String

        signingImageView = findViewById(R.id.signing_image_view)

        signingSubmit = findViewById(R.id.signing_submit)
        signingSubmit.setOnClickListener { saveSignature() }

        signingCancel = findViewById(R.id.signing_cancel)
        signingCancel.setOnClickListener { closeScreen() }

        val colour = ResourcesCompat.getColor(resources, R.color.tapestryBlue, null)
        val logger = { _: Int -> }

        canvasView =
            SignatureCanvasView(this@AccidentSignature, colour, 12f, logger)

        signingImageView.addView(canvasView)
    }

    //endregion

}
