// Stand-in for base.tina.core.log.LogPrinter of the tina framework (outside code that can't be had):
// debug lines go to android.util.Log.
package base.tina.core.log;

import android.util.Log;

public class LogPrinter {
	public static void d(String tag, String msg) {
		Log.d(tag == null ? "tina" : tag, String.valueOf(msg));
	}
}
