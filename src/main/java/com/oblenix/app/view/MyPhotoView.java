/*
 * Extends PhotoView with setImage, which sets a new bitmap and then, when an attacher exists,
 * calls its update so it recomputes its display for the new image.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.graphics.Bitmap;

import uk.co.senab.photoview.PhotoView;

public class MyPhotoView extends PhotoView{
    public MyPhotoView(Context context){
        super(context);
    }

    //set new bitmap
    public void setImage(Bitmap bitmap){
        super.setImageBitmap(bitmap);
        if(mAttacher != null){
            mAttacher.update();
        }
    }
}
