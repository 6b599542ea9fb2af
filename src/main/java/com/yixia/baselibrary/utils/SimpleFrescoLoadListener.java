package com.yixia.baselibrary.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * What FrescoUtils.loadImage reports, on the main thread: the decoded image, or the failure.
 */
public abstract class SimpleFrescoLoadListener {

    /** The data source holds the image; it is closed after this returns. */
    public abstract boolean onFullResult(Context context, Uri uri, DataSource<CloseableReference<CloseableImage>> dataSource);

    public abstract void onFailure(Context context, Uri uri, Throwable t);
}
