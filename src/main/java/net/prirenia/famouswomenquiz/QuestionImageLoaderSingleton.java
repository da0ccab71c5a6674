/*
 * Puts question pictures into ImageViews, either straight from the app's assets or through Glide
 * from the network, with the asset copy as the fallback. A single lazily created instance keeps
 * the first context it was given and one reusable error toast in static fields.
 * loadImageToImageView first clears the view, shows the progress bar and hides the error view,
 * then picks a source. The Glide callbacks and the asset branch finish through the two private
 * helpers, which toggle those views and, on failure, show the reload button and the toast. Paths
 * are built from Game's current subject table name, so that subject must be set before any load.
 */
package net.prirenia.famouswomenquiz;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.InputStream;

// этот класс только для загрузки картинок, т.к. картинки загружаются асинхронно
public class QuestionImageLoaderSingleton {
    private static QuestionImageLoaderSingleton instance;
    /**
     * Holds the context from the first getInstance call for as long as the class is loaded; the
     * error toast is built from it.
     */
    private static Context applicationContext;
    /**
     * Static, so the same toast is cancelled and rebuilt on every failure and a new message
     * replaces one still on screen.
     */
    private static Toast errorToast;

    private QuestionImageLoaderSingleton(Context context) {
        applicationContext = context;
        createErrorToast();
    }

    /**
     * Synchronized so two threads racing on first use cannot build two instances; once the
     * instance exists, the context argument of later calls is ignored.
     */
    public static synchronized QuestionImageLoaderSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new QuestionImageLoaderSingleton(context);
        }

        return instance;
    }

    private void createErrorToast() {
        errorToast = Toast.makeText
                (applicationContext,
                        R.string.an_error_occurred_while_loading_the_image_please_check_your_internet_connection,
                        Toast.LENGTH_LONG);
    }

    /**
     * Names both the asset folder and a segment of the remote path; e.g. a current table "Actors"
     * maps to folder "actors".
     */
    private String getFolderNameWithImages() {
        return Game.getCurrentTableNameSubject().toLowerCase();
    }

    /**
     * Opens <folder>/<image_name>.jpg from the activity's assets and decodes it; if the file
     * cannot be opened, the error is logged and null is returned instead of throwing.
     */
    public synchronized Drawable getImageFromAssets(
            String image_name, Activity activityContext) {

        AssetManager assetManager = activityContext.getAssets();
        InputStream inputStream;
        Drawable drawableImage = null;

        try {
            inputStream = assetManager.open(
                    getFolderNameWithImages() + "/" + image_name + ".jpg");

            drawableImage = Drawable.createFromStream(inputStream, null);
            // If close throws, drawableImage has already been assigned and is still returned.
            inputStream.close();
        } catch (IOException e) {
            Log.e(IConst.TAG, "ОШИБКА ЗАГРУЗКИ ", e);
        }

        return drawableImage;
    }

    /**
     * Returns as soon as the load has started, and Glide runs the listeners later; any exception
     * while setting up is swallowed, which can leave the progress bar visible.
     */
    public synchronized void loadImageToImageView(
            final String imageName, final String imageSize, final ImageView imageView,
            final Activity activityContext, final ProgressBar progressBarWhileImageLoad,
            final View viewDisplayingWhenError, final FloatingActionButton reloadImagesInQuestionList) {
        try {
            //каждый раз перед загрузкой картинки
            // сбрасываем ее в null для того чтобы оно не было постоянно одно и тоже
            imageView.setImageDrawable(null);

            // Both views are optional, so null checks here and in the helpers let callers pass
            // only what they have.
            if (progressBarWhileImageLoad != null) {
                progressBarWhileImageLoad.setVisibility(View.VISIBLE);
            }

            if (viewDisplayingWhenError != null) {
                viewDisplayingWhenError.setVisibility(View.GONE);
            }

            // изображения размера w400w700 вне режима угадывания берем из ассетов,
            // остальные загружаем из интернета
            if (Game.isChosePackGuessing() || !imageSize.equals(IConst.IMAGE_SIZE_MEDIUM)) {
                // Remote path is <folder>/<imageSize>/<imageName>.jpg; the argument to error() is
                // evaluated while the request is built, so the asset is decoded on the calling
                // thread before the network load even starts.
                Glide
                        .with(activityContext)
                        .load("https://quiz-images.example/pictures/famouswomenquiz/" +
                                getFolderNameWithImages() + "/" + imageSize +
                                "/" + imageName + ".jpg")
                        .error(
                                // если из интернета загрузить не удалось, берем изображение из ассетов
                                Glide.with(activityContext)
                                        .load(getImageFromAssets(imageName, activityContext))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model,
                                                                        Target<Drawable> target, boolean isFirstResource) {
                                                // Only a failure of the asset fallback reaches the
                                                // fail handler, so the error view, reload button and
                                                // toast appear only when both sources fail.
                                                QuestionImageLoaderSingleton.
                                                        this.actionsWhenImageLoadFail(progressBarWhileImageLoad,
                                                        viewDisplayingWhenError, reloadImagesInQuestionList);
                                                // Returning false lets Glide go on with its default
                                                // handling of the target.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model,
                                                                           Target<Drawable> target, DataSource dataSource,
                                                                           boolean isFirstResource) {
                                                QuestionImageLoaderSingleton.
                                                        this.actionsWhenImageLoadSuccess(
                                                        progressBarWhileImageLoad,
                                                        viewDisplayingWhenError);
                                                return false;
                                            }
                                        })
                        )
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {

                                // A network success hides the progress bar and error view exactly
                                // as the asset path does.
                                QuestionImageLoaderSingleton.
                                        this.actionsWhenImageLoadSuccess(
                                        progressBarWhileImageLoad,
                                        viewDisplayingWhenError);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                // No UI change here, because Glide next starts the asset request
                                // passed to error().
                                return false;
                            }
                        })
                        .into(imageView);
            } else {
                // Medium images outside guessing mode are decoded synchronously and marked
                // successful at once, even when getImageFromAssets returned null.
                imageView.setImageDrawable(
                        getImageFromAssets(imageName, activityContext));

                QuestionImageLoaderSingleton.
                        this.actionsWhenImageLoadSuccess(
                        progressBarWhileImageLoad,
                        viewDisplayingWhenError);
            }
        } catch (Exception ignored) {
        }
    }

    private void actionsWhenImageLoadSuccess(
            ProgressBar progressBarWhileImageLoad, View viewDisplayingWhenError) {
        if (progressBarWhileImageLoad != null) {
            progressBarWhileImageLoad.setVisibility(View.GONE);
        }

        if (viewDisplayingWhenError != null) {
            viewDisplayingWhenError.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the Glide callback once the fallback fails; besides the optional views, it always
     * touches the static toast.
     */
    private void actionsWhenImageLoadFail(ProgressBar progressBarWhileImageLoad,
                                          View viewDisplayingWhenError, FloatingActionButton reloadImagesInQuestionList) {
        if (progressBarWhileImageLoad != null) {
            progressBarWhileImageLoad.setVisibility(View.GONE);
        }

        if (viewDisplayingWhenError != null) {
            //чтобы показать что ошибка
            viewDisplayingWhenError.setVisibility(View.VISIBLE);
        }

        if (reloadImagesInQuestionList != null) {
            // Shown again here because the list screen hides this button before each reload.
            reloadImagesInQuestionList.show();
        }

        //убираем предыдущее сообщение об ошибке
        errorToast.cancel();

        // пересоздаем сообщение и показываем его
        QuestionImageLoaderSingleton.this.createErrorToast();
        // Because the old toast is cancelled first, three failed images in a row leave one long
        // toast on screen rather than three queued ones.
        errorToast.show();
    }
}
