package pl.sj.mph.interfejsy;

import android.view.View;

// here the events will be raised to clear the text
final class ClearClickListener implements View.OnClickListener
{ 

	final SJClearableEditText owner;

	ClearClickListener(SJClearableEditText textControl)
	{
		owner = textControl;
	}

	@Override
	public void onClick(View v)
	{
		// Emptying the field fires ClearTextWatcher, which hides the button.
		this.owner.input.setText("");
	}

}
