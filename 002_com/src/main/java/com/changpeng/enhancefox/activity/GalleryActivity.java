/*
 * Shows one bitmap from the shared SelfieDataHolder, full screen, in a view built in code. The
 * edit result wins over the original when both exist.
 */
package com.changpeng.enhancefox.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.changpeng.enhancefox.R;
import com.changpeng.enhancefox.util.SelfieDataHolder;

/** Shows the edited image, or the original when it hasn't been edited. */
public class GalleryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelfieDataHolder holder = SelfieDataHolder.getInstance();
        Bitmap bitmap = holder.resultBitmap != null ? holder.resultBitmap : holder.originBitmap;
        ImageView imageView = new ImageView(this);
        // The id lets other code, and tests, find the image view, since no layout file is
        // inflated.
        imageView.setId(R.id.iv_result);
        imageView.setBackgroundColor(0xFF111111);
        // If both bitmaps are null, the view shows no image.
        imageView.setImageBitmap(bitmap);
        setContentView(imageView);
    }
}
