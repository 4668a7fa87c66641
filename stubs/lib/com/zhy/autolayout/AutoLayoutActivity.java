// Stand-in for com.zhy:autolayout's AutoLayoutActivity (no registry serves the library): the
// AppCompatActivity every screen of the app extends through BaseActivity.
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
