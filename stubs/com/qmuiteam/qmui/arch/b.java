/*
 * Stand-in for the activity base class of QMUI's arch module (not served here), under the name
 * that the app's BaseActivity extends. It is a plain AppCompatActivity.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public abstract class b extends AppCompatActivity {
}
