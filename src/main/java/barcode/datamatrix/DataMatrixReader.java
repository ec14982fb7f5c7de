package barcode.datamatrix;

import barcode.BarcodeNotFoundException;
import barcode.BarcodeReader;
import barcode.BarcodeType;
import barcode.DecodeHint;
import barcode.DecodeResult;
import barcode.DetectedPoint;
import barcode.ResultMetadataKey;

import barcodecore.BitGrid;
import barcodecore.DecodedContent;

import datamatrixdecode.DataMatrixDecoder;

import datamatrixdetect.DataMatrixDetector;

import java.util.List;
import java.util.Map;

import shared.BinaryImage;

public final class DataMatrixReader implements BarcodeReader {
    private static final DetectedPoint[] NO_POINTS = new DetectedPoint[0];

    /**
     * Dekoder kodów Data Matrix.
     */
    private final DataMatrixDecoder decoder;


    public DataMatrixReader() {
        this.decoder = new DataMatrixDecoder();
    }

    /**
     * Metoda dokonująca dekodowania przesłanego obrazu bitarycznego.
     * @param image obraz z kodem do zdekodowania
     * @param map mapa wskazówek dekodowania (może być null)
     * @return wynik dekodowania
     */
    @Override
    public final DecodeResult decodeWithHints(BinaryImage image, Map map) {
        DecodedContent decoded;
        DetectedPoint[] points;
        DecodeResult result;
        List list;
        String str;
        try {
            DataMatrixDecoder decoder = this.decoder;
            // Without the PURE_BARCODE hint the detector locates the code. With it, the image is
            // taken to contain only an unrotated code.
            if (map == null || !map.containsKey(DecodeHint.PURE_BARCODE)) {
                BinaryImage detected = new DataMatrixDetector(image.getBitGrid()).detect();
                decoded = decoder.decode(detected.getBits());
                points = detected.getPoints();

            } else {
                // czysty kod: moduły odczytywane bezpośrednio z obrazu
                BitGrid source = image.getBitGrid();
                int[] leftTop = source.getTopLeftOnBit();
                int[] rightBottom = source.getBottomRightOnBit();
                if (leftTop == null || rightBottom == null) {
                    throw BarcodeNotFoundException.getInstance();
                }
                int width = source.getWidth();
                int x = leftTop[0];
                int y = leftTop[1];
                // Walks right along the row of the top-left on pixel. The length of that dark run
                // is the module size.
                while (x < width && source.get(x, y)) {
                    x++;
                }
                // A run reaching the right edge leaves no way to measure the module.
                if (x == width) {
                    throw BarcodeNotFoundException.getInstance();
                }
                int moduleSize = x - leftTop[0];
                if (moduleSize == 0) {
                    throw BarcodeNotFoundException.getInstance();
                }
                int top = leftTop[1];
                int heightSpan = (rightBottom[1] - top) + 1;
                // For example, a span of 40 pixels with 4-pixel modules gives 10 modules.
                int matrixWidth = ((rightBottom[0] - leftTop[0]) + 1) / moduleSize;
                int matrixHeight = heightSpan / moduleSize;
                if (matrixWidth <= 0 || matrixHeight <= 0) {
                    throw BarcodeNotFoundException.getInstance();
                }
                // Each module is sampled at its centre, half a module in from its corner.
                int nudge = moduleSize / 2;
                int startY = top + nudge;
                int startX = leftTop[0] + nudge;
                BitGrid bits = new BitGrid(matrixWidth, matrixHeight);
                for (int row = 0; row < matrixHeight; row++) {
                    int sampleY = (row * moduleSize) + startY;
                    for (int column = 0; column < matrixWidth; column++) {
                        if (source.get((column * moduleSize) + startX, sampleY)) {
                            bits.set(column, row);
                        }
                    }
                }
                decoded = decoder.decode(bits);
                // This path finds no corner points, so none are reported.
                points = NO_POINTS;
            }
            result = new DecodeResult(decoded.getText(), decoded.getRawBytes(), points, BarcodeType.DATA_MATRIX);
            list = decoded.getByteSegments();
            if (list != null) {
                result.putMetadata(ResultMetadataKey.BYTE_SEGMENTS, list);
            }
            str = decoded.getEcLevel();
            if (str != null) {

                result.putMetadata(ResultMetadataKey.ERROR_CORRECTION_LEVEL, str);
            }
            return result;
        } catch (Throwable thrown) {
            // Rethrows any throwable, including checked ones such as the not-found exception,
            // unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final DecodeResult decode(BinaryImage image) {
        return decodeWithHints(image, null);
    }

    /**
     * No state is kept between calls, so there is nothing to reset.
     */
    @Override
    public final void reset() {
    }

    // przekazuje dalej dowolny wyjątek bez deklarowania go w sygnaturze
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op at run time. The method never returns normally.
        throw (T) thrown;
    }

}
