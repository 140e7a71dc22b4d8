/*
 * Holds one downloaded file's name, display size and absolute path.
 */
package com.torbetec.download

data class FileInfo(
    val fileName: String,
    val fileSize: String,
    val filePath: String
)
