/*
 * Shrinks the order value text on the goods list to text_size_15 when it wraps onto more than one
 * line.
 */
package pl.sj.mph.main;

import pl.sj.mph.mph.R;

final class TextSizeAdjuster
implements Runnable {
    final ListaTowarowActivity activity;

    TextSizeAdjuster(ListaTowarowActivity listaTowarowActivity) {
        this.activity = listaTowarowActivity;
    }

    @Override
    public final void run() {
        // getLineCount returns 0 before the view is laid out, so this only takes effect after
        // layout.
        if (this.activity.tvWartoscZam.getLineCount() > 1) {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because it returns
            // pixels.
            this.activity.tvWartoscZam.setTextSize(0, this.activity.getResources().getDimension(R.dimen.text_size_15));
        }
    }
}
