package app.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the screen in its current orientation while a task shows its progress dialog, so that a
 * rotation does not recreate the activity under the task, and gives back the orientation it had before.
 */
public final class ProgressHelper {
	private static final Map<Activity, Integer> before = new WeakHashMap<>();

	private ProgressHelper() {
	}

	public static void lockOrientation(Activity activity) {
		before.put(activity, activity.getRequestedOrientation());
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		boolean reverse = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			activity.setRequestedOrientation(reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			activity.setRequestedOrientation(reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void unlockOrientation(Activity activity) {
		Integer orientation = before.remove(activity);
		activity.setRequestedOrientation(orientation != null ? orientation : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
