/*
 * Stand-in for the activity base class of QMUI's arch module (not served here), which the app's
 * BaseActivity extends. It is a plain AppCompatActivity.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public abstract class QMUIActivity extends AppCompatActivity {
}
