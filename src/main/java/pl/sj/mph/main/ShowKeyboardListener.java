/*
 * Opens the soft keyboard for a dialog's EditText when the dialog appears. The input method
 * service is taken from the owner, whose type the mode selects.
 */
package pl.sj.mph.main;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardListener
implements DialogInterface.OnShowListener {
    public final int mode;
    final Object owner;
    final EditText editText;

    public ShowKeyboardListener(Object owner, EditText editText, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.editText = editText;
    }

    /**
     * Runs once the dialog is shown, when its field can take the keyboard. Modes 0 and 1 expect a
     * ListaTowarowActivity owner, any other mode a ContractorDetailsFragment. Flag 1 is SHOW_IMPLICIT.
     */
    public final void onShow(DialogInterface dialogInterface) {
        InputMethodManager inputMethodManager;
        switch (this.mode) {
            default: {
                // A support Fragment is not a Context, so the service is fetched through its
                // activity.
                inputMethodManager = (InputMethodManager)((ContractorDetailsFragment)this.owner).getActivity().getSystemService("input_method");
                inputMethodManager.showSoftInput(this.editText, 1);
                return;
            }
            case 1: {
                // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                inputMethodManager = (InputMethodManager)((ListaTowarowActivity)this.owner).getSystemService("input_method");
                inputMethodManager.showSoftInput(this.editText, 1);
                return;
            }
            // Case 0 leaves the switch and runs the same code as case 1 below it.
            case 0: 
        }
        inputMethodManager = (InputMethodManager)((ListaTowarowActivity)this.owner).getSystemService("input_method");
        inputMethodManager.showSoftInput(this.editText, 1);
    }
}
