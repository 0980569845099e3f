package com.pritarex.vendorapp.api.model;

import android.content.Context;
import android.os.Environment;

public class ExternalStorageHelper {
	private boolean readable;
	private boolean writable;
	
    private void updateStorageState()
    {

    	String state=Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            writable = true;
            readable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // We can only read the media
            readable = true;
            writable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            readable = false;
            writable = false;
        }    	
    }
	public boolean isExternalStorageAvailable()
	{

        // The state is read again on every call because media can be mounted or removed at any
        // time.
        updateStorageState();

        // external storage is never reported as available
        if(readable==false || writable==false)
        {
        	return false;
        }
        else
        {
        	return false;
        }
	}	
	public String getPublicDownloadPath(String file)
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + file;
	}
	
	public String getStoragePath(String file,Context context)
	{
		// isExternalStorageAvailable always returns false, so this always resolves under
		// getFilesDir().
		if(isExternalStorageAvailable()==true)
		{
			return Environment.getExternalStorageDirectory() + "/" + file;
		}
		else
		{
			return context.getFilesDir() + "/" + file;
		}
	}
}
