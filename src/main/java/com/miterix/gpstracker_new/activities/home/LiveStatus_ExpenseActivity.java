package com.miterix.gpstracker_new.activities.home;

import android.app.Activity;

public class LiveStatus_ExpenseActivity extends Activity {
}
