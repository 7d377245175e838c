/*
 * Holds a physician's full profile, filled from a JSON record, from a local database row, or by
 * copying another instance. A JSON record goes through the superclass plus the detail keys read in
 * parseData, while a database row holds only id, names, notes and the favorite flag. Columns names
 * that local table's columns, the projection order the Cursor constructor reads by position, and
 * the where clauses for one record and for favorites. Getters turn raw strings into display text:
 * phone numbers formatted, semicolon or comma lists parsed, labels bolded and "1" flags turned
 * into booleans.
 */
package com.tallatra.ucla.search.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.provider.BaseColumns;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.tallatra.library.utilities.ui.UiUtilities;

import org.json.JSONObject;

public class PhysicianDetail extends Physician{

	public static class Columns implements BaseColumns{
		public static final String RECORD_ID = "RecordID";
	    public static final String NOTES = "Notes";
	    public static final String FIRST_NAME = "FirstName";
	    public static final String LAST_NAME = "LastName";	   
	    public static final String IS_FAVORITE = "IsFavorite";	    
	    public static final String DEFAULT_SORT_ORDER = 
	    		LAST_NAME + " ASC";
	    public static final String RECORD_WHERE_CLAUSE = 
	    		Columns.RECORD_ID + " = ?";
	    
	    /**
	     * Favorites are matched as the integer 1, the same value the Cursor constructor treats as
	     * true.
	     */
	    public static final String FAVORITE_WHERE_CLAUSE = 
	    		Columns.IS_FAVORITE + " = 1";	    
	    
	    /**
	     * Each index is that column's position in PHYSICIAN_QUERY_COLUMNS; the Cursor constructor
	     * reads by these positions, so reordering the array or querying with another projection
	     * puts values into the wrong fields.
	     */
	    public static final int RECORD_ID_INDEX = 0;
	    public static final int NOTES_INDEX = 1;
	    public static final int FIRST_NAME_INDEX = 2;
	    public static final int LAST_NAME_INDEX = 3;
	    public static final int IS_FAVORITE_INDEX = 4;
	    
	    public static final String[] PHYSICIAN_QUERY_COLUMNS = 
		    { RECORD_ID, NOTES, FIRST_NAME, LAST_NAME, IS_FAVORITE};				    				    
	}
	
	public static final String EXISTING = "existing";
	public static final String CLOSED = "closed";
	public static final String OPEN = "open";
	
	//Add user database info
	public String notes;
	public boolean isFavorite;
	public String gender;
	public String education;
	public String medicalBoard;
	public String residency;
	public String internship;
	public String language;
	public String hospital;
	public String officeStreet;
	public String officeStreet2;
	public String officeCity;
	public String officeState;
	public String officeZip;
	public String officeFax;
	public String officeStatus;
	public String email;
	public String officeLocation;
	public String phone;
	public String pcp;
	public String acceptingNew;
	public String shareCareUrl;
	public String videoUrl;
	public String website;
	public String clinicalInterests;
	public String specialty;
	
	public PhysicianDetail() {
		super();
	}
	
	/**
	 * The superclass constructor receives json even when it is null, but parseData is only called
	 * here for non-null json; it delegates to the superclass parseData first and then reads the
	 * detail keys.
	 */
	public PhysicianDetail(JSONObject json, Location myLocation) {
		super(json, myLocation);
		if(null != json){
			parseData(json);
		}
	}
	
	/**
	 * Beyond the superclass copy, only notes (null becomes an empty string) and isFavorite are
	 * copied; the profile fields parsed from JSON stay null in the copy.
	 */
	public PhysicianDetail(PhysicianDetail physician){
		super(physician);
		if(null != physician){
			notes = new String(physician.notes != null ? physician.notes : "");
			isFavorite = physician.isFavorite;
		}		
	}
	
	/**
	 * Builds the lightweight locally stored record, so every field outside the five Columns stays
	 * unset. The cursor must already sit on a row; an exception while reading is caught, leaving
	 * the fields after it at their defaults.
	 */
	public PhysicianDetail(Cursor cursor){
		
		if(null != cursor){
			try {			
				recordId = cursor.getInt(Columns.RECORD_ID_INDEX);
				firstName = cursor.getString(Columns.FIRST_NAME_INDEX);
				lastName = cursor.getString(Columns.LAST_NAME_INDEX);
				notes = cursor.getString(Columns.NOTES_INDEX);
				// Any stored value other than 1, including 0, reads as not favorite.
				int favorite = cursor.getInt(Columns.IS_FAVORITE_INDEX);
				isFavorite = (favorite == 1);				
			} catch (Exception e) {
			}	
		}		
	}
	
	
	/* (non-Javadoc)
	 * @see com.tallatra.ucla.search.model.Physician#parseData(org.json.JSONObject)
	 */
	@Override
	public void parseData(JSONObject json) {
		super.parseData(json);
		
		if(null != json){
			
			// Each JSON key fills one field, and several key names differ from the field names,
			// e.g. Facility fills hospital, DirectURL fills website and OfficePhone fills phone.
			gender = UiUtilities.getString("Gender", json);
			education = UiUtilities.getString("Education", json);
			medicalBoard = UiUtilities.getString("Board", json);
			residency = UiUtilities.getString("Residency", json);
			internship = UiUtilities.getString("Internship", json);
			language = UiUtilities.getString("Language", json);
			hospital = UiUtilities.getString("Facility", json);
			clinicalInterests = UiUtilities.getString("ClinicalInterests", json);
			specialty = UiUtilities.getString("Specialty", json);
			officeStreet = UiUtilities.getString("OfficeStreet", json);
			officeStreet2 = UiUtilities.getString("OfficeStreet2", json);
			officeCity = UiUtilities.getString("OfficeCity", json);
			officeState = UiUtilities.getString("OfficeState", json);
			officeZip = UiUtilities.getString("OfficeZip", json);
			officeFax = UiUtilities.getString("OfficeFax", json);
			officeStatus = UiUtilities.getString("OfficeStatus", json);
			email = UiUtilities.getString("Email", json);
			officeLocation = UiUtilities.getString("OfficeLocation", json);
			phone = UiUtilities.getString("OfficePhone", json);
			// pcp and acceptingNew stay raw strings here; getPcp and isAcceptingNewPatients
			// convert them through getBoolean.
			pcp = UiUtilities.getString("IsPCP", json);
			acceptingNew = UiUtilities.getString("IsAcceptingNew", json);
			shareCareUrl = UiUtilities.getString("ShareCareURL", json);
			videoUrl = UiUtilities.getString("VideoURL", json);
			website = UiUtilities.getString("DirectURL", json);			
			
		}
	}
	
	@Override
	public final String getNotes(){
		// Never returns null, so getContentValues stores an empty string for a missing note.
		if(!TextUtils.isEmpty(notes)){
			return notes;
		}else{
			return "";
		}
		
	}
	
	public final String getOfficeFax(){
		if(!TextUtils.isEmpty(officeFax)){
			return PhoneNumberUtils.formatNumber(officeFax);
		}else{
			return "";
		}
		
	}
	
	/**
	 * Pieces are joined only when non-empty: each street line ends with a line break, city with a
	 * comma and space, state with two spaces. Street A, city B, state C and zip D give "A\nB, C
	 * D"; with no city the result is "A\nC  D", and with all fields empty it is an empty string.
	 */
	public final String getAddress(){
		
		StringBuilder builder = new StringBuilder();
		
		if(!TextUtils.isEmpty(officeStreet)){
			builder.append(officeStreet).append("\n");
		}
		
		if(!TextUtils.isEmpty(officeStreet2)){
			builder.append(officeStreet2).append("\n");
		}
		
		if(!TextUtils.isEmpty(officeCity)){
			builder.append(officeCity).append(", ");
		}
		
		if(!TextUtils.isEmpty(officeState)){
			builder.append(officeState).append("  ");
		}
		
		if(!TextUtils.isEmpty(officeZip)){
			builder.append(officeZip);
		}
		
		return builder.toString();		
	}
	
	/**
	 * Only m or f, in any case, are expanded and given the bold label; any other value, including
	 * null, is returned raw without the label.
	 */
	public final String getGender(String label){
		String value = null;
		if("m".equalsIgnoreCase(gender)){
			value = UiUtilities.getBoldLabelWithText(label, "Male");
		}else if("f".equalsIgnoreCase(gender)){
			value = UiUtilities.getBoldLabelWithText(label, "Female");
		}else{
			value = gender;
		}
		
		return value;
	}
	
	/**
	 * Education and medical board entries are separated by semicolons, while language and hospital
	 * use commas.
	 */
	public final String getEducation(String label){
		return UiUtilities.getBoldLabelWithText(label, UiUtilities.getParsedString(education, ";"));
	}
	
	public final String getResidency(String label){
		return UiUtilities.getBoldLabelWithText(label, residency);
	}
	
	public final String getInternship(String label){
		return UiUtilities.getBoldLabelWithText(label, internship);
	}
	
	public final String getLanguage(){
		return UiUtilities.getParsedString(language, ",");
	}
	
	public final String getHospital(){
		return UiUtilities.getParsedString(hospital, ",");
	}
	
	public final String getEmail(){
		return email;
	}
	
	public final String getPhone(){
		if(!TextUtils.isEmpty(phone)){
			return PhoneNumberUtils.formatNumber(phone);
		}else{
			return "";
		}
	}
	
	public final String getMedicalBoard(){
		return UiUtilities.getParsedString(medicalBoard, ";");
	}
	
	public final String getClinicalInterests(){
		return clinicalInterests;
	}
	
	public final boolean getPcp(){
		return getBoolean(pcp);
	}
	
	public final String getOfficeStatus(){
		// A status of closed in any case, or a null or empty one, gives an empty string; any other
		// status is returned unchanged.
		if(!CLOSED.equalsIgnoreCase(officeStatus)){
			if(!TextUtils.isEmpty(officeStatus)){
				return officeStatus;
			}else{
				return "";
			}			
		}else{
			return "";
		}		
	}
	
	public final String getSpecialty(String label){
		return UiUtilities.getBoldLabelWithText(label, specialty);
	}
	
	public final boolean isAcceptingNewPatients(){
		return getBoolean(acceptingNew);
		
	}
	
	public final String getShareCareUrl(){
		return shareCareUrl;
	}	
	
	public final String getVideoUrl(){
		return videoUrl;
	}	
	
	public final String getWebsite(){
		return website;
	}
	
	/**
	 * Only the exact string "1" is true; null, "0", "true" or " 1" all give false.
	 */
	private boolean getBoolean(String stringValue){
		return "1".equals(stringValue);
	}
				
	
	/**
	 * Writes only the five locally stored columns, matching what the Cursor constructor reads
	 * back; the JSON profile fields are not persisted.
	 */
	@Override
	public ContentValues getContentValues(){
		ContentValues values = new ContentValues();
		values.put(Columns.RECORD_ID, recordId);
		values.put(Columns.FIRST_NAME, firstName);
		values.put(Columns.LAST_NAME, lastName);
		values.put(Columns.NOTES, getNotes());
		values.put(Columns.IS_FAVORITE, isFavorite);
		
		return values;
	}

	/* (non-Javadoc)
	 * @see com.tallatra.ucla.search.model.Physician#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append(" -> ");
		builder.append("PhysicianDetail [education=").append(education).append(", officeStreet=")
				.append(officeStreet).append(", officeStreet2=").append(officeStreet2).append(", officeCity=")
				.append(officeCity).append(", officeState=").append(officeState).append(", officeZip=")
				.append(officeZip).append(", officeFax=").append(officeFax).append(", officeLocation=")
				.append(officeLocation).append(", pcp=").append(pcp).append(", acceptingNew=").append(acceptingNew)
				.append(", email=").append(email).append(", phone=").append(phone).append(", notes=").append(notes)
				.append(", isFavorite=").append(isFavorite).append(", language=").append(language).append("]");

		return builder.toString();
	}
	
}
