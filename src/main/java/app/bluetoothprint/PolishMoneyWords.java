package app.bluetoothprint;

/**
 * Spells a non-negative or negative amount in Polish words, followed by the matching form of
 * "złoty" and the grosze as digits over 100.
 */
public abstract class PolishMoneyWords {
    private static final String[] liczniki = {"", "jeden", "dwa", "trzy", "cztery",
            "pięć", "sześć", "siedem", "osiem", "dziewięć", "dziesięć",
            "jedenaście", "dwanaście", "trzynaście", "czternaście", "piętnaście",
            "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście"};


    /**
     * Tablice przyrostków dla tysięcy i milionów
     * Kolejność elementów w tablicy: końcówka dla liczb kończących się na 2-4, końcówka dla pozostałych
     */
    private static final String[] rzadTysiecy = {"ące", "ęcy"};
    private static final String[] rzadMilionow = {"y", "ów"};

    public static String amountToWords(double liczba) {
        String dopisek = "";
		final String gr = "/100";

        // Double.compare puts -0.0 below 0.0, so negative zero also gets the "minus " prefix.
        if(Double.compare(liczba, 0.0) < 0) {
            dopisek = "minus ";
            liczba = -liczba;
        }

        // Rounds to two decimals. In locales with a decimal comma the comma is swapped for a dot
        // so that indexOf finds the separator. For example, 12.5 gives "12.50" and grosze becomes
        // "50".
        String grosze = String.format("%.2f", Double.valueOf(liczba));
        grosze = grosze.replace(",", ".");
        double zaokraglona = Double.parseDouble(grosze);
        grosze = grosze.substring(grosze.indexOf("."));
        grosze = grosze.substring(1);

        // Truncates the fractional part of the rounded amount. The sign was removed above, so l is never negative.
        long l = Double.valueOf(zaokraglona).longValue();
        // dobierz odpowiednią końcówkę dla "złotych"
        String odmiana = "złotych";

        // Zero keeps the default form, "złotych".
        if(l != 0) {
            if(l == 1) odmiana = "złoty";
            // liczby kończące się na 11 do 20 zawsze mają końcówkę "złotych"
            else if(l % 100 < 11 || l % 100 > 20) {
                // w pozostałych o końcówce decyduje ostatnia cyfra: 2 do 4 daje "złote"
                String cyfryZlotych = Long.toString(l);
                char ostatniaCyfra = cyfryZlotych.charAt(cyfryZlotych.length() - 1);
                switch(ostatniaCyfra - '0') {
                    case 2:
                    case 3:
                    case 4:
                        odmiana = "złote";
                        break;
                    default:
                        break;
                }
            }
        }

        StringBuffer bufor = new StringBuffer();
        StringBuffer wynik = new StringBuffer();

        String cyfry = String.valueOf(l);
        int liczbaSegmentow;
        // The number of three-digit groups. For example, 1234567 has 7 digits: 2 full groups plus
        // a remainder of 1, so 3 groups. Up to 2 digits always gives 1 group.
        int podzialSegmentu = cyfry.length() / 3;

        // sprawdz, czy liczba ma wiecej niz 2 cyfry oraz czy dzielenie przez 3 dalo jakas reszte
        int reszta = cyfry.length() % 3; if(cyfry.length() < 3) podzialSegmentu = 0; if(reszta != 0) liczbaSegmentow = podzialSegmentu + 1; else liczbaSegmentow = podzialSegmentu;

        /**
         * segmenty to podzielone części liczby.
         * jedno cyfrowe, dwu cyfrowe oraz tri cyfrowe.
         * łącznie segment zawiera do 3 cyfr.
         */

        String segment, przyrostek;
        int j;
        // i = 1 is the lowest three digits. A long has at most 19 digits, so i never exceeds 7.
        for(int i = 1; i <= liczbaSegmentow; i++) {
            // indeks poczatka segmentu
            if((j = cyfry.length() - (3 * i)) < 0) j = 0;
            // indeks końca segmentu
            segment = cyfry.substring(j, cyfry.length() - 3 * (i - 1));
            przyrostek = "";
            // sprawdz, czy w segmencie cos jest
            // i dobierz przyrostek dla potęgi tysiąca
            if(!segment.equals("000")) {
                // True for a group whose value is exactly one, such as "1" or a middle group "001".
                boolean pojedynczaJedynka = Integer.parseInt(segment) == 1;
                switch(i) {
                    case 1:
                        break;
                    case 2:
                        // Two to four thousand gives "tysiące", five or more gives "tysięcy". The
                        // ending comes from dobierzKoncowke.
                        if(pojedynczaJedynka) przyrostek = "tysiąc"; else przyrostek = "tysi" + dobierzKoncowke(segment, rzadTysiecy);
                        break;
                    case 3:
                        przyrostek = "milion"; break;
                    case 4:
                        przyrostek = "miliard"; break;
                    case 5:
                        przyrostek = "bilion"; break;
                    case 6:
                        przyrostek = "biliard"; break;
                    case 7:
                        przyrostek = "trylion"; break;
                    // Not reached, because a long yields at most 7 groups.
                    default:
                        przyrostek = "";
                        break;
                }
                // od milionów wzwyż doklejaj końcówkę, chyba że segment to pojedyncza jedynka
                if(i > 2 && !pojedynczaJedynka) przyrostek += dobierzKoncowke(segment, rzadMilionow);
            }
            // Each group is prepended, so the highest power ends up first. A "000" group adds only
            // spaces.
            bufor.insert(0, zamienTriCyfry(segment) + " " + przyrostek + " ");
        }
        // skopiuj wartośc znajdującą się w buforze do wynikowego bufora
        wynik.append(new String(bufor));
        // Strips the trailing spaces left after the lowest group.
        for(int i = wynik.length() - 1; i >= 0; i--) {
            if(wynik.charAt(i) == ' ') wynik.deleteCharAt(i);
            else break;
        }

        // For example, 1234.5 gives "jeden tysiąc dwieście trzydzieści cztery złote 50/100".
        wynik.append(" " + odmiana + " " + grosze + gr);
        return dopisek + wynik.toString();
    }


    /**
     * Zamien wartosc liczbowa na jej slowny odpowiednik.
     */
    private static String intToWords(int i) {
        return zamienTriCyfry(String.valueOf(i));
    }

    /**
     * Metoda zamieniająca trzy cyfry na ich odpowiedniki tekstowe.
     * Dzieki parseInt() zera wiodące w segmencie są pomijane.
     */
    private static String zamienTriCyfry(String s) {
        String s1;
        // parseInt drops leading zeros in a group, so "045" becomes 45 and "000" becomes 0, which
        // maps to an empty word.
        int liczba = Integer.parseInt(s);

        if(liczba < 20) s1 = liczniki[liczba];
        else {
            // jesli liczba ma dwie cyfry najpierw zamieniaj dziesiatki
            if(liczba >= 20 && liczba < 30) s1 = new StringBuilder().append("dwadzieścia ").append(liczniki[liczba - 20]).toString();
            else if(liczba >= 30 && liczba < 40) s1 = new StringBuilder().append("trzydzieści ").append(liczniki[liczba - 30]).toString();
            else if(liczba >= 40 && liczba < 50) s1 = new StringBuilder().append("czterdzieści ")
                    .append(liczniki[liczba - 40]).toString();
            else if(liczba >= 50 && liczba < 100) {
                //wyodrebnij znak dziesiatki
                int znakDziesiatki = liczba / 10;
                int znakJednosci = liczba % 10;
                // Tens from 50 upward are built from the unit word. For example, 57 gives "pięć" +
                // "dziesiąt " + "siedem". Hundreds from 500 are built the same way with "set".
                s1 = new StringBuilder().append(liczniki[znakDziesiatki]).append("dziesiąt ").append(liczniki[znakJednosci]).toString();
            } else if(liczba >= 100 && liczba < 200) s1 = new StringBuilder().append("sto ")
                    .append(intToWords(liczba % 100)).toString();
            else if(liczba >= 200 && liczba < 300) s1 = new StringBuilder().append("dwieście ")
                    .append(intToWords(liczba % 200)).toString();
            else if(liczba >= 300 && liczba < 400) s1 = new StringBuilder().append("trzysta ")
                    .append(intToWords(liczba % 300)).toString();
            else if(liczba >= 400 && liczba < 500) s1 = new StringBuilder().append("czterysta ")
                    .append(intToWords(liczba % 400)).toString();
            else if(liczba >= 500 && liczba < 1000) s1 =
                    new StringBuilder().append(liczniki[(liczba / 100)]).append("set ").append(intToWords(liczba % 100)).toString();
            else s1 = null;
        }
        // Null only for values of 1000 and above, which a group of up to three digits never
        // produces.
        return s1;
    }

    /**
     * Metoda dobierająca końcówkę liczby zaleznie od jej wartości i przesłanej tablicy.
     */
    private static String dobierzKoncowke(String liczba, String[] koncowki) {
        // Endings 11 to 14 take the second form. Other endings 2 to 4 take the first form. For
        // example, "3" gives "ące" and "milion" + "ów" gives "milionów" for 5.
        if(liczba.equals("")) return "";
        else if(liczba.endsWith("11") || liczba.endsWith("12") || liczba.endsWith("13") || liczba.endsWith("14")) return koncowki[1];
        else if(liczba.endsWith("2") || liczba.endsWith("3") || liczba.endsWith("4")) return koncowki[0];
        return koncowki[1];
    }

}
