/*
 * An empty Activity that adds nothing to the platform class.
 */
package com.mirolix.entrypoint;

import android.app.Activity;

public class DelaFakeHomeActivity extends Activity {}
