package com.kh.pisey.khmermusic.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.widget.ImageView;

import com.kh.pisey.khmermusic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails on five worker threads, which every loader shares. It checks the memory
 * cache, then the disk cache, then downloads or reads embedded artwork.
 */
public class ImageLoader {
	
	MemoryCache memoryCache=new MemoryCache();
	DiskCache diskCache;
	Context context;
	static ExecutorService executor;
	Random random;

	/**
	 * Weak keys let dropped views leave the map. Each view keeps only the url last asked for it,
	 * so older requests for that view become stale.
	 */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	public String placeholderType="none";
	final int placeholderResId = R.drawable.ic_music_thumbnail_new;

	public ImageLoader(Context context) {

		this.context = context;
		diskCache = new DiskCache(context);

		if (executor == null)
			executor = Executors.newFixedThreadPool(5);
		random=new Random();
	}

	/**
	 * Decodes downsampled so both sides stay at least 128 pixels. Returns null when the file is
	 * missing or cannot be read. Both streams are closed after their decode.
	 */
	private Bitmap decodeFile(File f) {

		try {
			
	        BitmapFactory.Options o = new BitmapFactory.Options();

	        o.inJustDecodeBounds = true;
	        FileInputStream stream = new FileInputStream(f);
	        BitmapFactory.decodeStream(stream, null, o);
	        stream.close();

	        final int REQUIRED_SIZE = 128;

	        int width_tmp = o.outWidth, height_tmp = o.outHeight;
	        int scale = 1;

	        // Halves until one more halving would go below 128. Example: 1000x600 goes to 500x300,
	        // then 250x150, giving scale 4; a further halving (125x75) is refused.
	        while (true) {
	            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
	                break;
	            width_tmp /= 2;
	            height_tmp /= 2;
	            scale *= 2;
	        }

	        BitmapFactory.Options o2 = new BitmapFactory.Options();

	        o2.inSampleSize = scale;
	        stream = new FileInputStream(f);
	        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
	        stream.close();
	        return bitmap;
	        
	    } catch (IOException e) {}
		
		return null;
	}


	/**
	 * Https urls are downloaded. Urls containing "all_playlist" or "folder" give null. Any other
	 * url is read as a local media path for its embedded picture. Results are cached on disk under
	 * fileFor(url).
	 */
	private Bitmap loadBitmap(String url) {

		Bitmap bitmap = null;
		if (url == null) {
			bitmap = BitmapFactory.decodeResource(Resources.getSystem(), R.drawable.ic_music_thumbnail_new );


		} else if (url.contains("all_playlist") || url.contains("folder") ) {
			bitmap = null;

		}
		else if (url.contains("https")) {

			File f=diskCache.fileFor(url);

			//before downloading the image, check to see if we have it in the cache
			bitmap = decodeFile(f);

			// On a cache miss the bytes are written to the cache file first and then decoded from
			// it, so the next load is a disk hit.
			if(bitmap == null) {

				//download the image
				try {
					HttpURLConnection conn = (HttpURLConnection) (new URL(url).openConnection());
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(f);
					try {
						StreamUtils.copyStream(is, os);
					} finally {
						os.close();
					}
					bitmap = decodeFile(f);
				}catch(Throwable e) {
					e.printStackTrace();
					// A download that broke off leaves no partial file to be read as a cache hit.
					f.delete();
					// On OutOfMemoryError the memory cache is emptied to free room. The bitmap
					// stays null.
					if (e instanceof OutOfMemoryError) {
						memoryCache.clear();
					}
				}
			}

		}
		else {

			File f=diskCache.fileFor(url);

			//check to see if we have it in the cache
			bitmap = decodeFile(f);

			if(bitmap == null) {

				//extract the embedded artwork of the local file
				try {

					MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
					mediaMetadataRetriever.setDataSource(url);
					byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
					if (art != null) {
						OutputStream os = new FileOutputStream(f);
						os.write(art);
						os.close();
						bitmap = decodeFile(f);
					}
				}catch(Throwable e) {
					e.printStackTrace();
					if (e instanceof OutOfMemoryError) {
						memoryCache.clear();
					}
				}
			}

		}
		return bitmap;
	}

	/**
	 * A request is stale once its view is bound to another url or has left viewUrls.
	 */
	private boolean isStale(LoadRequest request) {
		String forView=viewUrls.get(request.view);
		if (forView==null || !forView.equals(request.url))
			return true;
		return false;
	}

	private void submitLoad(String url, ImageView imageView) {

		LoadRequest request = new LoadRequest(url, imageView);

		executor.submit(new ImageTask(request));

	}

	public void displayImage(String url, ImageView imageView) {
		viewUrls.put(imageView,url);

		// Check the memory cache first
		Bitmap bitmap=null;
		// The memory cache is used only when placeholderType is "none". Other types always go
		// through the executor.
		if (placeholderType.equals("none")) {
			bitmap = memoryCache.get(url);
		}
		if(bitmap !=null)
			imageView.setImageBitmap(bitmap);
		else
		{
			submitLoad(url, imageView);

			if (placeholderType.equals("none")) {
				imageView.setImageResource(placeholderResId);
			}
		}
	}


	class ImageTask implements Runnable {

		ImageTask(LoadRequest request) {
			this.request = request;
		}

		LoadRequest request;
		/**
		 * Staleness is checked before loading, after loading, and on the UI thread, because the
		 * view can be rebound at any of these points.
		 */
		public void run() {
			if (isStale(request))
				return;
			final Bitmap bitmap = loadBitmap(request.url);
			if (placeholderType.contains("none")) {
				// Null urls are never put in the memory cache. A null bitmap is still put for
				// other urls.
				if (request.url!=null)
					memoryCache.put(request.url, bitmap);
			}
			if (isStale(request))
				return;

			((Activity)context).runOnUiThread(new Runnable() {
				public void run() {
					if (isStale(request))
						return;

					if(bitmap !=null) {
						// Undoes a tinted placeholder shown before in this view: no tint, and the
						// centerCrop its layouts give it in place of FIT_XY.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
							request.view.setImageTintList(null);
						request.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						request.view.setImageBitmap(bitmap);
					}else if (placeholderType.equals("none")) {
						request.view.setImageResource(placeholderResId);
					}
					else {
						// nextInt(210) + 45 puts each channel in 45..254.
						int rnd1 = random.nextInt(210) + 45;
						int rnd2 = random.nextInt(210) + 45;
						int rnd3 = random.nextInt(210) + 45;

						request.view.setImageResource(placeholderResId);
						request.view.setScaleType(ImageView.ScaleType.FIT_XY);
						// setImageTintList exists only from API 21.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
							request.view.setImageTintList(ColorStateList.valueOf(Color.rgb(rnd1,rnd2,rnd3)));
					}
				}
			});
		}
	}


	private class LoadRequest {
		public LoadRequest(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}

		public String url;
		public ImageView view;
	}
}
