package com.king.batterysaver.FourceStop.baseactivity;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompat activity that the force-stop screens build on.
 */
public class BaseActivity extends AppCompatActivity {
}
