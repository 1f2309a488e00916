package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

// PLACEHOLDER: replaced by the area work.
public class UploadPhotoDialog extends Dialog {
	public static String profile_ = "";

	public interface onMediaDialogListener {
		void onGalleryClick();
		void onCameraClick();
		void onDeleteClick();
	}

	public UploadPhotoDialog(FragmentActivity activity, onMediaDialogListener listener, String tag) {
		super(activity);
	}

	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		return BitmapFactory.decodeFile(path);
	}
}
