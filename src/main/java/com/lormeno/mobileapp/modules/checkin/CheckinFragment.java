package com.lormeno.mobileapp.modules.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lormeno.mobileapp.activities.SmartCameraActivity;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.checkin.data.QRScannerObject;
import com.lormeno.mobileapp.modules.checkin.fragment.ButtonFragment;
import com.lormeno.mobileapp.modules.checkin.fragment.PointFragment;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Content of the check-in module (R.id.view_content): the button bar (ButtonFragment) above the
 * points panel (PointFragment). Check In and Redeem take a picture of the center's QR code on the
 * app's camera screen (or pick one), decode it and update the points.
 */
public class CheckinFragment extends FragmentBase implements ButtonFragment.onButtonContentClickListener
{
	private static final String TAG = CheckinFragment.class.getSimpleName();

	/** Button modes sent by ButtonFragment, also used as the camera request codes. */
	public static final int MODE_CHECKIN = 100;
	public static final int MODE_REDEEM = 200;

	/** Longest image side decoded; larger pictures are sampled down. */
	private static final int MAX_SCAN_SIZE = 1600;

	protected SmartModuleActivity mSmartActivity;

	/** True for the instance that added the button bar and points panel, or had them restored. */
	private boolean mHostsPanels;

	public static CheckinFragment newInstance()
	{
		return new CheckinFragment();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mSmartActivity = (SmartModuleActivity) activity;
	}

	/**
	 * PointFragment replaces this view with its own.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.checkin_module, container, false);
		FragmentManager fm = mSmartActivity.getSupportFragmentManager();
		if (fm.findFragmentById(R.id.fragment_buttons) == null)
		{
			// The panels go into this view's containers once it is attached. The button bar finds
			// this fragment in R.id.view_content as its click listener.
			fm.beginTransaction()
					.add(R.id.fragment_points, PointFragment.newInstance())
					.add(R.id.fragment_buttons, ButtonFragment.newInstance())
					.commit();
		}
		mHostsPanels = true;
		return view;
	}

	@Override
	public void onDestroyView()
	{
		if (mHostsPanels && isRemoving())
		{
			FragmentManager fm = mSmartActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment buttons = fm.findFragmentById(R.id.fragment_buttons);
			Fragment points = fm.findFragmentById(R.id.fragment_points);
			if (buttons != null)
			{
				ft.remove(buttons);
			}
			if (points != null)
			{
				ft.remove(points);
			}
			ft.commitAllowingStateLoss();
			mHostsPanels = false;
		}
		super.onDestroyView();
	}

	@Override
	public void OnCheckinButtonModuleClick(int mode, SmartModuleActivity smartModuleActivity)
	{
		Log.d(TAG, "OnCheckinButtonModuleClick: mode=" + mode);
		startActivityForResult(new Intent(smartModuleActivity, SmartCameraActivity.class), mode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ((resultCode == Activity.RESULT_OK) && (data != null)
				&& (requestCode == MODE_CHECKIN || requestCode == MODE_REDEEM))
		{
			String imagePath = data.getStringExtra("key_smartcamera_filepath");
			processScan(requestCode, QRScannerObject.parse(decodeQRCode(imagePath)));
		}
	}

	/**
	 * A check-in adds the code's points when the check-in interval has passed; a redeem takes
	 * them off the current points, or reports that there are not enough. The code's type must
	 * match the button pressed.
	 */
	private void processScan(int mode, QRScannerObject data)
	{
		int expectedType = (mode == MODE_CHECKIN) ? PointFragment.TYPE_CHECKIN : PointFragment.TYPE_REDEEM;
		if ((data == null) || (data.getType() != expectedType))
		{
			Toast.makeText(mSmartActivity, "No valid code was found in the picture.", Toast.LENGTH_LONG).show();
			return;
		}

		FragmentManager fm = mSmartActivity.getSupportFragmentManager();
		PointFragment pointFragment = (PointFragment) fm.findFragmentById(R.id.fragment_points);
		UserSettings us = new UserSettings(mSmartActivity);
		if (mode == MODE_CHECKIN)
		{
			if (!us.isReadyForCheckin())
			{
				Toast.makeText(mSmartActivity, "You have already checked in. Please come back later.", Toast.LENGTH_LONG).show();
				return;
			}
			us.addPoints(data.getPoints());
			pointFragment.updateSuccess(data);
		}
		else if (us.redeemPoints(data.getPoints()))
		{
			pointFragment.updateSuccess(data);
		}
		else
		{
			pointFragment.updateFailed();
		}
		((ButtonFragment) fm.findFragmentById(R.id.fragment_buttons)).update();
	}

	/**
	 * Reads the QR code in the image file with ZXing. Returns its text, or null when the file is
	 * not an image or holds no readable QR code.
	 */
	static String decodeQRCode(String imagePath)
	{
		if (imagePath == null)
		{
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SCAN_SIZE)
		{
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null)
		{
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();

		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try
		{
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		}
		catch (ReaderException e)
		{
			Log.d(TAG, "decodeQRCode: no QR code in " + imagePath);
			return null;
		}
	}

	/**
	 * Shows the rewards of the module config ("rewards") with their point costs. Uses only its
	 * argument, so it works on an instance that was never attached.
	 */
	public void openRewardList(SmartModuleActivity activity)
	{
		JSONArray rewards = new UserSettings(activity).getRewards();
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < rewards.length(); i++)
		{
			JSONObject reward = rewards.optJSONObject(i);
			if (reward != null && reward.optString("name").length() > 0)
			{
				items.add(reward.optString("name") + " - " + reward.optInt("points") + " pts");
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Rewards");
		if (items.isEmpty())
		{
			builder.setMessage(R.string.List_is_empty);
		}
		else
		{
			builder.setItems(items.toArray(new String[items.size()]), null);
		}
		builder.setPositiveButton(R.string.OK, null);
		builder.show();
	}
}
