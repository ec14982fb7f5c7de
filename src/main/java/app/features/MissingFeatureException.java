package app.features;

import com.google.android.gms.common.Feature;

/**
 * Wyjątek zgłaszany, gdy brakuje wymaganej funkcji.
 */
public final class MissingFeatureException extends UnsupportedOperationException {
    /**
     * Brakująca funkcja.
     */
    private final Feature feature;

    /**
     * Konstruktor.
     * @param feature brakująca funkcja
     */
    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    /**
     * Metoda zwracająca komunikat o brakującej funkcji.
     * @return komunikat "Missing " z opisem funkcji
     */
    @Override
    public final String getMessage() {
        String valueOf = String.valueOf(this.feature);
        // 8 is the length of "Missing ". String.valueOf turns a null feature into "null", so the
        // message is "Missing null".
        StringBuilder message = new StringBuilder(valueOf.length() + 8);
        message.append("Missing ");
        message.append(valueOf);
        return message.toString();
    }

}
