package pl.sj.mph.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.invoice.AppSettings;

/** Weighed-item EAN codes decoded against the pattern set in the settings. */
@RunWith(RobolectricTestRunner.class)
public class DataKodWagowyTest {

    @Test
    public void aWeighedCodeGivesItsProductAndQuantityAndOthersAreRefused() {
        AppSettings.codeCount = 1;
        AppSettings.codeNames = new StringBuffer[] { new StringBuffer("28pppppIIiii?") };
        KodWagowy kod = new KodWagowy(RuntimeEnvironment.getApplication());

        assertEquals(4, kod.decode(0, "2801234012504"));
        assertEquals("1234", kod.getSymbol());
        assertEquals(1.25, kod.getQuantity(), 0.0001);

        assertEquals(0, kod.decode(0, "2801234012505")); // wrong check digit
        assertEquals(0, kod.decode(0, "2901234012501")); // no pattern for 29
        assertEquals(0, kod.decode(0, "28012340125")); // too short for the pattern
    }
}
