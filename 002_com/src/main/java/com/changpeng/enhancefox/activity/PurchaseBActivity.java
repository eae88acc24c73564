package com.changpeng.enhancefox.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.changpeng.enhancefox.R;

/** The purchase screen: nothing is sold here, so the app stays unpaid. */
public class PurchaseBActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.purchase_unavailable);
        textView.setPadding(48, 48, 48, 48);
        setContentView(textView);
    }
}
