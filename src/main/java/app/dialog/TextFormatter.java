package app.dialog;

public final class TextFormatter {

    // Formatuje ciąg i dopisuje na koniec separator
    public static String formatAppend(String format, Object args[], StringBuilder stringBuilder, String sep) {
        // This mutates stringBuilder. The returned string is its whole content, including earlier
        // text.
        stringBuilder.append(String.format(format, args));
        stringBuilder.append(sep);
        return stringBuilder.toString();
    }

}
