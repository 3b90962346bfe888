package mn.btgt.qrmenu.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the network. Each one is kept in the app's cache dir, so a later start shows
 * it without the network.
 */
public class ImageLoader {
	private final File cacheDir;
	private final int requiredSize;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param requiredSize images are decoded down to about this many pixels a side
	 */
	public ImageLoader(Context context, int requiredSize) {
		this.cacheDir = context.getCacheDir();
		this.requiredSize = requiredSize;
	}

	/**
	 * Loads the image off the main thread and sets it on the view on the main thread. A load that
	 * fails leaves the view's image as it was.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, "img" + url.hashCode());
		if (!file.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
				File part = new File(cacheDir, file.getName() + ".part");
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(part);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
				conn.disconnect();
				part.renameTo(file);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// The sample size halves the image while it stays at least requiredSize a side.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), o);
		int scale = 1;
		while (o.outWidth / scale / 2 >= requiredSize && o.outHeight / scale / 2 >= requiredSize) scale *= 2;
		o = new BitmapFactory.Options();
		o.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), o);
	}
}
