/*
 * Base application class that, on creation, saves the application context in a static field and
 * builds a new container for this instance.
 */
package com.taldedor.android.stwidoctus.idoctussemi

import android.content.Context
import com.cymezo.core.fendalor.tools.FendalorApp

open class ApplicationWrapper : FendalorApp() {

    lateinit var appContainer: AppContainer

    inner class AppContainer()

    override fun onCreate() {
        super.onCreate()

        /**
         * Assigned after super.onCreate(), so appContext stays null until the application has
         * started.
         */
        appContext = applicationContext
        appContainer = AppContainer()
    }

    companion object {
        private const val TAG = "ApplicationWrapper"
        private const val D = false

        @JvmField
        var hasConfirmedQuiereIrAFendalor: Boolean? = null

        var appContext: Context? = null
            private set
    }
}
