/*
 * Supplies creation extras for a view model: the given producer's result when one is set,
 * otherwise the activity's defaults.
 */
package com.torbetec.download

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class HomeActivityViewModelsExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
