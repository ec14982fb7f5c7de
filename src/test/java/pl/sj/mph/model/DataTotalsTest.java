package pl.sj.mph.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.invoice.AppSettings;

/** Document totals summed per VAT rate, in net and in gross mode. */
@RunWith(RobolectricTestRunner.class)
public class DataTotalsTest {

    private static PozycjeZamowienia line(double vat, double quantity, double net, double gross, String vatText) {
        return new PozycjeZamowienia("T", "S", "szt", vat, quantity, 0, net, gross, 0, 0, 0, 0L, 0L, "", 1, 0, "", "", "",
                0L, "", vatText, "");
    }

    private static Zamowienia totals() {
        ArrayList<PozycjeZamowienia> lines = new ArrayList<PozycjeZamowienia>();
        lines.add(line(23, 1, 10, 12.3, "23%"));
        lines.add(line(23, 1, 10, 12.3, "23%"));
        lines.add(line(8, 1, 100, 108, "8%"));
        lines.add(line(0, 2, 2.5, 2.5, "opak"));
        Zamowienia z = new Zamowienia("Z", "", "", "", "", 0, "", 0, 0, 0, "", 0, 0, 0, 0, "", "", 0L, 0, "", 0L, "", 0, 0,
                0, 0, 0, 0, 0, "", 0, "");
        z.computeTotals(lines);
        return z;
    }

    @After
    public void tearDown() {
        AppSettings.priceMode = 0;
    }

    @Test
    public void netAndGrossModesSumPerRate() {
        AppSettings.priceMode = 0;
        Zamowienia z = totals();
        assertEquals(120.0, z.getTotalNetValue(), 0.001);
        assertEquals(12.6, z.getTotalGrossValue(), 0.001); // VAT: 4.60 + 8.00
        assertEquals(132.6, z.getTotalQuantity(), 0.001); // gross
        assertEquals(5.0, z.getTotalWeight(), 0.001); // packaging

        AppSettings.priceMode = 1;
        z = totals();
        assertEquals(132.6, z.getTotalQuantity(), 0.001);
        assertEquals(120.0, z.getTotalNetValue(), 0.001); // 24.60/1.23 + 108/1.08
        assertEquals(12.6, z.getTotalGrossValue(), 0.001);
    }
}
