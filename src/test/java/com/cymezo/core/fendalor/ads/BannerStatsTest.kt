/*
 * Checks that an impression saved offline by the notes fragment is stored with a timestamp in
 * seconds, taken at save time.
 */
package com.cymezo.core.fendalor.ads

import com.cymezo.core.fendalor.CoreFixture
import com.cymezo.core.fendalor.model.db.ads.StatsBannersDataSource
import com.cymezo.core.fendalor.views.notas.NotasFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** C18: a banner shown from the cache is counted with the time it was shown, in seconds. */
@RunWith(RobolectricTestRunner::class)
class BannerStatsTest {
    @get:Rule val backend = CoreFixture()

    @Test fun anOfflineImpressionKeepsTheTimeItWasShown() {
        backend.login()
        val notas = NotasFragment()
        CoreFixture.host(notas)
        // Both bounds are in seconds and taken around the save, so a timestamp in milliseconds or
        // from another moment falls outside the range.
        val antes = System.currentTimeMillis() / 1000
        notas.saveEstadisticasOffLine("/Notas", 7)
        val stats = StatsBannersDataSource(CoreFixture.ctx())
        stats.open()
        val momento = stats.allStatsBanners[0].timestamp
        stats.close()
        assertTrue(momento in antes..System.currentTimeMillis() / 1000)
    }
}
