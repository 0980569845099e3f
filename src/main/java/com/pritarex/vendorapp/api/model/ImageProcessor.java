/*
 * Turns image files into upright bitmaps, JPEG bytes, gallery entries and map marker icons, using
 * the Context passed in for the content resolver, resources and FileStore. Each decoding path
 * reads the file's EXIF orientation through getExifRotationMatrix and builds that rotation into a
 * new bitmap, so callers get pixels already the right way up. compressToJpegBytes and
 * saveToGallery both build on decodeRotatedBitmap, and the alias methods only forward to these
 * under other names.
 */
package com.pritarex.vendorapp.api.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;

import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageProcessor{

	
	/**
	 * Used by saveToGallery, compressToJpegBytes and createMarkerIcon; the decode methods and the
	 * static helpers do not touch it.
	 */
	Context context;
	
	public ImageProcessor(Context context)
	{
		this.context=context;
	}

    /**
     * Decodes the file upright, makes sure DCIM/Camera exists under external storage, then inserts
     * the bitmap into MediaStore with the title "Title" and no description, returning the Uri
     * parsed from the string insertImage gives back.
     */
    public Uri saveToGallery(String sourcePath)
    {
        Bitmap source = decodeRotatedBitmap(sourcePath);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        File dir = Environment.getExternalStorageDirectory();
        if (dir!=null) {
            File dirCamera = new File(dir, "DCIM/Camera");
            if (!dirCamera.exists()) {
                dirCamera.mkdirs();
            }
        }

        String dest=MediaStore.Images.Media.insertImage(context.getContentResolver(), source, "Title", null);
        return Uri.parse(dest);
    }

    /**
     * The path is first resolved through FileStore, then decoded upright at full size, and the
     * JPEG quality is picked from the decoded size. Both sides must pass a threshold, so 3000x2500
     * gets 80, 2400x1800 gets 90 because its height is not over 2000, and 640x480 gets 100.
     */
    public byte[] compressToJpegBytes(String path,int desiredMaxSide)
    {

        FileStore fileStore =new FileStore(context);
         path=fileStore.getLocalPath(path);

         Bitmap rotatedBitmap = decodeRotatedBitmap(path);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int bmWidth=rotatedBitmap.getWidth();
        int bmHeight=rotatedBitmap.getHeight();

        // larger images are compressed with a lower quality
        if(bmWidth>2000 && bmHeight>2000)
        {
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        }
        else if(bmWidth>800 && bmHeight>600)
        {
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        }
        else
        {
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        }

        byte[] result=bos.toByteArray();

        return result;
    }

	/**
	 * Decodes at reduced resolution, re-encodes as JPEG at quality 80, decodes those bytes again,
	 * and only then applies the EXIF rotation. BitmapFactory rounds inSampleSize down to a power
	 * of two, so the 3 below acts as 2 and roughly halves each side.
	 */
	public Bitmap decodeSubsampledBitmap (String pathName)
	{
		BitmapFactory.Options bitmapOptions=new BitmapFactory.Options();
		
		int subsample = 3;
		bitmapOptions.inSampleSize = subsample; 
		bitmapOptions.inJustDecodeBounds = false;  
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
          
        Bitmap resultTmp = BitmapFactory.decodeFile(pathName, bitmapOptions);  

        ByteArrayOutputStream blob = new ByteArrayOutputStream();  
        resultTmp.compress(Bitmap.CompressFormat.JPEG, 80, blob);  
        byte[] bitmapdata = blob.toByteArray(); 		
        // This bitmap carries the quality-80 compression, and the rotation is applied to it rather
        // than to resultTmp.
        Bitmap result=BitmapFactory.decodeStream(new ByteArrayInputStream(bitmapdata));
        Matrix mat = getExifRotationMatrix(pathName);
        return Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),mat, true);
	}
	/**
	 * Draws a drawable resource into a square ARGB bitmap desiredSide pixels wide and wraps it as
	 * a Maps marker descriptor; the drawable's intrinsic size does not change the output.
	 */
	public com.google.android.gms.maps.model.BitmapDescriptor createMarkerIcon(int resourceId,int desiredSide)
	{
		Drawable vectorDrawable = ResourcesCompat.getDrawable(context.getResources(), resourceId, null);

		int h = vectorDrawable.getIntrinsicHeight();
		int w = vectorDrawable.getIntrinsicWidth();

		Bitmap bm = Bitmap.createBitmap(desiredSide, desiredSide, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		
		// A desiredSide of 0 throws before anything is drawn. These two
		// sizes are only logged.
		int newWidth=canvas.getWidth()/desiredSide;
		int newHeight=canvas.getHeight()/desiredSide;

		AppConstants.logDebug("BitmapOperation","canvas.getWidth() "+canvas.getWidth());
		AppConstants.logDebug("BitmapOperation","canvas.getHeight() "+canvas.getHeight());
		AppConstants.logDebug("BitmapOperation","width "+newWidth);
		AppConstants.logDebug("BitmapOperation","height "+newHeight);
	    
		// The bitmap and the drawing bounds both use desiredSide, so the drawable fills the
		// bitmap.
		vectorDrawable.setBounds(0, 0,desiredSide, desiredSide);

		vectorDrawable.draw(canvas);

		return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bm);

	}
	
	/**
	 * Decodes at full resolution with sample size 1 and returns a new, filtered bitmap with the
	 * EXIF rotation applied, so a 4000x3000 photo tagged ROTATE_90 comes back as 3000x4000.
	 * decodeFile returns null for a file it cannot decode, and the getWidth call below then
	 * throws.
	 */
	public Bitmap decodeRotatedBitmap(String pathName)
	{     
		
		BitmapFactory.Options bitmapOptions=new BitmapFactory.Options();	
		
		int subsample = 1;
		bitmapOptions.inSampleSize = subsample;  
		bitmapOptions.inJustDecodeBounds = false;    
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap result = BitmapFactory.decodeFile(pathName, bitmapOptions);
        
        Matrix mat = getExifRotationMatrix(pathName);
        return Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(),mat, true);       
	}
	/** decodeRotatedBitmap under the names some screens use. */
	public Bitmap decodeBitmap(String pathName) {
		return decodeRotatedBitmap(pathName);
	}

	/**
	 * Another forwarding name for decodeRotatedBitmap.
	 */
	public Bitmap loadBitmap(String pathName) {
		return decodeRotatedBitmap(pathName);
	}

	/** compressToJpegBytes under the name AddSocialPostTask uses. */
	public byte[] getImageBytes(String path, int desiredMaxSide) {
		return compressToJpegBytes(path, desiredMaxSide);
	}

	/** saveToGallery under the name the share options use: a content Uri that other apps can read. */
	public Uri getContentUri(String sourcePath) {
		return saveToGallery(sourcePath);
	}

	 /**
	  * A missing orientation tag reads as 0 and leaves the identity matrix, and so does an
	  * IOException, which is only logged, so callers always get a usable matrix.
	  */
	 public static Matrix getExifRotationMatrix(String filepath) {
	    	Matrix matrix = new Matrix();
		 try {
				ExifInterface exif = new ExifInterface(filepath);				
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				if (orientation != 0) {
					int degree = exifRotationDegrees(orientation);
					matrix.postRotate(degree);
				}
			} catch (IOException e) {
				e.printStackTrace();
				AppConstants.logDebug("BitmapOperation","Rotation e "+e);
			}							
	        return matrix;
	    }
	/**
	 * Only the three pure rotation constants map to 90, 180 or 270; every other value, including
	 * the normal and mirrored orientations, gives 0.
	 */
	public static int exifRotationDegrees(int orientation) {
    	int degrees = 0;

		if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			degrees = 90;
		} else 	if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			degrees = 180;
		}else 	if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			degrees = 270;
		} 

		return degrees;
	}

}
