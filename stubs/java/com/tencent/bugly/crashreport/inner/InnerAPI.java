// Stand-in for the outside library com.tencent.bugly (crash reporting): holds the context that
// CrashReport.initCrashReport was given.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

/**
 * The application context handed to CrashReport.initCrashReport.
 */
public class InnerAPI {

	public static Context context;
}
