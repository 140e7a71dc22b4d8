/*
 * Entry screen with no layout. For a plain-text share it pulls the first URL out of the shared
 * text and hands it to the home screen as the "url" extra. Any other launch, or a share whose text
 * is missing, opens the home screen without that extra. It finishes itself on every path.
 */
package com.torbetec.download

import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity

import java.util.ArrayList
import java.util.regex.Pattern

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Get intent, action and MIME type
        val action = intent.action
        val type = intent.type
        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (text != null) {
                    val links: MutableList<String> = ArrayList()
                    // Matches http, https, ftp and file links. The last character may not be a
                    // dot, comma, colon, semicolon, question mark or exclamation mark, so a
                    // sentence's trailing period is left out of the link.
                    val URL_REGEX = "\\b((?:https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])"
                    val p = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE)
                    val m = p.matcher(text)
                    while (m.find()) {
                        links.add(text.substring(m.start(0), m.end(0)))
                    }
                    // Only the first link is forwarded. With no link nothing is launched and the
                    // empty screen closes.
                    if (links.size == 0) {
                        println("-1")
                        finish()
                    } else {
                        val intent = Intent(this, HomeActivity::class.java)
                        intent.putExtra("url", links[0])
                        startActivity(intent)
                        finish()
                    }
                    return
                }
            }
        }
        startActivity(Intent(this,HomeActivity::class.java));
        finish();

    }

}
