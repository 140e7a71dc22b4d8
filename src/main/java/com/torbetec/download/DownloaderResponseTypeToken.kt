/*
 * Gives Gson the runtime type Downloader_Response_Model, captured through this TypeToken subclass.
 */
package com.torbetec.download

import com.torbetec.download.model.Downloader_Response_Model
import com.google.gson.reflect.TypeToken

class DownloaderResponseTypeToken : TypeToken<Downloader_Response_Model>()
