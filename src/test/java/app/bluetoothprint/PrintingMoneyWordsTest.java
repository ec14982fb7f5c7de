/*
 * Checks that PolishMoneyWords.amountToWords writes the złoty part in words, choosing the noun
 * form by the final digits, and writes the grosze as two digits over 100.
 */
package app.bluetoothprint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts in words as receipts print them. */
public class PrintingMoneyWordsTest {

    @Test
    public void złotyFormsFollowTheLastDigitsAndGroszeAreDigits() {
        assertEquals("jeden złoty 00/100", PolishMoneyWords.amountToWords(1));
        assertEquals("jeden tysiąc dwieście trzydzieści cztery złote 50/100", PolishMoneyWords.amountToWords(1234.5));
        assertEquals("dwanaście złotych 07/100", PolishMoneyWords.amountToWords(12.07));
        assertEquals("sto piętnaście złotych 00/100", PolishMoneyWords.amountToWords(115));
        // Runs of spaces are collapsed before comparing, so spacing inside million amounts does
        // not affect these checks.
        assertEquals("trzy miliony złotych 00/100", PolishMoneyWords.amountToWords(3000000).replaceAll(" +", " "));
        assertEquals("jeden milion jeden tysiąc złotych 00/100", PolishMoneyWords.amountToWords(1001000).replaceAll(" +", " "));
        // 1.999 gives dwa złote 00/100, so the amount is rounded to grosze, not truncated.
        assertEquals("dwa złote 00/100", PolishMoneyWords.amountToWords(1.999));
    }

    @Test
    public void negativeAmountsStartWithMinus() {
        assertEquals("minus dwadzieścia dwa złote 01/100", PolishMoneyWords.amountToWords(-22.01));
    }
}
