package com.yixia.baselibrary.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a decoded image through Fresco's pipeline, outside any view.
 */
public class FrescoUtils {

    /** The URL as a Uri, or null for an empty one. */
    public static Uri getUri(String url) {
        return StringUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /** A request for the image, decoded at about width × height px. */
    public static ImageRequest buildRequest(Uri uri, int width, int height) {
        return ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
    }

    public void loadImage(final Context context, final Uri uri, ImageRequest request, final SimpleFrescoLoadListener listener) {
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // The subscriber closes a finished source after this returns.
                if (source.isFinished()) {
                    listener.onFullResult(context, uri, source);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                listener.onFailure(context, uri, source.getFailureCause());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
