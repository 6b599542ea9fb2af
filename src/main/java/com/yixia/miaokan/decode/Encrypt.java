/*
 * Declares a native routine that turns a byte array into a decoded string.
 */
package com.yixia.miaokan.decode;

public class Encrypt {

    /**
     * 获取解密数据
     */
    public static native String getDecodeData(byte[] s);
    static {
        // 加载 libmiaokan.so，getDecodeData 由其实现
        System.loadLibrary("miaokan");
    }
}
