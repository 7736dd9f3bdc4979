// Stand-in for Google Analytics (not served): only the type of MyApplication's unused field.
package com.google.android.gms.analytics;

public class GoogleAnalytics {
}
