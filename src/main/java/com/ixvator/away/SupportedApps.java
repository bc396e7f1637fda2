package com.ixvator.away;

import android.support.v7.app.AppCompatActivity;

public class SupportedApps extends AppCompatActivity {
}
