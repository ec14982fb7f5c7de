/*
 * A RelativeLayout button built from the sj_image_button layout: a label with an optional left
 * icon and a fixed right icon. The show methods pick which icon is visible and set the label.
 * Clicks and the enabled state are passed to the inner container view, not to this layout.
 * initViews, called by both constructors, binds the four views that every other method depends on.
 */
package pl.sj.mph.interfejsy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.sj.mph.mph.R;

public class SJImageButton extends RelativeLayout
{
	TextView label;
	ImageView leftIcon;
	ImageView rightIcon;
	RelativeLayout container;
	
	public final void showLeftImage(int icon, String labelText)
	{
		leftIcon.setVisibility(View.VISIBLE);
		// icon is a drawable resource id; showing the left icon always hides the right one.
		leftIcon.setImageResource(icon);
		this.setLabelText(labelText);
		rightIcon.setVisibility(View.GONE);
	}
	
	public final void showRightImage(String labelText)
	{
		rightIcon.setVisibility(View.VISIBLE);
		// The right icon is always the same drawable; only the label varies.
		rightIcon.setImageResource(R.drawable.wiecej);
		this.setLabelText(labelText);
		leftIcon.setVisibility(View.GONE);
	}
	
	public SJImageButton(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews();
	}
	
	public SJImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}
	
	
	final void initViews()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sj_image_button, this, true);
		container = (RelativeLayout) findViewById(R.id.rl); 
		label =  (TextView) findViewById(R.id.tv);
		leftIcon = (ImageView) findViewById(R.id.imgL);
		rightIcon = (ImageView) findViewById(R.id.imgR);
	}
	
	public final void showTextOnly(String labelText)
	{
		this.setLabelText(labelText);
		rightIcon.setVisibility(View.GONE);
		leftIcon.setVisibility(View.GONE);
		
	}

	public final void setLabelText(String labelText)
	{
		label.setText(labelText);
	}
	
	public final void hideRightImage()
	{
		rightIcon.setVisibility(View.GONE);
	}
	
	
	/**
	 * Both branches hide both icons and differ only in label colour: gray when disabled, white
	 * when enabled. After re-enabling, a show method must be called again for an icon to appear.
	 */
	@Override
	public final void setEnabled(boolean enabled)
	{
		container.setEnabled(enabled);
		if( !enabled )
		{
			label.setTextColor( getResources().getColor(R.color.Gray) );
			rightIcon.setVisibility(View.GONE);
			leftIcon.setVisibility(View.GONE);
		}
		else
		{
			label.setTextColor(getResources().getColor(R.color.White));
			rightIcon.setVisibility(View.GONE);
			leftIcon.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public final void setOnClickListener(View.OnClickListener listener)
	{
		container.setOnClickListener(listener);
	}
	
	
	
}
