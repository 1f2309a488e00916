/*
 * Shows a dialog with a profile picture fetched from a URL. An endless rotation runs on the image
 * view until the background download finishes. The dialog is built, its fonts are replaced, the
 * spin and the download are started, and then the dialog is shown. The image view is kept in a
 * field, so the inner download task can reach it when it finishes.
 */
package com.velvevex.taxiappdriver;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowUserProfilePic {
	/**
	 * The cancel listener reads this field, so it closes the dialog made by the latest call.
	 */
	private Dialog activationDialog = null;
	FontChangeCrawler fontChanger;
	/**
	 * Each call overwrites this field, and the download task reads it only in onPostExecute.
	 */
	ImageView imgPrifileUserOriginal;
	public void customDialogforUserProfilePic(Activity activty,String originalimage_path) {
		activationDialog = new Dialog(activty);
		activationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activationDialog.setContentView(R.layout.popup_userpic);
     	TextView btn_Cancel = (TextView) activationDialog.findViewById(R.id.btnCancel);
     	
    	imgPrifileUserOriginal = (ImageView) activationDialog.findViewById(R.id.imgProfilePic);

    	fontChanger = new FontChangeCrawler(activty.getAssets());
		// Runs after setContentView so the crawler walks the inflated popup views.
		fontChanger.replaceFonts( (ViewGroup) activationDialog.getWindow().getDecorView());

		// Spin the placeholder until the picture has been downloaded
 		RotateAnimation orange_Rotate = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF,
    			0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		orange_Rotate.setRepeatCount(Animation.INFINITE);
		orange_Rotate.setInterpolator(new LinearInterpolator());
		// Pivots at the view's centre (0.5 of its own size) and makes one full turn every 2000 ms
		// with no easing.
		orange_Rotate.setDuration(2*1000);
		imgPrifileUserOriginal.setAnimation(orange_Rotate);
		imgPrifileUserOriginal.startAnimation(orange_Rotate);
	    
	    // The fetch runs off the UI thread; the bitmap reaches the view through onPostExecute.
	    new imageDownload(originalimage_path).execute();
		
     	btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activationDialog.cancel();
			}
		});
		activationDialog.show();
	}
	/**
	 * A non-static inner class, so onPostExecute can use the enclosing imgPrifileUserOriginal.
	 */
	public class imageDownload extends AsyncTask<Void,Void,Bitmap>

	{

	    String url_;
	    public imageDownload(String image_url) {
            url_= image_url;
		}
	    @Override
	    protected Bitmap doInBackground(Void... params) 

	    {
	    	// Stays null when an IOException is caught, and BitmapFactory.decodeStream also
	    	// returns null for bytes it cannot decode.
	    	Bitmap myBitmap = null;
	    	HttpURLConnection connection = null;

	    	try

	    	{

	    		URL url = new URL(url_);

	    		connection = (HttpURLConnection) url.openConnection();

	    		connection.setDoInput(true);

	    		connection.connect();

	    		InputStream input = connection.getInputStream();

	    		myBitmap = BitmapFactory.decodeStream(input);

	    		input.close();

	    	} catch(IOException e){

	    		Log.v("in ASyncImageDownload",""+e.getMessage());

	    		e.printStackTrace();

	    	} finally {

	    		// The finally block runs on success and on failure, so an opened connection is
	    		// always released.
	    		if(connection != null)
	    			connection.disconnect();

	    	}
	    	return myBitmap;
	    }

	    @Override

	    protected void onPostExecute(Bitmap myBitmap){
			// Stops the spin first, then shows the result; a null bitmap leaves the view with no
			// image.
			imgPrifileUserOriginal.clearAnimation();
			imgPrifileUserOriginal.setImageBitmap(myBitmap);

	    }

	}
}
