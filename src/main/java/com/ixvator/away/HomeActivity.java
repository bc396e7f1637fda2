package com.ixvator.away;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class HomeActivity extends AppCompatActivity {
    public static boolean darkTheme, isPremium, keepStatusBarColor;
    public static Toolbar toolbar;
}
