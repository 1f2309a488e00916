package com.velvevex.taxiappdriver;

import android.app.Activity;

// PLACEHOLDER: replaced by the area work.
public class QuickTour extends Activity {
}
