/*
 * Shows a full-screen help screen that is closed by tapping its image. The layout type passed in
 * start picks which hint section is made visible. Type 2 shows the usage hint. Any other type
 * shows a floating-window hint, picked by whether ImageLoader.isMiui reports true.
 */
package com.midelin.gamebx.beautify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.sdk.support.device.base.util.ImageLoader;

import com.lzmy.com.R;

public class GuideActivity extends AppCompatActivity {

    public ImageView imageView;

    public int layoutType;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the Application.
     * The exclude flag keeps the screen out of the recent-apps list.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra("layoutType", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        imageView = findViewById(R.id.ap_image_view);

        // A missing extra defaults to 1, which takes the floating-window branch. Each view is
        // null-checked, so a layout without that id shows nothing extra instead of crashing.
        layoutType = getIntent().getIntExtra("layoutType", 1);
        if (layoutType == 2) {
            View v = findViewById(R.id.usage);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        } else if (ImageLoader.isMiui()) {
            View v = findViewById(R.id.float_mi);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            View v = findViewById(R.id.float_hw);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }

        // Tapping the image is the only way this code provides to close the screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
