/*
 * Application entry point that runs the base setup first, then starts Koin with the core and
 * registration modules, and last starts Sentry error reporting if a DSN is set.
 */
package com.taldedor.android.stwidoctus.idoctussemi.react

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.cymezo.core.fendalor.common.FendalorConstants
import com.cymezo.core.fendalor.di.coreModule
import com.fendalor.modulo_registro.di.registerModule
import com.taldedor.android.stwidoctus.idoctussemi.ApplicationWrapper
import io.sentry.android.core.SentryAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MainApplication : ApplicationWrapper() {

    companion object {
        private const val TAG = "ApplicationWrapper"
        private const val D = false

        /**
         * This field is separate from ApplicationWrapper's field of the same name, and code that
         * names MainApplication reads this one.
         */
        var hasConfirmedQuiereIrAFendalor: Boolean? = null

        private val context: Context? = null
    }

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidContext(this@MainApplication)
            modules(listOf(coreModule,registerModule))
        }

        initSentry()
    }

    private fun initSentry() {
        val dsn = FendalorConstants.SENTRY_DSN
        // An empty DSN skips Sentry entirely, and the !! throws if the constant is null.
        if (dsn!!.isEmpty()){
            return
        }
        LogUtils.d("Inicializando SENTRY..")
        // Debug logging, screenshots and user-interaction tracing are turned off, and every event
        // is tagged with the production environment.
        SentryAndroid.init(this) { options ->
            options.dsn = dsn
            options.isDebug = false
            options.isAttachScreenshot = false
            options.isEnableUserInteractionTracing = false
            options.environment = "production"
        }
    }
}
