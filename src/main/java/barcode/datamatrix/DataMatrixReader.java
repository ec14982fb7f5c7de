/*
 * Reads a Data Matrix symbol from a binary bitmap with ZXing's Decoder. ZXing's Detector either
 * locates and samples the symbol, or, when the PURE_BARCODE hint is present, the module grid is
 * sampled straight from the bounds of the black pixels. The text, the raw bytes, the corner points
 * and any byte segments and error-correction level are packed into a ZXing Result. Any throwable,
 * checked ZXing exceptions included, is rethrown unchanged through sneakyThrow, so decode declares
 * none.
 */
package barcode.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements Reader {
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    /**
     * Dekoder kodów Data Matrix.
     */
    private final Decoder decoder;


    public DataMatrixReader() {
        this.decoder = new Decoder();
    }

    /**
     * Metoda dokonująca dekodowania przesłanego obrazu bitarycznego.
     * @param image obraz z kodem do zdekodowania
     * @param map mapa wskazówek dekodowania (może być null)
     * @return wynik dekodowania
     */
    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> map) {
        DecoderResult decoded;
        ResultPoint[] points;
        Result result;
        List list;
        String str;
        try {
            Decoder decoder = this.decoder;
            // With no PURE_BARCODE hint, ZXing's Detector finds and samples the symbol and also
            // supplies its corner points.
            if (map == null || !map.containsKey(DecodeHintType.PURE_BARCODE)) {
                DetectorResult detected = new Detector(image.getBlackMatrix()).detect();
                decoded = decoder.decode(detected.getBits());
                points = detected.getPoints();

            } else {
                // czysty kod: moduły odczytywane bezpośrednio z obrazu
                BitMatrix source = image.getBlackMatrix();
                int[] leftTop = source.getTopLeftOnBit();
                int[] rightBottom = source.getBottomRightOnBit();
                if (leftTop == null || rightBottom == null) {
                    throw NotFoundException.getNotFoundInstance();
                }
                int width = source.getWidth();
                int x = leftTop[0];
                int y = leftTop[1];
                // Walks right from the top-left black pixel while pixels stay black. The top edge
                // of a Data Matrix alternates modules, so this run is one module wide. For
                // example, black at x=10..13 and white at 14 gives moduleSize 4.
                while (x < width && source.get(x, y)) {
                    x++;
                }
                // A run that reaches the image edge leaves no module width to measure.
                if (x == width) {
                    throw NotFoundException.getNotFoundInstance();
                }
                int moduleSize = x - leftTop[0];
                if (moduleSize == 0) {
                    throw NotFoundException.getNotFoundInstance();
                }
                int top = leftTop[1];
                int heightSpan = (rightBottom[1] - top) + 1;
                // The horizontal module size is used for both axes, so modules are taken to be
                // square. Integer division drops partial modules, so a 40-pixel span at size 4
                // gives 10 columns.
                int matrixWidth = ((rightBottom[0] - leftTop[0]) + 1) / moduleSize;
                int matrixHeight = heightSpan / moduleSize;
                if (matrixWidth <= 0 || matrixHeight <= 0) {
                    throw NotFoundException.getNotFoundInstance();
                }
                // Offsetting by half a module samples each module at its centre: with leftTop x=10
                // and size 4, the samples fall at x=12, 16, 20 and so on.
                int nudge = moduleSize / 2;
                int startY = top + nudge;
                int startX = leftTop[0] + nudge;
                BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
                for (int row = 0; row < matrixHeight; row++) {
                    int sampleY = (row * moduleSize) + startY;
                    for (int column = 0; column < matrixWidth; column++) {
                        if (source.get((column * moduleSize) + startX, sampleY)) {
                            bits.set(column, row);
                        }
                    }
                }
                decoded = decoder.decode(bits);
                points = NO_POINTS;
            }
            // The pure path reports no result points, so points is empty there.
            result = new Result(decoded.getText(), decoded.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
            list = decoded.getByteSegments();
            if (list != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, list);
            }
            str = decoded.getECLevel();
            if (str != null) {

                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, str);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes no hints, so this overload always takes the Detector path.
     */
    @Override
    public final Result decode(BinaryBitmap image) {
        return decode(image, null);
    }

    /**
     * Nothing to clear: the decoder is the only field, and it is reused on every call.
     */
    @Override
    public final void reset() {
    }

    // przekazuje dalej dowolny wyjątek bez deklarowania go w sygnaturze
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast performs no check and the original throwable
        // propagates; the caller's throw lets the compiler see that decode ends there.
        throw (T) thrown;
    }

}
