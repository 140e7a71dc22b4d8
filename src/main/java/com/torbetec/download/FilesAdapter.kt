/*
 * Shows a list of media files as rows or grid cells and lets the user open, rename, share or
 * delete each one. getView picks the layout from isGridView, then fills in a shortened name, a
 * Glide thumbnail and a play icon for video extensions. List rows also get the file's size and
 * last-modified time. The three-dot menu sends each choice to a private handler. Rename and delete
 * change the caller's own list at the clicked position and then call notifyDataSetChanged, so the
 * views are drawn again from the updated list.
 */
package com.torbetec.download

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FilesAdapter(private val context: Context, private val files: MutableList<FileInfo>, private val isGridView: Boolean) : BaseAdapter() {

    override fun getCount(): Int = files.size

    override fun getItem(position: Int): Any = files[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused as it is, and the layout is chosen only when a new view
        // is inflated; because isGridView is a val, a recycled view always matches the current
        // mode.
        val view: View = convertView ?: if (isGridView) {
            LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_file, parent, false)
        }

        val fileName: TextView = view.findViewById(R.id.file_name)
        val fileThumbnail: ImageView = view.findViewById(R.id.file_thumbnail)
        // Not every item layout contains a play icon
        val playIcon: ImageView? = view.findViewById(R.id.play_icon)
        val threeDotMenu: ImageView = view.findViewById(R.id.three_dot_menu)

        val file = files[position]
        // Grid cells keep 7 leading characters, so "beach_sunset_clip.mp4" (21 characters) shows
        // as "beach_s..p.mp4"; list rows overwrite this below with a 25-character start.
        fileName.text = formatFileName(file.fileName, 7)
        val mediaFile: File = File(file.filePath)
        // File.lastModified returns 0 for a missing file, so such an entry shows the epoch start
        // in the default time zone.
        val mill = mediaFile.lastModified()
        var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var date = sdf.format(Date(mill))

        if (isVideoFile(file.fileName)) {
            playIcon?.visibility = View.VISIBLE
        } else {
            playIcon?.visibility = View.GONE
        }

        if (!isGridView) {
            val tvFileSize = view.findViewById<TextView>(R.id.file_size)
            val tvDateTime = view.findViewById<TextView>(R.id.file_date_time)
            // The size is read from disk on every bind rather than taken from the FileInfo entry.
            tvFileSize.text = getFileSize(file.filePath)
            tvDateTime.text = date
            fileName.text = formatFileName(file.fileName, 25)
        }
        // The torbetec drawable is shown while Glide loads the file itself (a frame for videos).
        Glide.with(context)
            .load(mediaFile)
            .thumbnail(Glide.with(context).load(R.drawable.torbetec))
            .into(fileThumbnail)
        // The listener is set again on every bind so that a recycled view opens the menu for its
        // current file and position.
        threeDotMenu.setOnClickListener { v ->
            showPopupMenu(v, file, position)
        }


        return view
    }

    private fun showPopupMenu(view: View, fileInfo: FileInfo, position: Int) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.menuInflater.inflate(R.menu.file_menu, popupMenu.menu)

        // Each known item returns true to mark the click as handled; unknown ids return false.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_view -> {
                    // Handle "View" option
                    openFile(fileInfo)
                    true
                }
                R.id.action_rename -> {
                    // Handle "Rename" option
                    renameFile(fileInfo.filePath, position)
                    true
                }
                R.id.action_share -> {
                    // Handle "Share" option
                    shareFile(fileInfo)
                    true
                }
                R.id.action_delete -> {
                    // Handle "Delete" option
                    deleteFile(fileInfo.filePath, position)
                    true
                }
                else -> false
            }
        }

        popupMenu.show()
    }
    /**
     * The text after the last dot is compared in lower case, so "Clip.MP4" counts as video, while
     * a name with no dot gives an empty extension and returns false.
     */
    fun isVideoFile(fileName: String): Boolean {
        val videoExtensions = listOf("mp4", "avi", "mkv", "mov", "flv", "wmv")
        val extension = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
        return videoExtensions.contains(extension)
    }
     /**
      * A directory or a missing path both give the text "File not found" instead of a size.
      */
     fun getFileSize(filePath: String): String {
        val file = File(filePath)
        return if (file.exists() && file.isFile) {
            val fileSizeInBytes = file.length()
            formatFileSize(fileSizeInBytes)
        } else {
            "File not found"
        }
    }

     /**
      * Names no longer than maxStartLength + 5 come back unchanged; longer ones keep the first
      * maxStartLength characters, then "..", then the last 5 characters.
      */
     fun formatFileName(fileName: String, maxStartLength: Int): String {
        return if (fileName.length > maxStartLength + 5) {
            // File name is long enough to apply the rule
            val startPart = fileName.substring(0, maxStartLength)
            val endPart = fileName.substring(fileName.length - 5)
            "$startPart..$endPart"
        } else {
            // File name is too short, return the original name
            fileName
        }
    }

    /**
     * Uses binary units, so 1536 bytes gives "1.50 KB" and 5242880 gives "5.00 MB"; String.format
     * uses the default locale, which can turn the decimal point into a comma.
     */
    private fun formatFileSize(fileSizeInBytes: Long): String {
        return when {
            fileSizeInBytes >= 1024 * 1024 -> {
                val fileSizeInMB = fileSizeInBytes / (1024 * 1024).toDouble()
                String.format("%.2f MB", fileSizeInMB)
            }
            fileSizeInBytes >= 1024 -> {
                val fileSizeInKB = fileSizeInBytes / 1024.toDouble()
                String.format("%.2f KB", fileSizeInKB)
            }
            else -> {
                "$fileSizeInBytes bytes"
            }
        }
    }
    private fun openFile(fileInfo: FileInfo) {
        val intent = Intent(context, PlayVideoAndImageActivity::class.java)
        intent.putExtra("filePath", fileInfo.filePath)
        context.startActivity(intent)
    }

    /**
     * The list entry is removed only if the file was really deleted; the position is the one
     * captured when the row was bound.
     */
    private fun deleteFile(filePath: String, position: Int) {
        val file = File(filePath)
        if (file.delete()) {
            files.removeAt(position)
            notifyDataSetChanged()
            // Show a message to the user
            Toast.makeText(context, "File deleted", Toast.LENGTH_SHORT).show()
        } else {
            // Show a message to the user
            Toast.makeText(context, "Delete failed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareFile(fileInfo: FileInfo) {
        val file = File(fileInfo.filePath)
        // The authority has to match a FileProvider declared for this package, and getUriForFile
        // throws IllegalArgumentException for paths outside that provider's configured roots.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            // Any file that is not a video is shared as an image.
            type = if (isVideoFile(fileInfo.fileName)) "video/*" else "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant the receiving app cannot read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, "Share Video"))
    }

    private fun renameFile(filePath: String, position: Int) {
        val file = File(filePath)
        val fileName = file.name
        // Inflated without a parent because the dialog supplies the container.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rename, null)
        val editText = dialogView.findViewById<EditText>(R.id.edit_text_new_name)
        editText.setText(fileName)

        AlertDialog.Builder(context)
            .setTitle("Rename File")
            .setView(dialogView)
            .setPositiveButton("Rename") { dialog, _ ->
                val newFileName = editText.text.toString().trim()
                if (newFileName.isNotEmpty()) {
                    // The renamed file stays in the same directory, and only the name typed in the
                    // dialog changes. A name that another file has already is refused, not replaced.
                    val newFile = File(file.parentFile, newFileName)
                    // Because of the exists check, an existing file is never overwritten; renameTo
                    // returns false on any other failure.
                    if (!newFile.exists() && file.renameTo(newFile)) {
                        // Update the file info in the list
                        val newName = newFile.name
                        val newSize = formatFileSize(newFile.length())
                        val newPath = newFile.path
                        // The entry is rebuilt from the renamed file's name, formatted size and
                        // path, so the adapter sees the new path on its next bind.
                        files[position] = FileInfo(newName, newSize, newPath)
                        notifyDataSetChanged() // Notify the adapter about the change
                        Toast.makeText(context, "File renamed", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, "Rename failed", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "Invalid name", Toast.LENGTH_SHORT).show()
                }
                // The dialog is closed in every outcome, including failure and an empty name.
                dialog.dismiss()
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
}
