/*
 * Replacement for uCrop's UCropActivity: shows the picked image and, on 完成, crops its centred region
 * at the asked aspect ratio, scales it down to the asked maximum size, writes it to the output Uri
 * and returns that Uri as the crop result. Back cancels.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        try (InputStream in = getContentResolver().openInputStream(extras.getParcelable(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("裁剪");
        title.setBackgroundColor(extras.getInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR, 0xFF000000));
        title.setTextColor(extras.getInt(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR, 0xFFFFFFFF));
        getWindow().setStatusBarColor(extras.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0xFF000000));
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        done.setTextColor(extras.getInt(UCrop.Options.EXTRA_UCROP_COLOR_CONTROLS_WIDGET_ACTIVE, 0xFF000000));
        done.setOnClickListener(v -> crop(extras));
        root.addView(title);
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(done);
        setContentView(root);
    }

    private void crop(Bundle extras) {
        int w = source.getWidth(), h = source.getHeight();
        float rx = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X), ry = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
        int cw = w, ch = h;
        if (rx > 0 && ry > 0) {
            cw = Math.min(w, Math.round(h * rx / ry));
            ch = Math.min(h, Math.round(cw * ry / rx));
        }
        int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X), maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y);
        float scale = 1f;
        if (maxX > 0 && maxY > 0) {
            scale = Math.min(1f, Math.min((float) maxX / cw, (float) maxY / ch));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch, matrix, true);
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            // The format and quality are fixed at JPEG 90 here; uCrop takes both from the options
            // and uses these values only as defaults.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // A write error ends with RESULT_CANCELED here, as an unreadable image does above;
            // uCrop returns UCrop.RESULT_ERROR with the exception attached.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the Uri is returned here; uCrop also returns the crop's aspect ratio, size and
        // offsets.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
