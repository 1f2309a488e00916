/*
 * Shows the signed-in driver's name, phone and profile picture from shared preferences, opens
 * other settings screens from a list of rows, and asks for confirmation before exit and logout.
 * Tapping the picture opens a photo dialog whose listener starts gallery or camera activities
 * through the host activity. The results come back in onActivityResult, which may chain a crop
 * request, writes image files, and then builds a multipart upload. Both upload methods post to the
 * edit_profile endpoint through the shared callback, which on success shows tempBmp as the picture
 * and saves the returned photo URLs. tempBmp and UploadPhotoDialog.profile_ carry state from
 * result handling to the upload and its callback.
 */
package com.velvevex.taxiappdriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevex.imageloading.BackgroundImageLoader;
import com.velvevex.imageloading.ImageLoader;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebServiceImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity and fontChanger are not declared here, so they are inherited; mActivity must offer
 * pushFragments and finish.
 */
public class ProfileScreen extends BaseFragment{

	private Button btnLogout;
	private TextView txtUserName,txtPhoneNumber,txtProfileTitle;
	private ImageView imgProfilePic;
	ImageLoader imageloader;
	/**
	 * Draws the stored picture URL into imgProfilePic during init.
	 */
	BackgroundImageLoader backgroundimageloader;
	
	private LinearLayout linLayBack,linLayCabFeatures,linLayDocuments,linLayCabDetails,linLayLanguage,linLayWorkSetting,linLayPaymentSetting;

	private TextView txtCabFeatures;
	/**
	 * Request codes are 1 for camera, 2 for crop and 3 for gallery; onActivityResult dispatches on
	 * them, so they must stay distinct.
	 */
	private static int RESULT_LOAD_IMAGE = 3;
	final int CAMERA_CAPTURE = 1;
	final int PIC_CROP = 2;
	
	
	/**
	 * Last bitmap decoded from a captured, cropped or picked image; the upload callback shows it,
	 * so it must be set before the reply arrives, and it keeps its previous value when a decode
	 * yields null.
	 */
	Bitmap tempBmp;
	/**
	 * Set from the camera result and handed to performCrop.
	 */
	public Uri picUri;
	/**
	 * Built once, when the fragment object is created, from the external storage root; read only
	 * by onCameraClick.
	 */
	String path = Environment.getExternalStorageDirectory()+"/image.jpg";
	/**
	 * Replaced with a new dialog on each tap of the picture.
	 */
	UploadPhotoDialog mUploadPhotoDialog;
	/**
	 * The dialog calls back here: gallery and camera launch through the host activity with their
	 * request codes, and delete only resets the view and its tag without sending anything to the
	 * server.
	 */
	UploadPhotoDialog.onMediaDialogListener mMediaDialogListener = new UploadPhotoDialog.onMediaDialogListener(){

		@Override
		public void onGalleryClick() {
			Toast.makeText(getActivity(), "Gallery", Toast.LENGTH_SHORT).show();
			  Intent i = new Intent(
                      Intent.ACTION_PICK,
                      android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
             // Asks the picker for images already on the device, since the result is later turned
             // into a file path via the MediaStore DATA column.
             i.putExtra(android.content.Intent.EXTRA_LOCAL_ONLY, true)  ;
		     getActivity().startActivityForResult(i, RESULT_LOAD_IMAGE);
		}

		@Override
		public void onCameraClick() {
			File file = new File(path);
			Uri.fromFile(file);
			// No output Uri extra is added, so the camera returns either a Uri in the intent data
			// or a small bitmap under the "data" extra; onActivityResult handles both.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			getActivity().startActivityForResult(intent, CAMERA_CAPTURE);
	         
			
		}

		@Override
		public void onDeleteClick() {
			
			imgProfilePic.setImageResource(R.drawable.icon_profile_bg);	
			imgProfilePic.setBackgroundResource(R.drawable.navprofile_pic);
			// The tag acts as state: "no_image" or "profile_pic_available" is passed to the dialog
			// on the next tap.
			imgProfilePic.setTag("no_image");
		}
		
		
	}; 
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.profile_screen, container, false);
		  // Constructed before init reads SharedPref.getPreferences(); the instance itself is not
		  // kept.
		  new SharedPref(getActivity());
		init(mRoot);
		return mRoot;
	}
	
	private void init(View mRoot)
	{
		backgroundimageloader=new BackgroundImageLoader(getActivity());
		 
		txtUserName =  (TextView) mRoot.findViewById(R.id.txtUserName);
		txtPhoneNumber =  (TextView) mRoot.findViewById(R.id.txtPhoneNumber);
		txtProfileTitle = (TextView) mRoot.findViewById(R.id.txtProfileTitle);
		
		txtUserName.setText(SharedPref.getPreferences().getString(SharedPref.USER_DISPLAYNAME, ""));
		txtPhoneNumber.setText(SharedPref.getPreferences().getString(SharedPref.USER_MOBILE, ""));
		
		imgProfilePic = (ImageView) mRoot.findViewById(R.id.imgProfilePic);
		
		linLayBack = (LinearLayout) mRoot.findViewById(R.id.linLayBack);
		linLayCabFeatures = (LinearLayout) mRoot.findViewById(R.id.linLayCabFeatures);
		linLayDocuments = (LinearLayout) mRoot.findViewById(R.id.linLayDocuments);
		linLayCabDetails = (LinearLayout) mRoot.findViewById(R.id.linLayCabDetails);
		linLayLanguage = (LinearLayout) mRoot.findViewById(R.id.linLayLanguage);
		linLayWorkSetting = (LinearLayout) mRoot.findViewById(R.id.linLayWorkSetting);
		linLayPaymentSetting = (LinearLayout) mRoot.findViewById(R.id.linLayPaymentSetting);
		
		
		txtCabFeatures = (TextView) mRoot.findViewById(R.id.txtCabFeatures);
		btnLogout = (Button) mRoot.findViewById(R.id.btnLogout);
		
		

		
		
		imageloader = new ImageLoader(getActivity());
		// Both an empty value and the literal text "null" in any letter case count as no picture,
		// so "NULL" also falls to the else branch.
		if(!SharedPref.getPreferences().getString(SharedPref.USER_PROFILEPIC, "").equalsIgnoreCase("") && 
				!SharedPref.getPreferences().getString(SharedPref.USER_PROFILEPIC, "").equalsIgnoreCase("null"))
		{
			
			backgroundimageloader.DisplayImage(SharedPref.getPreferences().getString(SharedPref.USER_PROFILEPIC, ""), imgProfilePic);
			imgProfilePic.setTag("profile_pic_available");
			
			// Size the picture to a quarter of the screen width
			DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
            // For example, a screen 1080 px wide gives a 270 px square picture.
            int widthofImage = (int) (metrics.widthPixels * .25);
            System.out.print("widthofImage" + widthofImage);
            imgProfilePic.getLayoutParams().height = widthofImage;
            imgProfilePic.getLayoutParams().width = widthofImage;
            // Both layout dimensions are changed in place, so requestLayout is needed for the new
            // size to take effect.
            imgProfilePic.requestLayout();
            
		}
		else
		{
			imgProfilePic.setTag("no_image");
		}
		
		
		
		imgProfilePic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The current tag tells the dialog whether a picture is already shown.
				mUploadPhotoDialog = new UploadPhotoDialog(getActivity(),mMediaDialogListener,imgProfilePic.getTag().toString());
				// Replaces the dialog window's default background with a transparent one.
				mUploadPhotoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				mUploadPhotoDialog.show();
			}
		});
		   
		
		 // One listener serves six rows, switched on view id; each case highlights its row and
		 // then pushes a new fragment onto the tab named by Constant.currentTabId. linLayBack is
		 // not in the switch and has its own listener.
		 OnClickListener btnClickEvent = new OnClickListener() {
	            public void onClick(View v) {
	               switch (v.getId()) {

	               case R.id.linLayCabFeatures:
	            	   linLayCabFeatures.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
	            	   txtCabFeatures.setTextColor(getResources().getColor(R.color.Black));
	            	   mActivity.pushFragments(Constant.currentTabId, new CabFeatures(), true, true, null);
	                   break;

	               case R.id.linLayDocuments:
	            	   linLayDocuments.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
	            	   Bundle myBundle = new Bundle();
	            	   myBundle.putString("driverdocuments", "profilescreen");
	            	   // The only row that passes a Bundle to the next fragment.
	            	   mActivity.pushFragments(Constant.currentTabId, new DriverDocuments(), true, true, myBundle);
	                   break;
	                   
	               case R.id.linLayCabDetails:
	            	   linLayCabDetails.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
	                   mActivity.pushFragments(Constant.currentTabId, new CabDetails(), true, true, null);
	                   break;
	                   
	               case R.id.linLayLanguage:
	            	   linLayLanguage.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
	                   mActivity.pushFragments(Constant.currentTabId, new ProfileLanguage(), true, true, null);
	                   break;
	                   
	               case R.id.linLayWorkSetting:
	            	   linLayWorkSetting.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
	                   mActivity.pushFragments(Constant.currentTabId, new WorkSettings(), true, true, null);
	                   break;
	                   
	               case R.id.linLayPaymentSetting:
	            	   linLayPaymentSetting.setBackgroundColor(getResources().getColor(R.color.yellowbackground));
	                   mActivity.pushFragments(Constant.currentTabId, new StripeConnect(), true, true, null);
	                   break;
	              
	               }
	           }
	       };
	       
	       linLayCabFeatures.setOnClickListener(btnClickEvent);
		   linLayDocuments.setOnClickListener(btnClickEvent);
		   linLayCabDetails.setOnClickListener(btnClickEvent);
		   linLayLanguage.setOnClickListener(btnClickEvent);
		   linLayWorkSetting.setOnClickListener(btnClickEvent);
		   linLayPaymentSetting.setOnClickListener(btnClickEvent);
		   linLayBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back row asks for confirmation in a custom dialog; fonts are replaced after
				// setContentView so the crawler reaches the inflated buttons.
				final Dialog dialog = new Dialog(mActivity);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.popup_exit);
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        Button btn_Yes  = (Button) dialog.findViewById(R.id.btnYes);
		        Button btn_Cancel  = (Button) dialog.findViewById(R.id.btnCancel);
		        
		        fontChanger = new FontChangeCrawler(getActivity().getAssets());
		        fontChanger.replaceFonts((ViewGroup) dialog.getWindow().getDecorView());
		        
		        btn_Yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// On Yes, every listed load flag is set to "Y" and Constant.Destination is
						// cleared before the host activity finishes.
						SharedPref objSharedPref = new SharedPref(mActivity);
						objSharedPref.writeString(SharedPref.LOADDATA_STATUS, "Y");
						objSharedPref.writeString(SharedPref.LOADNOTIFICATIONDATA_STATUS, "Y");
						objSharedPref.writeString(SharedPref.LOADMYWORKSETTING, "Y");
						objSharedPref.writeString(SharedPref.LOADMYCABFEATURES, "Y");
						objSharedPref.writeString(SharedPref.LOADMYCABDETAILS, "Y");
						objSharedPref.writeString(SharedPref.LOADMYBOOKINGLIST, "Y");
						objSharedPref.writeString(SharedPref.LOADMYLANGUAGES, "Y");
						objSharedPref.writeString(SharedPref.LOADMYPROFILEDATA, "Y");
						objSharedPref.writeString(SharedPref.LOADMYACTIVIEBOOKINGLIST,"Y");
						objSharedPref.writeString(SharedPref.LOADMYSTANDBYEBOOKINGLIST,"Y");
						objSharedPref.writeString(SharedPref.LOADMYDOCUMENTS,"Y");
						objSharedPref.writeString(SharedPref.LOADBURSTLIST,"Y");
						
						Constant.Destination ="";
						
						mActivity.finish();
						
					}
				});
		        
		        btn_Cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
		        dialog.show();
			}
		});
		   
		   btnLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout uses the same dialog pattern with a different layout; Yes hands off to
				// DutyStatus with the "Logout" argument and the name view.
				final Dialog dialog = new Dialog(mActivity);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.popup_logout);
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        Button btn_Yes  = (Button) dialog.findViewById(R.id.btnYes);
		        Button btn_Cancel  = (Button) dialog.findViewById(R.id.btnCancel);
		        
		        fontChanger = new FontChangeCrawler(mActivity.getAssets());
		        fontChanger.replaceFonts((ViewGroup) dialog.getWindow().getDecorView());
		        
		        btn_Yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						 DutyStatus objDutyStatus = new DutyStatus(mActivity, txtUserName,"Logout");
						 objDutyStatus.updateDutyStatus();
						
					}
				});
		        
		        btn_Cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
		        dialog.show();
				
				
			}
		});
	}
	
	/**
	 * Acts only on RESULT_OK and the three request codes above; anything else is ignored. The
	 * requests were started on the host activity, so results reach this method only if that
	 * activity passes them on.
	 */
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {


	 if(resultCode == Activity.RESULT_OK){
	      if (requestCode == CAMERA_CAPTURE) {
	    	  
	    	  Bitmap bmp = null;
	    	  try{
	    		// A non-null Uri goes to performCrop; a null one makes the equals call throw, and
	    		// the catch uploads the small "data" bitmap instead.
	    		picUri = data.getData();
	    		System.out.println("Pic Uri===="+picUri);
	    		if(picUri.equals(null)){
	    			bmp = (Bitmap) data.getExtras().get("data");
	    			getServiceResponseForPhoto(bmp);
	    		}else{
	    			performCrop(picUri);
	    		}
	    	  } catch(Exception e){
	    		  bmp = (Bitmap)data.getExtras().get("data");
	    		  getServiceResponseForPhoto(bmp);
	    	  }	    	  
	    	  // Only the thumbnail path sets bmp here; the crop path sets tempBmp later in the
	    	  // PIC_CROP branch.
	    	  if(bmp!= null){
                 tempBmp = bmp;
               }
	    	  
	       } else if (requestCode == PIC_CROP) {
	        //get the returned data
	        Bundle extras = data.getExtras();
	        //get the cropped bitmap
	        Bitmap thePic = extras == null ? null : (Bitmap) extras.getParcelable("data");
	        // With no cropped bitmap the method stops after the toast and nothing is uploaded.
	        if(thePic == null){
	        	Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        
	        
	        
	        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	        // The crop is saved as JPEG at quality 40 to test.jpg, and profile_ points at that
	        // file so getServiceResponse decodes it.
	        thePic.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
	      //write the cropped image to "test.jpg" on external storage
		    File f = null;
			try {
				f = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "test.jpg");
				f.createNewFile();
				System.out.println("File of image === "+f);
				
				   UploadPhotoDialog.profile_ = f.toString();
					System.out.println ("profile_" + UploadPhotoDialog.profile_ );
				//write the bytes in file
				FileOutputStream fo = new FileOutputStream(f);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
				// An IO failure stops here, before tempBmp is set or any upload starts.
				return;
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
				return;
			}
	         
			if(thePic!= null){
	        	 // Decoded near 89 by 89 for the picture shown after a successful upload.
	        	 tempBmp = UploadPhotoDialog.decodeSampledBitmapFromPath(f.toString(), 89, 89);
	        }
	         
	         // The upload reads the file named by profile_, not thePic.
	         getServiceResponse();
	         
	      }
	      else if (requestCode == RESULT_LOAD_IMAGE) {
	    	  // A missing data intent skips the gallery branch without any message.
	    	  if(resultCode == Activity.RESULT_OK && null != data){
	    	  Uri selectedImage = data.getData();
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	            System.out.println("File Path Column "+filePathColumn);
	            // Only the first row is read; picturePath is the absolute file path that the later
	            // decode and upload use.
	            Cursor cursor = getActivity().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
	            
	            cursor.moveToFirst();
	 
	            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            String picturePath = cursor.getString(columnIndex);
	            cursor.close();
	            
	            System.out.println(selectedImage.toString()+"Picture Path === "+picturePath);
	         // you get file from gallery
				File f = null;
				try {
					if(picturePath!= null){
					f = new File(picturePath);
					} else{
						Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
					}
					// When picturePath is null, f is still null here, so this call throws and
					// control lands in the generic catch, which shows the error toast and uploads
					// nothing.
					f.createNewFile();
					// profile_ is the picked file itself, so the upload reads the gallery
					// original.
					UploadPhotoDialog.profile_ = f.toString();
					System.out.println ("profile_" + UploadPhotoDialog.profile_ );
					
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch(Exception e){
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// tempBmp keeps its old value if nothing decodes.
				Bitmap bmp = UploadPhotoDialog.decodeSampledBitmapFromPath(picturePath, 89, 89);
				if(bmp!= null){
					tempBmp = bmp;
				}
				// The upload runs even when bmp is null, since getServiceResponse decodes profile_
				// itself.
				getServiceResponse();
	    	 
	            }
	      }
	    
	    }
	    }
	
	/**
	 * Used for the camera thumbnail: writes the bitmap as PNG to _camera.png and sends that same
	 * file as both photo and original_photo, with driver_id from USER_ID and delete set to "N".
	 */
	public void getServiceResponseForPhoto(Bitmap bitmap) {
		try 
		{

			WebServiceImage mWebServiceImage = new WebServiceImage(mCallback);
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("driver_id", new StringBody(SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			reqEntity.addPart("delete", new StringBody("N"));
			File f= new File(Environment.getExternalStorageDirectory()+"/_camera.png");
	        if (f != null){
	        	f.createNewFile();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();			
				// PNG is lossless, so the quality argument is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG,100, bos);			
				byte[] bitmapdata = bos.toByteArray();
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(bitmapdata);
				fos.close();
				reqEntity.addPart("photo", new FileBody(f));
				reqEntity.addPart("original_photo", new FileBody(f));
	        } else {
	        	reqEntity.addPart("photo", new StringBody(""));
	        	reqEntity.addPart("original_photo", new StringBody(""));
	        }
	        
		
			
			// An exception anywhere while building the request lands in the catch, which shows a
			// toast and sends nothing.
			mWebServiceImage.getService(getActivity(),Constant.edit_profile,reqEntity);
			
		} 
		catch (Exception e) 
		{
			Log.e("log_tag", "Error data at getDriverListArroundMe funtion in HomeScreen " + e.toString());
			Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Sends the image named by UploadPhotoDialog.profile_ twice: decoded near 89 by 89 as photo
	 * into cache file android.png, and near 320 by 240 as original_photo into useroriginal.png. An
	 * empty profile_ sends both parts as empty strings.
	 */
	public void getServiceResponse() {
		try 
		{

			WebServiceImage mWebServiceImage = new WebServiceImage(mCallback);
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("driver_id", new StringBody(SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			reqEntity.addPart("delete", new StringBody("N"));
			if(!UploadPhotoDialog.profile_.equalsIgnoreCase("")){
				 
			 // Fixed names in the cache directory, so each upload overwrites the previous files.
			 File f = new File(getActivity().getCacheDir(), "android.png");
		      f.createNewFile();
		      //Convert bitmap to byte array
		      Bitmap bitmap = UploadPhotoDialog.decodeSampledBitmapFromPath(UploadPhotoDialog.profile_, 89, 89);
		      ByteArrayOutputStream bos = new ByteArrayOutputStream();
		      // If the decode yields null, compress throws and the catch reports the error without
		      // sending.
		      bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos); 
		      byte[] bitmapdata = bos.toByteArray();
		      
		      //write the bytes in file
		      FileOutputStream fos = new FileOutputStream(f);
		      fos.write(bitmapdata);
		      fos.close();

	        reqEntity.addPart("photo", new FileBody(f));
	        
	        File f1 = new File(getActivity().getCacheDir(), "useroriginal.png");
		      f1.createNewFile();
		      //Convert bitmap to byte array
		      Bitmap bitmap1 = UploadPhotoDialog.decodeSampledBitmapFromPath(UploadPhotoDialog.profile_, 320, 240);
		      ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		      bitmap1.compress(Bitmap.CompressFormat.PNG, 0, bos1); 
		      byte[] bitmapdata1 = bos1.toByteArray();
		      
		      //write the bytes in file
		      FileOutputStream fos1 = new FileOutputStream(f1);
		      fos1.write(bitmapdata1);
		      fos1.close();
		      System.out.println(fos1);
	        reqEntity.addPart("original_photo", new FileBody(f1));
	        } else {
	        	reqEntity.addPart("photo", new StringBody(""));
	        	reqEntity.addPart("original_photo", new StringBody(""));
	        }
	        
		
			
			mWebServiceImage.getService(getActivity(),Constant.edit_profile,reqEntity);
			
		} 
		catch (Exception e) 
		{
			Log.e("log_tag", "Error data at getDriverListArroundMe funtion in HomeScreen " + e.toString());
			Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
		}

	}
	
	 /**
	  * Requests a square 256 by 256 crop returned inline under the "data" extra, with the result
	  * delivered through the host activity under PIC_CROP. If no app handles the intent, a toast
	  * is shown and no upload follows.
	  */
	 public void performCrop(Uri picUri){
	        try {
	            //call the standard crop action intent (the user device may not support it)
	            Intent cropIntent = new Intent("com.android.camera.action.CROP"); 
	            //indicate image type and Uri
	            cropIntent.setDataAndType(picUri, "image/*");
	            //set crop properties
	            cropIntent.putExtra("crop", "true");
	            //indicate aspect of desired crop
	            cropIntent.putExtra("aspectX", 1);
	            cropIntent.putExtra("aspectY", 1);
	            //indicate output X and Y
	            cropIntent.putExtra("outputX", 256);
	            cropIntent.putExtra("outputY", 256);
	            //retrieve data on return
	            cropIntent.putExtra("return-data", true);
	            //start the activity - we handle returning in onActivityResult
	            getActivity().startActivityForResult(cropIntent, PIC_CROP); 
	        }
	        catch(ActivityNotFoundException anfe){
	            //display an error message
	            String errorMessage = "Whoops - your device doesn't support the crop action!";
	            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
	            toast.show();
	        }
	    }
	 
	/**
	 * Shared by both upload methods. A Result.ErrorCode of "0" counts as success; any other code
	 * shows the server's ErrorMessage, and a missing key raises JSONException, which shows a
	 * network error.
	 */
	WebServiceImage.CallbackImage mCallback = new WebServiceImage.CallbackImage()
	{
		@Override
		public void onSuccessImage(int reqestcode, JSONObject rootjson)
		{
			try
			{
				// org.json's getString also turns a numeric 0 into "0", so either form passes.
				if (rootjson.getJSONObject("Result").getString("ErrorCode").equals("0"))
				{
					if(tempBmp!= null){
					 BitmapDrawable ob = new BitmapDrawable(tempBmp);
					 // The photo goes in the background, with icon_profile_bg drawn on top of it.
					 imgProfilePic.setBackgroundDrawable(ob);
					 imgProfilePic.setImageResource(R.drawable.icon_profile_bg);	
					}
					// The tag is set even when tempBmp is null, so the next dialog opens as if a
					// picture exists.
					imgProfilePic.setTag("profile_pic_available");
					SharedPref objSharedPref = new SharedPref(getActivity());
					// USER_PROFILEPIC is written before original_photo is read, so if that key is
					// missing the first value is already saved when the exception is thrown.
					objSharedPref.writeString(SharedPref.USER_PROFILEPIC, rootjson.getJSONObject("Result").getString("user_photo"));
					objSharedPref.writeString(SharedPref.USER_ORIGINALPROFILEPIC, rootjson.getJSONObject("Result").getString("original_photo"));
					objSharedPref.writeString(SharedPref.LOADMYPROFILEDATA, "Y");
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(),"Success","Photo uploaded successfully");
				}
				else
				{
					AlertClass alert = new AlertClass();
				    alert.customDialogforAlertMessage(getActivity(),"Error",""+rootjson.getJSONObject("Result").getString("ErrorMessage"));
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(),"Error","Problem in network connection");
			}
		}

		@Override
		public void onErrorImage(int reqestcode, String error)
		{
			try
			{

				// Shows the error text in a plain dialog with one button; any failure while
				// building it is only printed.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setMessage(error);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				alert.create();
				alert.show();

			}
			catch (Exception e)
			{
				System.out.println(e);
			}

		}

    };
	
}
