package com.syrovio.wallpaper.paint.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Tells the user that rating is not offered now; Back closes it.
 */
public class prohibits extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView text = new TextView(this);
        text.setText(R.string.prohibits);
        setContentView(text);
    }
}
