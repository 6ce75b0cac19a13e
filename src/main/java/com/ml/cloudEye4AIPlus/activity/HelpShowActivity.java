/*
 * Displays a titled, scrollable list of help images. The title and the list of image resource ids
 * come from the launching intent's "HelpName" and "HelpList" extras, and the ids go to an
 * ImageViewAdapter on the ListView. The back image finishes the screen, and the log is saved on
 * pause.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.adapter.ImageViewAdapter;
import com.ml.cloudEye4AIPlus.utils.AppUtil;

import java.util.ArrayList;

public class HelpShowActivity extends BaseActivity {
    ImageView mBackImageView;
    TextView mName;
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<Integer> list = null;
        String name = null;
        // When the intent has no extras, name and list stay null and are passed on unchanged; no
        // default title or empty list is substituted here.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                name = bundle.getString("HelpName");
                list = bundle.getIntegerArrayList("HelpList");
            }
        }
        // Extras are read before setContentView, but init must follow it because it looks up the
        // views.
        setContentView(R.layout.help_show);
        init(list, name);
    }

    private void init(ArrayList<Integer> list, String name) {
        mBackImageView = findViewById(R.id.help_show_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mName = findViewById(R.id.help_show_name);
        mListView = findViewById(R.id.help_show_lv);
        mName.setText(name);
        ImageViewAdapter adapter = new ImageViewAdapter(list, this);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.saveLog();
    }
}
