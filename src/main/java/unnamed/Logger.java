/*
 * Static logging front end that forwards messages to AppLogger under the caller's tag. logCrash
 * also sends the message to Crashlytics, logException uses the fixed tag "exception", and
 * printMessage writes straight to standard output.
 */
package unnamed;

import com.crashlytics.android.Crashlytics;

public class Logger {
	public static void logCrash(String tag, String msg) {
		Crashlytics.log(msg);
		AppLogger.crash(tag, msg);
	}
	
	public static void logDebug(String tag, String msg) {
		AppLogger.debug(tag, msg);
	}
	
	public static void logInfo(String tag, String msg) {
		AppLogger.info(tag, msg);
	}
	
	public static void logWarning(String tag, String msg) {
		AppLogger.warning(tag, msg);
	}
	
	public static void logException(String msg, Throwable e) {
		AppLogger.exception("exception", msg, e);
	}
	
	public static void logError(String tag, String msg) {
		AppLogger.error(tag, msg);
	}
	
	public static void printMessage(String msg) {
		System.out.println(msg);
	}

}
