/*
 * Gets a photo from the gallery picker or the camera app and opens EditorActivity on it. Each
 * button starts a request for a result. The camera request first names a new file and passes it as
 * the output. That file is kept in the saved state, so onActivityResult can still find it after
 * the activity is recreated. Only successful results are passed on to the editor.
 */
package com.evbetor.pip.photo.template;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

public class HomeActivity extends Activity implements View.OnClickListener {

    //request codes: 1 is read by EditorActivity as a gallery Uri
    static final int REQUEST_GALLERY = 1, REQUEST_CAMERA = 2;

    //file the camera app writes the photo to
    File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //the camera app may outlive this activity: keep the file it writes to
        if (savedInstanceState != null) {
            // This is null when no camera request was made before the state was saved; the key
            // must match the one written in onSaveInstanceState.
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }

        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                break;
            case R.id.btn_camera:
                // The time in milliseconds gives each press its own file name.
                cameraFile = new File(getExternalFilesDir(null), "photo_" + System.currentTimeMillis() + ".jpg");

                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes to this file, so onActivityResult reads
                // cameraFile rather than the returned Intent for this request.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(camera, REQUEST_CAMERA);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
    }

    //send the picked or taken photo to the editor--------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        Intent editor = new Intent(this, EditorActivity.class);
        // Any request code other than REQUEST_GALLERY is taken as the camera.
        if (requestCode == REQUEST_GALLERY) {
            editor.putExtra("imageUri", data.getData());
        } else {
            editor.putExtra("selectedImagePath", cameraFile.getAbsolutePath());
            editor.putExtra("imageUri", Uri.fromFile(cameraFile));
        }
        // Tells the editor which of the two sets of extras it was given.
        editor.putExtra("requestCode", requestCode);
        startActivity(editor);
    }
}
