/*
 * A full-screen activity that shows one large subject image in a zoomable PhotoView. The subject
 * id comes from the starting intent, and QuestionImageLoaderSingleton does the loading, given the
 * view, this activity, a progress bar and a retry layout. Tapping the retry layout hides it and
 * repeats the same load call. The back button plays a click sound and finishes the activity.
 */
package net.prirenia.famouswomenquiz;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;

public class ScaledImageViewer extends AppCompatActivity implements IConst {

    //из интента
    private String id = null;

    private PhotoView scalingPhotoView = null;

    private ImageButton backFromScaledImageViewerImageButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //для полноэкранного режима
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These window and feature requests come before setContentView, because Android rejects
        // requestFeature once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // Any exception here is swallowed, including a NullPointerException when no support action
        // bar exists, so the screen still opens.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_scaled_image_viewer);

        backFromScaledImageViewerImageButton = findViewById(R.id.backFromScaledImageViewerImageButton);
        backFromScaledImageViewerImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, ScaledImageViewer.this.getApplicationContext());

                finish();
            }
        });

        // If the extra is missing, id is null and is passed to the loader unchanged.
        id = getIntent().getStringExtra(SUBJECT_COLUMN_ID);

        scalingPhotoView = findViewById(R.id.scalingPhotoView);

        final ProgressBar processLoadingImageScalingProgressBar = findViewById(R.id.processLoadingImageScalingProgressBar);
        final LinearLayout retryLoadImageScalingLinearLayout = findViewById(R.id.retryLoadImageScalingLinearLayout);
        retryLoadImageScalingLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, ScaledImageViewer.this.getApplicationContext());
                // Hides the retry layout before loading again. The same progress bar and retry
                // layout go back to the loader as on the first attempt.
                retryLoadImageScalingLinearLayout.setVisibility(View.GONE);

                QuestionImageLoaderSingleton questionImageLoaderSingleton = QuestionImageLoaderSingleton.getInstance(ScaledImageViewer.this.getApplicationContext());

                questionImageLoaderSingleton.loadImageToImageView(id, IMAGE_SIZE_LARGE, scalingPhotoView, ScaledImageViewer.this, processLoadingImageScalingProgressBar, retryLoadImageScalingLinearLayout, null);
            }
        });

        QuestionImageLoaderSingleton questionImageLoaderSingleton = QuestionImageLoaderSingleton.getInstance(this.getApplicationContext());

        // The first load uses the same arguments as a retry. Both get a fresh singleton reference
        // from the application context.
        questionImageLoaderSingleton.loadImageToImageView(id, IMAGE_SIZE_LARGE, scalingPhotoView, this, processLoadingImageScalingProgressBar, retryLoadImageScalingLinearLayout, null);
    }
}
