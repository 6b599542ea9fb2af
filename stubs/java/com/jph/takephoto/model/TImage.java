// Stand-in for TakePhoto's TImage (com.jph.takephoto.model): one picked image, passed in an Intent.
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Path of the compressed copy of the image. */
    public String getCompressPath() {
        return compressPath;
    }
}
