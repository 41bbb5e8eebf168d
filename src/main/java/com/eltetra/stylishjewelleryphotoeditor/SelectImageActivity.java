/*
 * Lets the user pick a photo from the gallery, decodes it and opens MainActivity. The decoded
 * image and the square frame are kept in public static fields, so they outlive this activity and
 * other screens read them without an intent extra. imageviewlayout is set in onCreate; bitmap is
 * set only after a successful pick and before the editor starts, so the editor always finds it
 * filled.
 */
package com.eltetra.stylishjewelleryphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.eltetra.stylishjewelleryphotoeditor.custom.RatioRelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/** The first screen: the picked photo is shown in imageviewlayout, which the editor snapshots. */
public class SelectImageActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry it.
     */
    private static final int PICK_IMAGE = 1;
    public static Bitmap bitmap;
    public static RatioRelativeLayout imageviewlayout;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        imageviewlayout = findViewById(R.id.imageviewlayout);
        imageView = findViewById(R.id.imageView);
        findViewById(R.id.pickbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request, leaves bitmap unchanged and starts no
        // editor.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            try {
                // data.getData() is the picked image's Uri, read through the content resolver so
                // both content and file Uris work.
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                imageView.setImageBitmap(bitmap);
                // Started only after bitmap is set, so the editor never sees a stale or missing
                // image.
                startActivity(new Intent(this, MainActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
