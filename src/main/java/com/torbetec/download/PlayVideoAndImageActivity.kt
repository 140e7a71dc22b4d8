/*
 * Shows a local file, passed as the "filePath" extra, in either an image view or an ExoPlayer
 * view, chosen by file extension. Toolbar buttons share or delete that file. The path is kept as a
 * file URI that both buttons read, and without the extra they do nothing. A player is created only
 * for videos and is released when the screen is destroyed.
 */
package com.torbetec.download

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

import java.io.File

class PlayVideoAndImageActivity : AppCompatActivity() {
    private lateinit var imageView: ImageView
    private lateinit var playerView: PlayerView
    private lateinit var toolbar: Toolbar
    private lateinit var shareButton: ImageView
    private lateinit var deleteButton: ImageView
    /**
     * Stays null unless a video was opened, so the release in onDestroy does nothing for images.
     */
    private var player: ExoPlayer? = null
    /**
     * Set only after the listeners are attached; while it is null both buttons do nothing.
     */
    private var fileUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_video_and_image)

        imageView = findViewById(R.id.imageView)
        playerView = findViewById(R.id.playerView)
        toolbar = findViewById(R.id.toolbar)
        shareButton = findViewById(R.id.shareButton)
        deleteButton = findViewById(R.id.deleteButton)

        // Setup toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Play Video / Image"

        // Share button listener
        shareButton.setOnClickListener {
            shareMedia()
        }

        // Delete button listener
        deleteButton.setOnClickListener {
            deleteMedia()
        }

        val filePath = intent.getStringExtra("filePath") ?: return
        fileUri = Uri.fromFile(File(filePath))

        val file = File(filePath)
        // A missing file, or an extension in neither list, leaves both views as the layout set
        // them, but fileUri is already set.
        if (file.exists()) {
            val uri = Uri.fromFile(file)

            // Check file type
            when (file.extension) {
                "jpg", "jpeg", "png", "heic" -> {
                    // Display an image
                    imageView.visibility = View.VISIBLE
                    playerView.visibility = View.GONE
                    imageView.setImageURI(uri)
                }
                "mp4", "mkv", "avi" -> {
                    // Display a video
                    imageView.visibility = View.GONE
                    playerView.visibility = View.VISIBLE
                    initializePlayer(uri)
                }
            }
        }
    }

    private fun deleteMedia() {
        fileUri?.let { uri ->
            val file = File(uri.path!!)
            // The screen closes only when the delete succeeds; a failed delete leaves it open with
            // no message.
            if (file.exists() && file.delete()) {
                // File deleted, finish activity
                finish()
            }
        }
    }

    private fun shareMedia() {
        fileUri?.let { uri ->
            val file = File(uri.path!!)
            // Turns the file into a content URI under this authority, which the receiver reads
            // through the granted read flag; the authority must match a FileProvider declared for
            // the app.
            val shareUri = FileProvider.getUriForFile(this, "com.torbetec.download.fileprovider", file)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = when (uri.path?.let { File(it).extension }) {
                    "mp4", "mkv", "avi" -> "video/*"
                    "jpg", "jpeg", "png" -> "image/*"
                    else -> "*/*"
                }
                putExtra(Intent.EXTRA_STREAM, shareUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "Share Media"))
        }
    }

    private fun initializePlayer(uri: Uri) {
        player = ExoPlayer.Builder(this).build()
        playerView.player = player

        val mediaItem = MediaItem.fromUri(uri)
        player?.apply {
            setMediaItem(mediaItem)
            prepare()
            play()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed() // Go back when the back button is pressed
        return true
    }
}
