/* Stand-in for AutoLayout's AutoLayoutActivity (an activity that scales its layouts to the screen size):
 * a plain AppCompatActivity; layouts are shown as written, unscaled. */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * AutoLayout's own class swaps LinearLayout, FrameLayout and RelativeLayout for its Auto versions
 * in onCreateView, and this one does not.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
