package com.syrovio.wallpaper.paint.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The reward screen: shows the text from "roanoke" and the reward from "chirag". Confirming
 * returns RESULT_OK, which lets AdManager show the pending ad; Back returns without it.
 */
public class woodlands extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("roanoke") + " (" + getIntent().getLongExtra("chirag", 0) + ")");
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }
}
