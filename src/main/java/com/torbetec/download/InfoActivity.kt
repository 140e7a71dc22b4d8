/*
 * Shows the info screen: the skip label closes it, and the other label opens the stored privacy
 * policy address with an ACTION_VIEW intent.
 */
package com.torbetec.download

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torbetec.download.R

class InfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        // Set up Skip button
        findViewById<TextView>(R.id.skip).setOnClickListener {
            finish() // Close the activity
        }

        findViewById<TextView>(R.id.textView).setOnClickListener {
            val helper = SharedPreferencesHelper(this)
            // The address is read from preferences at click time, so a value stored after the
            // screen opened is still used.
            val privacyPolicyUrl =  helper.getPrivacyPolicyUrl()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(privacyPolicyUrl)
            startActivity(intent)

        }


    }
}
