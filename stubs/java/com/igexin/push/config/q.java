// Stand-in for the Getui push SDK's configuration class q. Push services are not rebuilt: the app
// sets its one field to "debug" at start, and nothing here reads it.
package com.igexin.push.config;

public class q {
    public static String a;
}
