/*
 * A RelativeLayout that inflates an EditText with a clear button and forwards text, hint, input
 * type, size and key-listener calls to the EditText. Both constructors run initViews, which must
 * finish before any other method because the forwarding methods use input directly. The
 * package-private input and clearButton fields are what the two listeners use to reach the views.
 */
package pl.sj.mph.interfejsy;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import pl.sj.mph.mph.R;

public class SJClearableEditText extends RelativeLayout {
 EditText input;
 Button clearButton;

 public SJClearableEditText(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  this.initViews();
 }

 public SJClearableEditText(Context context, AttributeSet attrs) {
  super(context, attrs);
  this.initViews();
 }
 
 /**
  * Adds a watcher alongside the ClearTextWatcher installed in initViews rather than replacing it.
  */
 public final void addTextWatcher(TextWatcher tw) {
	 input.addTextChangedListener(tw);
 }

 public final Editable getText() {
  return (this.input.getText());
 }

 public final void setHint(String hint) {
  this.input.setHint(hint);
 }
 
 public final void setInputType(int InputType) {
  this.input.setInputType(InputType);
 }
 
 public final void setText(String Text) {
  this.input.setText(Text);
 }
 
 /**
  * Value is taken in raw pixels, not scaled points.
  */
 public final void setTextSize(float Value) {
	  this.input.setTextSize(TypedValue.COMPLEX_UNIT_PX, Value);
	}
 
 @Override
 public final void setOnKeyListener(View.OnKeyListener listener) {
  this.input.setOnKeyListener(listener);
 }
 
final void initViews() {
  LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  inflater.inflate(R.layout.clearable_edit_text, this, true);
  this.input = (EditText) findViewById(R.id.clearable_edit);
  this.clearButton = (Button) findViewById(R.id.clearable_button_clear);
  // Hidden at start because the watcher only runs on later text changes. Emptying the field
  // through the button fires the watcher, which hides the button again.
  this.clearButton.setVisibility(View.INVISIBLE);
// here the events will be raised to clear the text
  this.clearButton.setOnClickListener(new ClearClickListener(this));
  this.input.addTextChangedListener(new ClearTextWatcher(this));
 }
 }
