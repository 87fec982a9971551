/*
 * Tests that the other-accesses grid rebuilds its tiles from the user's zone settings. Each check
 * hosts a new fragment and reads the tile labels from the grid adapter, so zone changes made
 * through SettingsConstants in between are picked up.
 */
package com.cymezo.core.fendalor.views.home;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** C12: the other-accesses grid, whose knowledge-centres tile and resigned slot follow the user's zones. */
@RunWith(RobolectricTestRunner.class)
public class OtrosAccesosTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * A new host is built on each call so the grid reads the current zone settings. It also clicks
     * the first tile after reading the labels.
     */
    static List<String> accesos() {
        ActivityConfiguracion host = CoreFixture.host(new OtrosAccesosFragment());
        GridView grid = host.findViewById(R.id.gridview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txt_grid)).getText().toString());
        grid.performItemClick(null, 0, 0);
        return out;
    }

    @Test
    public void gridFollowsTheUserZones() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        assertEquals(List.of("Favoritos", "Notas", "Centros de conocimiento", "Guía SEMI"), accesos());
        SettingsConstants.setAccesoZona(CoreFixture.ctx(), "aaos", 1);
        // Setting zone "aaos" to 1 removes the knowledge-centres tile and keeps the rest in order.
        assertEquals(List.of("Favoritos", "Notas", "Guía SEMI"), accesos());
        SettingsConstants.setAccesoZona(CoreFixture.ctx(), "aaos", 0);
        SettingsConstants.setAccesoZona(CoreFixture.ctx(), "semi", 0);
        // With "aaos" back at 0 and "semi" at 0, the knowledge-centres tile returns and the Guía
        // SEMI tile is gone.
        assertEquals(List.of("Favoritos", "Notas", "Centros de conocimiento"), accesos());
    }
}
