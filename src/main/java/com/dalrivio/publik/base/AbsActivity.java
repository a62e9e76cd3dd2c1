package com.dalrivio.publik.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the library's activities.
 */
public class AbsActivity extends AppCompatActivity {
}
