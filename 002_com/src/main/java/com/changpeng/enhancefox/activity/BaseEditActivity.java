package com.changpeng.enhancefox.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the edit screens. */
public class BaseEditActivity extends AppCompatActivity {
}
