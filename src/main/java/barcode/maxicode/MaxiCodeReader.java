/*
 * Decodes a MaxiCode from an image that holds only the symbol. decode binarizes the bitmap and
 * takes the bounding box of its dark pixels. It samples that box into a 30 by 33 module grid and
 * hands the grid to the shared Decoder, whose text, raw bytes and error-correction level become
 * the Result. Every failure, checked or not, leaves through rethrow unchanged.
 */
package barcode.maxicode;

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
import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

public final class MaxiCodeReader implements Reader {

    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    /**
     * Locates and decodes a MaxiCode in an image. Only images holding nothing but the code
     * (PURE_BARCODE hint) are supported.
     */
    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) {
        try {
            Result result;
            String string;
            // Only the presence of the PURE_BARCODE key is checked and its value is ignored, so a
            // null map fails here.
            if (hints == null
                    || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
                throw NotFoundException.getNotFoundInstance();
            }

            BitMatrix bits = image.getBlackMatrix();
            // Holds the left, top, width and height of the box around all black pixels; null means
            // the image has none.
            int[] ints = bits.getEnclosingRectangle();
            if(ints == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            int minX = ints[0];
            int minY = ints[1];
            int width = ints[2];
            int height = ints[3];
            // sample the code into a fixed 30 x 33 grid; odd rows are shifted by half a module
            BitMatrix sampled = new BitMatrix(30, 33);
            for (int y = 0; y < 33; y++) {
                // Takes the centre of row y within the box: with height 330, row 0 lands at minY +
                // 5 and row 1 at minY + 15.
                int iy = minY + (y * height + height / 2) / 33;
                for (int x = 0; x < 30; x++) {
                    // Odd rows add half a column width. With width 300, row 1, column 29 gives
                    // minX + 300, which the clamp pulls back to minX + 299, the last pixel inside
                    // the box.
                    int ix = Math.min(minX + (x * width + width / 2 + (y & 0x01) * width / 2) / 30,
                            minX + width - 1);
                    if (bits.get(ix, iy)) {
                        sampled.set(x, y);
                    }
                }
            }
            DecoderResult decoderResult = decoder.decode(sampled);

            result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
            {
                string = decoderResult.getECLevel();
                if (string != null) {
                    result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, string);
                }
            }
            return result;
        } catch (Throwable thrown) {
            // rethrow never returns, and the throw keyword here only satisfies the compiler. The
            // caller gets the original exception, checked ones included.
            throw rethrow(thrown);
        }
    }

    @Override
    public Result decode(BinaryBitmap image) {
        // With null hints the PURE_BARCODE check fails, so this overload always ends in
        // NotFoundException.
        return decode(image, null);
    }

    @Override
    public void reset() {
        // do nothing
    }

    // passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
