package android.support.v4.app;

import android.widget.TextView;

/**
 * Small helpers of the app that the build tools moved out of their callers.
 */
public final class m_2 {
	private m_2() {
	}

	/** Length of the text a view shows. */
	public static int a(TextView view) {
		return view.getText().toString().length();
	}

	/** Compares the text, with each match of the pattern replaced, to another string. */
	public static int b(CharSequence text, String regex, String replacement, String other) {
		return text.toString().replaceAll(regex, replacement).compareTo(other);
	}

	/** The three strings joined. */
	public static String c(String first, String second, String third) {
		return first + second + third;
	}
}
