package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velvevex.preferences.SharedPref;

/**
 * Asks where a picture comes from (gallery or camera). The tag tells whether a picture is already
 * there: only with "profile_pic_available" are delete and show-picture offered.
 */
public class UploadPhotoDialog extends Dialog {
	/** Path of the picture file last chosen; the upload methods of the screens read it. */
	public static String profile_ = "";

	public interface onMediaDialogListener {
		void onGalleryClick();
		void onCameraClick();
		void onDeleteClick();
	}

	public UploadPhotoDialog(final FragmentActivity activity, final onMediaDialogListener listener, String tag) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_uploadimage);
		FontChangeCrawler fontChanger = new FontChangeCrawler(activity.getAssets());
		fontChanger.replaceFonts((ViewGroup) getWindow().getDecorView());

		if (!tag.equalsIgnoreCase("profile_pic_available")) {
			findViewById(R.id.linDelete).setVisibility(View.GONE);
			findViewById(R.id.linShowProfilePic).setVisibility(View.GONE);
		}
		findViewById(R.id.txtGalery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onGalleryClick();
			}
		});
		findViewById(R.id.txtCamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCameraClick();
			}
		});
		findViewById(R.id.txtDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onDeleteClick();
			}
		});
		findViewById(R.id.txtShowProfilePic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new SharedPref(activity);
				new ShowUserProfilePic().customDialogforUserProfilePic(activity,
						SharedPref.getPreferences().getString(SharedPref.USER_ORIGINALPROFILEPIC, ""));
			}
		});
		findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Decodes the picture at the path, sampled down by a power of two while it stays at least
	 * reqWidth x reqHeight. Null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
