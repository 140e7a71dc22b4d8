/*
 * Screen for buying or restoring the premium product named by the stored Premium_Key, with
 * BillingProcessor built from the stored licence key. A completed purchase or an owned product
 * records premium in SharedPreferencesHelper, which turns every ad check off.
 */
package com.torbetec.download

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import billing.BillingProcessor

/**
 * Remove ads: buys or restores the premium product; once owned, the ad switches answer off.
 */
class PremiumActivity : AppCompatActivity() {
    private lateinit var helper: SharedPreferencesHelper
    private lateinit var billingProcessor: BillingProcessor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium)
        helper = SharedPreferencesHelper(this)
        billingProcessor = BillingProcessor(this, helper.licenceKey)

        findViewById<TextView>(R.id.price).text = helper.purchasePrice
        findViewById<ImageView>(R.id.backButton).setOnClickListener { finish() }
        findViewById<Button>(R.id.buyButton).setOnClickListener {
            // The callback's second argument says whether the purchase went through; only then is
            // premium recorded.
            billingProcessor.purchase(this, helper.premiumKey) { _, purchased ->
                if (purchased) premiumOwned() else showMessage("Purchase not completed")
            }
        }
        findViewById<Button>(R.id.restoreButton).setOnClickListener {
            // Restore makes no purchase; it only checks the owned products for the premium key.
            if (billingProcessor.listOwnedProducts().contains(helper.premiumKey)) premiumOwned()
            else showMessage("No purchase to restore")
        }
    }

    private fun premiumOwned() {
        // Ad checks read this flag on every call, so they answer off from the next check on.
        helper.setPremium(true)
        showMessage("Ads removed")
    }

    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
