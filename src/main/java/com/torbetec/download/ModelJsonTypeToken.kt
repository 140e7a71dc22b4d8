/*
 * Gives Gson the runtime type Model_Json, captured through this TypeToken subclass.
 */
package com.torbetec.download

import com.torbetec.download.insta.Model_Json
import com.google.gson.reflect.TypeToken

class ModelJsonTypeToken : TypeToken<Model_Json>()
