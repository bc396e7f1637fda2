package com.ixvator.away;

import android.support.v7.app.AppCompatActivity;

public class CustomReplyCreateActivity extends AppCompatActivity {
    public static final int MATCH_EXACT = 0;
    public static final int MATCH_CONTAINS = 1;
    public static String EXTRA_REVEAL_X = "reveal_x";
    public static String EXTRA_REVEAL_Y = "reveal_y";
    public static String EXTRA_KEYWORD = "keyword";
    public static String EXTRA_REPLY = "reply";
    public static String EXTRA_MATCH_TYPE = "match_type";
    public static String EXTRA_POSITION = "position";
    public static String EXTRA_ID = "id";
}
