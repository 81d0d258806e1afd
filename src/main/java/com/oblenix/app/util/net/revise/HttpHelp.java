/*
 * Lazily creates one shared HttpHelp through double-checked locking; the class has no other fields
 * or methods.
 */
package com.oblenix.app.util.net.revise;

public class HttpHelp {

    private static HttpHelp mInstance ;

    public static  HttpHelp getInstant(){

        if(mInstance ==null){
            synchronized (HttpHelp.class){
              if(mInstance ==null) {
                 mInstance = new HttpHelp();
               }
            }
       }

        return mInstance;
       }
}
