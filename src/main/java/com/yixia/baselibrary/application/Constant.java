package com.yixia.baselibrary.application;

/**
 * 常量
 */
public interface Constant {
     boolean DEBUG = false;//是否开启调试模式,如果为true 有log打印
     /**
      * This is compared, ignoring case, with the package name resolved for the current process.
      */
     String PACKAGE_NAME="com.yixia.miaokan";//用于判断主进程包名

}
