/*
 * Shows the finished image: the activity loads its layout and decodes the file whose path comes in
 * the launching intent's extra into the image view.
 */
package com.evbetor.pip.photo.template;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class FinishActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        //show the saved image
        ImageView imageForShare = (ImageView) findViewById(R.id.image_for_share);
        // A file that cannot be decoded gives null, which leaves the view empty.
        imageForShare.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("FINISHED_IMAGE_PATH")));
    }
}
