package com.yixia.baselibrary.utils;

import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;

/**
 * Fresco's network fetcher for the app's images: downloads each image over HttpURLConnection
 * (redirects followed) on Fresco's own executor.
 */
public class ElnImageDownloaderFetcher extends HttpUrlConnectionNetworkFetcher {
}
