package com.lormeno.mobileapp.modules.lists.photogallery;

import android.app.Activity;
import android.location.Address;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartLocation;
import com.lormeno.mobileapp.config_json.ConfigJsonClassOptionData;
import com.lormeno.mobileapp.config_json.ConfigJsonClassOptionsData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.lormeno.mobileapp.utilities.imagemanager.ImageUtils;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user add a comment to the captured image and uploads the image, the comment and
 * location data. onAttach creates the PGImageUpload helper and gives it the progress handler.
 * onCreateView parses classOptions from the config and starts DataCollector with Submit disabled.
 * onActivityCreated then resolves and shows the image, and Submit is enabled only on that path. On
 * upload completion the handler shows the server STATUS, pops back to the screen below the camera
 * and reloads the list or detail fragment it finds there.
 */
public class PGCommentFragment extends FragmentBase implements View.OnClickListener
{	
	/**
	 * These values must equal the literal keys that PGCameraFragment writes, because that class
	 * passes the raw strings rather than these constants.
	 */
	static final String KEY_MBOID = "key_mboId";
	static final String KEY_MODULE_CONFIGJSON = "key_configJson";
	static final String KEY_UPLOAD_URL = "key_uploadUrl";
	static final String KEY_IMAGE_PATH = "key_imagePath";
	
	private String mboId;
	private String mUploadUrl;
	private String configJson;
	private List<Category> categories = new ArrayList<Category>();
	private ConfigJsonClassOptionsData classOptionsData;
	private String mImagePath;
	
	private PGImageUpload mImageUpload;
	private Uri mSelectedImageUri;
	private ImageView mImage;
	private EditText mComments;
	private Button mBtnSubmit;
	private SmartModuleActivity mSmartActivity = null;
	
	public static PGCommentFragment newInstance(String moduleMboId, String moduleConfigJson, String uploadUrl, String imagePath)
	{
		PGCommentFragment frag = new PGCommentFragment();
		
		Bundle args = new Bundle();
		args.putString(KEY_MBOID, moduleMboId);
		args.putString(KEY_MODULE_CONFIGJSON, moduleConfigJson);				
		args.putString(KEY_UPLOAD_URL, uploadUrl);
		args.putString(KEY_IMAGE_PATH, imagePath);
		frag.setArguments(args);
		
		return frag;
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a SmartModuleActivity. The upload
		// helper is created here so that it already exists when Submit can be clicked.
		mSmartActivity = (SmartModuleActivity)activity;
		mImageUpload = new PGImageUpload(mSmartActivity, mUploadProgressHandler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		setHasOptionsMenu(true);
		
		View v = inflater.inflate(R.layout.layout_pg_comment, null);
		mImage = (ImageView) v.findViewById(R.id.pg_caption_image);
		mComments = (EditText) v.findViewById(R.id.pg_caption_comments);
		mBtnSubmit=(Button)v.findViewById(R.id.pg_caption_submit);
		mBtnSubmit.setOnClickListener(this);
						
		// Unlike displayRetrievedImage, this assumes the arguments are non-null.
		Bundle b=getArguments();
		mboId=b.getString(KEY_MBOID);
		mUploadUrl=b.getString(KEY_UPLOAD_URL);
		configJson=b.getString(KEY_MODULE_CONFIGJSON);
		
		try
		{
			// If the config is malformed or has no classOptions array, classOptionsData stays null
			// and DataCollector adds no categories.
			JSONObject moduleConfigJO = new JSONObject(configJson);
			String name = "classOptions";
			if (moduleConfigJO.has(name))
			{
				JSONArray clsOptionsJArr = moduleConfigJO.getJSONArray(name);
				if (clsOptionsJArr != null)
				{
					classOptionsData = new ConfigJsonClassOptionsData(clsOptionsJArr);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
				
		setupPhotoCapture();
				
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);		
		setActionBarTitleIfShown(R.string.Comment);
		displayRetrievedImage();		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		DebugLog.d();
		
		boolean bRet = true;

		switch (item.getItemId()) 
		{
		case android.R.id.home:
			mSmartActivity.getSupportFragmentManager().popBackStackImmediate();
			break;
		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}
		
		return bRet;
	}
	
	private void setupPhotoCapture()
	{
		// Submit stays disabled until displayRetrievedImage finds an image URI, so a click cannot
		// upload with no path.
		mBtnSubmit.setEnabled(false);
		DataCollector dataCollector = new DataCollector();
		dataCollector.execute();
	}
	
	private JSONObject generateCommentJson()
	{
		JSONObject object = new JSONObject();
		
		try 
		{
			JSONObject address = new JSONObject();
			address.put("city", "");
			address.put("country", "");
			address.put("postalCode", "");
			address.put("state", "");
			address.put("street", "");
			address.put("streetNumber", "");
						
			// Location fields default to empty strings and are overwritten from the first address
			// only when the list is non-empty. If getLocationList returned null, list.size() would
			// throw and the NullPointerException catch would return an object with nothing in it
			// yet.
			SmartLocation loc = SmartLocation.getInstance(mSmartActivity);
			List<Address> list = loc.getLocationList();
			
			if (list.size() > 0) 
			{
				address.put("city", list.get(0).getLocality());
				address.put("country", list.get(0).getCountryName());
				address.put("postalCode", list.get(0).getPostalCode());
				address.put("state", list.get(0).getAdminArea());
				address.put("street", list.get(0).getThoroughfare());
				address.put("streetNumber", list.get(0).getFeatureName());
			}

			object.put("address", address);

			// categoryId is always sent as an empty string; the parsed categories are not used
			// here.
			object.put("categoryId", "");

			String comments=null;
			if(mComments!=null)
				comments=mComments.getText().toString();
			// Missing or blank text is sent as an empty Annotation rather than leaving the key
			// out.
			if(AppUtility.isValidString(comments))
				object.put("Annotation", comments);
			else
				object.put("Annotation", "");

			object.put("latitude", loc.getLatitude());
			object.put("longitude", loc.getLongitude());
			object.put("packageId", SmartApplication.getPackageId());
			object.put("mboId", mboId);
			DebugLog.d("object="+object.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		
		System.out.println(object);
		return object;
	}
	
	private void displayRetrievedImage()
	{
		Bundle args = getArguments();
		if(args != null)
		{
			String path = args.getString(PGCommentFragment.KEY_IMAGE_PATH);
			if(AppUtility.isValidString(path))
				mSelectedImageUri = Uri.parse(path);
		}
		
		// The static camera URI takes priority over the argument path and is cleared after use, so
		// a later screen does not pick up the same capture. If neither is set, only the toast
		// shows and Submit stays disabled.
		if(mSelectedImageUri == null && ImageManager.sOutputFileUri == null) 
		{
			Toast.makeText(mSmartActivity, R.string.Select_local_image, Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(ImageManager.sOutputFileUri != null) 
			{
				mSelectedImageUri = ImageManager.sOutputFileUri;
				ImageManager.sOutputFileUri = null;
			}
			
			try
			{
				mImagePath = ImageUtils.convertMediaUriToPath(mSmartActivity, mSelectedImageUri);
				mImage.setImageBitmap(ImageManager.decodeSampledBitmapFromFile(mSmartActivity, mImagePath, AppConstants.imageMediumSize, AppConstants.imageMediumSize));
			}
			catch (OutOfMemoryError e) 
			{
				e.printStackTrace();
				Toast.makeText(mSmartActivity, "Phone's memory exceeded. Try Again", Toast.LENGTH_SHORT).show();
				// After an out-of-memory failure this fragment is removed and the stack popped,
				// yet execution continues to the setEnabled call below.
				mSmartActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
				mSmartActivity.getSupportFragmentManager().popBackStack();
			}

			mBtnSubmit.setEnabled(true);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.pg_caption_submit:			
			// The JSON is built at click time, so it reflects the current comment text and the
			// latest location.
			JSONObject userComment = generateCommentJson();
			mImageUpload.uploadImage(mUploadUrl, mImagePath, userComment);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Copies each class option into a Category off the UI thread. Any exception sets the flag, and
	 * onPostExecute shows the error toast only while the activity is not finishing.
	 */
	private class DataCollector extends AsyncTask<Void, Void, Void>
	{	
		private boolean isErrorOccured;
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				if(classOptionsData != null)
				{
					for(int i = 0; i < classOptionsData.getClassOptionCount(); i++)
					{
						Category cat = new Category(classOptionsData.mClassOptionDataArr, i);
						categories.add(cat);
					}
				}
				
			}
			catch(Exception e)
			{
				isErrorOccured = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			if(!mSmartActivity.isFinishing())
			{
				if(isErrorOccured)
					Toast.makeText(mSmartActivity, "Error occured", Toast.LENGTH_SHORT).show();								
			}
		}		
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs the
	 * fragment, so on the main thread the upload callbacks can touch views and show toasts.
	 */
	private Handler mUploadProgressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case PGImageUpload.UPLOAD_STARTED:
				if(mImageUpload != null)
					mSmartActivity.showActionBarWaitIcon(true);
				break;
			case PGImageUpload.UPLOAD_COMPLETED:
				if(mImageUpload != null)
				{
					JSONObject httpResponse = mImageUpload.getHttpResponse();
					if(httpResponse != null)
					{
						try 
						{
							// The toast reads, for example, "Submit: OK" when the response's
							// STATUS is OK; a response without STATUS only logs the exception.
							String result = mSmartActivity.getString(R.string.Submit) + ": " + httpResponse.getString("STATUS");
							Toast.makeText(mSmartActivity, result, Toast.LENGTH_SHORT).show();
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					mSmartActivity.showActionBarWaitIcon(false);
				}
				mSmartActivity.smartPopBackStackImmediate(true);//pop stack twice, because of pushing camera view
				mSmartActivity.smartPopBackStackImmediate(true);
				mSmartActivity.setNeedsContentUpdate(true);
				
				// The list fragment is preferred; the detail fragment is reloaded only when no
				// fragment is tagged PGListFragment.
				PGListFragment pgListFrag = (PGListFragment)ModuleUtilities.getFragmentByTag(mSmartActivity, "PGListFragment");
				if (pgListFrag != null)
				{					
					pgListFrag.reloadListContent();
				}
				else
				{
					PGDetailFragment pgDetailFrag = (PGDetailFragment)ModuleUtilities.getFragmentByTag(mSmartActivity, "PGDetailFragment");
					if (pgDetailFrag != null)
					{
						pgDetailFrag.reloadPGDetailFragment();
					}
				}
				
				mImageUpload.deleteImage();
				break;
			}
		}			
	};
	
	private class Category
	{
		public String id = "";
		public String name = "";
		
		/**
		 * i must be a valid index into arr; DataCollector keeps it below getClassOptionCount.
		 */
		public Category(ConfigJsonClassOptionData[] arr, int i) throws JSONException
		{
			id = arr[i].mId;
			name = arr[i].mName;
		}
	}
}
