/*
 * Returns the activity's own view model store, so created view models live in its scope.
 */
package com.torbetec.download

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class HomeActivityViewModelsStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
