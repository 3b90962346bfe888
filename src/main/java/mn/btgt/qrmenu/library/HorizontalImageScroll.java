/*
 * Horizontal row of square thumbnails built from image file paths. add records each path in
 * itemList and appends a 180 by 180 holder. The holder contains a 170 by 170 image view from
 * getImageView, which decodes the file at reduced size through decodeSampledBitmapFromUri and
 * calculateInSampleSize. A long press on a thumbnail deletes its file from storage and hides the
 * image.
 */
package mn.btgt.qrmenu.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

public class HorizontalImageScroll extends LinearLayout{
	Context myContext;
	ArrayList<String> itemList = new ArrayList<String>();
	public HorizontalImageScroll(Context context) {
		super(context);
		myContext = context;
		this.setGravity(Gravity.CENTER);
	}

	public HorizontalImageScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
		this.setGravity(Gravity.CENTER);
	}
	
	@SuppressLint("NewApi")
	public HorizontalImageScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		myContext = context;
		this.setGravity(Gravity.CENTER);
	}

	public void add(String uri) {
		// This is the index the new path will have; getImageView and the long-click handler look
		// the path up by it.
		final int position = itemList.size();
		itemList.add(uri);

		// setup the raw
		this.setGravity(Gravity.CENTER);

		// setup the child
		LinearLayout rawView = new LinearLayout(myContext);
		rawView.setLayoutParams(new LinearLayout.LayoutParams(180, 180));
		rawView.setGravity(Gravity.CENTER);
		rawView.addView(getImageView(position));
		
		this.addView(rawView);
	}
	
	ImageView getImageView(final int position) {
		Bitmap bitmap = null;
		// With an out-of-range index the view is still created, with a null bitmap that shows
		// nothing.
		if(position < itemList.size()) {
			bitmap = decodeSampledBitmapFromUri(itemList.get(position), 170, 170);
		}
		
		final ImageView imageView = new ImageView(myContext);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(170, 170));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);

		//set long-click for remove the item
		imageView.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Only the image view is hidden; the path stays in itemList and its holder stays
				// in the row, so the positions of later items do not shift.
				new File(itemList.get(position)).delete();
				imageView.setVisibility(View.GONE);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
				
		return imageView;
	}
	
	public Bitmap decodeSampledBitmapFromUri(String imagePath, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills outWidth and outHeight without allocating pixels; the second pass
		// decodes with the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imagePath, options);
	}
	
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The factor comes from the smaller side. For a 4000 by 3000 photo and a 170 by 170 target
		// it is round(3000 / 170) = 18, while an image no larger than 170 on either side keeps 1.
		if (height > reqHeight || width > reqWidth) {
			if(width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		return inSampleSize;
	}
}
