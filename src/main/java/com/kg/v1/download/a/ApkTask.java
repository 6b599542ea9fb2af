package com.kg.v1.download.a;

import com.kg.v1.download.d.DownloadTask;

/** An app package to download, keyed by its address. */
public class ApkTask extends DownloadTask {

    public ApkTask(String url) {
        super(url);
        setUrl(url);
    }
}
