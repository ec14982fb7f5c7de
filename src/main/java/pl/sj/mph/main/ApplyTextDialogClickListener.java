package pl.sj.mph.main;

import android.content.DialogInterface;
import android.widget.EditText;

final class ApplyTextDialogClickListener
implements DialogInterface.OnClickListener {
    public final int mode;
    final SzczegolyTowaruNoweZamowienieActivity activity;
    final EditText editText;

    public ApplyTextDialogClickListener(SzczegolyTowaruNoweZamowienieActivity szczegolyTowaruNoweZamowienieActivity, EditText editText, int mode) {
        this.mode = mode;
        this.activity = szczegolyTowaruNoweZamowienieActivity;
        this.editText = editText;
    }

    /**
     * Mode 0 stores the unit of measure, other modes the symbol. The view is filled from the position's
     * getter after the set, so it always matches the stored value.
     */
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.mode) {
            case 0:
                this.activity.position.setDescription(this.editText.getText().toString());
                this.activity.labelUnit.setText(this.activity.position.getDescription());
                return;
            default:
                this.activity.position.setUnitName(this.editText.getText().toString());
                this.activity.labelSymbol.setText(this.activity.position.getUnitName());
                return;
        }
    }
}
