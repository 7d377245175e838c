package com.lormeno.mobileapp.modules.checkin.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scanned check-in code. The QR code holds a JSON object:
 * {"type": 1, "points": 10, "text": "Downtown Wellness Center"} for a check-in (text = the
 * center's name), or {"type": 2, "points": 50, "text": "Water bottle"} to redeem a reward (text =
 * the reward's name).
 */
public class QRScannerObject {
	public static final int TYPE_CHECKIN = 1;
	public static final int TYPE_REDEEM = 2;

	private int mType;
	private int mPoints;
	private String mText;

	private QRScannerObject(int type, int points, String text) {
		mType = type;
		mPoints = points;
		mText = text;
	}

	/**
	 * Returns null unless the text is such a JSON object with a known type, points above 0 and a
	 * non-empty text.
	 */
	public static QRScannerObject parse(String scanned) {
		if (scanned == null) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(scanned);
			int type = jo.getInt("type");
			int points = jo.getInt("points");
			String text = jo.getString("text").trim();
			if ((type == TYPE_CHECKIN || type == TYPE_REDEEM) && points > 0 && text.length() > 0) {
				return new QRScannerObject(type, points, text);
			}
		} catch (JSONException e) {
			// not a check-in code
		}
		return null;
	}

	public int getType() {
		return mType;
	}

	public int getPoints() {
		return mPoints;
	}

	public String getText() {
		return mText;
	}
}
