package com.velvevex.taxiappdriver;

import android.app.Activity;

// PLACEHOLDER: replaced by the area work.
public class ViewMap extends Activity {
}
