package pl.sj.mph.main;

import android.view.View;
import android.widget.EditText;

// Every third click fills the field with the product's text
final class CycleTextClickListener
implements View.OnClickListener {
    public final int mode;
    final SzczegolyTowaruNoweZamowienieActivity activity;
    final EditText editText;

    public CycleTextClickListener(SzczegolyTowaruNoweZamowienieActivity szczegolyTowaruNoweZamowienieActivity, EditText editText, int mode) {
        this.mode = mode;
        this.activity = szczegolyTowaruNoweZamowienieActivity;
        this.editText = editText;
    }

    public final void onClick(View view) {
        // tapCounter lives on the activity, so every listener sharing it counts toward one cycle
        // of 1, 2, 0. A null product still advances the count.
        this.activity.tapCounter = (this.activity.tapCounter + 1) % 3;
        if (this.activity.tapCounter == 0 && this.activity.product != null) {
            // Mode 0 copies the product's unit of measure; any other mode copies its symbol.
            switch (this.mode) {
                case 0:
                    this.editText.setText(this.activity.product.getCategory());
                    return;
                default:
                    this.editText.setText(this.activity.product.getName());
                    return;
            }
        }
    }
}
