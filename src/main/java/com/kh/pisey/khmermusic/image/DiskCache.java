/*
 * Maps image URLs to files in one cache folder: a TTImages_cache directory on mounted external
 * storage, or else the app's own cache directory, created when absent.
 */
package com.kh.pisey.khmermusic.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {
	
	private File cacheDir;

	public DiskCache(Context context) {
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),"TTImages_cache");
	    }
		else {
			cacheDir = context.getCacheDir();
		}
	    if (!cacheDir.exists())
	    	cacheDir.mkdirs();
	}
	
	public File fileFor(String url) {		
		// The file name is the URL's hash code, so URLs with equal hashes share one file; a null
		// URL throws.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}


}
