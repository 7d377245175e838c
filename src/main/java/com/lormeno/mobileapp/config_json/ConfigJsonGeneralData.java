/*
 * Copies a flat set of general settings from one JSON object into public fields, all in the
 * constructor. It does not extend ConfigJsonDataBaseCls and never keeps the source JSON. Every
 * value goes straight through a JSONUtility call, with generalJO passed unchanged. Its nested
 * names class also works as a shared key list: ConfigJsonFieldData reads classOptions from it, so
 * it holds more names than this constructor reads.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

public class ConfigJsonGeneralData {
    /**
     * Key casing is mixed. CodeExists, SourceType, LastConfigDate and the other Last and Exists
     * names start with a capital letter, and the JSON must match that exactly. The names from
     * displayText down to appBlockTarget are not read by this class's constructor.
     */
    public static final class ConfigJsonGeneralNames {
        public static final String approvalRequired = "approvalRequired";
        public static final String bytesSent = "bytesSent";
        public static final String currentAppletDate = "currentAppletDate";
        public static final String dsguid = "dsguid";
        public static final String elapsed = "elapsed";
        public static final String fileSize = "fileSize";
        public static final String listid = "listid";
        public static final String orderBy = "orderBy";
        public static final String proximityXPath = "proximityXPath";
        public static final String rootNodeId = "rootNodeId";
        public static final String rootView = "rootView";
        public static final String rowCount = "rowCount";
        public static final String rowID = "rowID";
        public static final String sharing = "sharing";
        public static final String sourceURL = "sourceURL";
        public static final String sourceZipURL = "sourceZipURL";
        public static final String sourceZipVersion = "sourceZipVersion";
        public static final String uploadDisabled = "uploadDisabled";
        public static final String uploadURL = "uploadURL";
        public static final String useFoldersAsNav = "useFoldersAsNav";

        public static final String displayText = "displayText";
        public static final String isRequired = "isRequired";
        public static final String customAlert = "customAlert";

        public static final String transparent = "transparent";
        public static final String data1 = "data1";

        public static final String devicelayout = "devicelayout";
        public static final String views = "views";
        public static final String fields = "fields";
        public static final String sharableFields = "sharableFields";

        public static final String content_classification = "content_classification";
        public static final String content_item_meta = "content_item_meta";
        public static final String classOptions = "classOptions";
        public static final String classifications = "classifications";
        public static final String classificationToItems = "classificationToItems";
        public static final String showClassesMenu = "showClassesMenu";
        public static final String appBlockTarget = "appBlockTarget";

        public static final String CodeExists = "CodeExists";
        public static final String SourceType = "SourceType";
        public static final String LastContentUpdate = "LastContentUpdate";
        public static final String LastStructureUpdate = "LastStructureUpdate";
        public static final String LastSchemaUpdate = "LastSchemaUpdate";
        public static final String LastConfigDate = "LastConfigDate";
        public static final String PasswordExists = "PasswordExists";
        public static final String UsernameExists = "UsernameExists";
        public static final String TokenExists = "TokenExists";
        public static final String LongitudeExists = "LongitudeExists";
        public static final String LatitudeExists = "LatitudeExists";
    }

    public int mApprovalRequired = 0;
    /**
     * Byte count, applet date, list id and the four Last dates are longs, each read with
     * getLongFromJsonObject and 0 as fallback.
     */
    public long mBytesSent = 0;
    public long currentAppletDate = 0;
    public boolean mCodeExists = false;
    public String mDSGuid = null;
    /**
     * Elapsed time and the zip version are doubles, so a version such as 2.1 is held as a number
     * and compares numerically, not as text.
     */
    public double mElapsed = 0.0d;
    /**
     * fileSize is read as a string, not a number, so callers must parse it before any arithmetic.
     */
    public String mFileSize = null;
    public long mLastConfigDate = 0;
    public long mLastContentUpdate = 0;
    public long mLastSchemaUpdate = 0;
    public long mLastStructureUpdate = 0;
    public boolean mLatitudeExists = false;
    public long mListId = 0;
    public boolean mLongitudeExists = false;
    public String mOrderBy = null;
    public boolean mPasswordExists = false;
    public String mProximityXPath = null;
    public String mRootNodeId = null;
    public String mRootView = null;
    public int mRowCount = 0;
    public int mRowID = 0;
    public String mSourceType = null;
    public String sourceZipURL = null;
    public double sourceZipVersion = 0.0d;
    public boolean mTokenExists = false;
    /**
     * The only boolean that starts at true and falls back to true; every other boolean here starts
     * at false and falls back to false.
     */
    public boolean mSharing = true;
    public String mSourceURL = null;
    /**
     * uploadDisabled and approvalRequired are ints rather than booleans, with 0 as fallback.
     */
    public int mUploadDisabled = 0;
    public String mUploadURL = null;
    public boolean mUseFoldersAsNav = false;
    public boolean mUsernameExists = false;

    /**
     * Each assignment is an independent read, so their order has no effect. Number and boolean
     * reads pass an explicit fallback, while string reads take none.
     */
    public ConfigJsonGeneralData(JSONObject generalJO) {
        mApprovalRequired = JSONUtility.getIntFromJsonObject(generalJO, ConfigJsonGeneralNames.approvalRequired, 0);
        mBytesSent= JSONUtility.getLongFromJsonObject(generalJO, ConfigJsonGeneralNames.bytesSent, 0);
        currentAppletDate = JSONUtility.getLongFromJsonObject(generalJO, ConfigJsonGeneralNames.currentAppletDate, 0);
        mCodeExists = JSONUtility.getBooleanFromJsonObject(generalJO, ConfigJsonGeneralNames.CodeExists, false);
        // String reads have no fallback argument, so for a missing key the field gets whatever
        // JSONUtility returns in place of its null initializer.
        mDSGuid = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.dsguid);
        mElapsed = JSONUtility.getDoubleFromJsonObject(generalJO, ConfigJsonGeneralNames.elapsed, 0);
        mFileSize = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.fileSize);
        mLastConfigDate = JSONUtility.getLongFromJsonObject(generalJO, ConfigJsonGeneralNames.LastConfigDate, 0);
        mLastContentUpdate = JSONUtility.getLongFromJsonObject(generalJO, ConfigJsonGeneralNames.LastContentUpdate, 0);
        mLastSchemaUpdate = JSONUtility.getLongFromJsonObject(generalJO, ConfigJsonGeneralNames.LastSchemaUpdate, 0);
        mLastStructureUpdate = JSONUtility.getLongFromJsonObject(generalJO, ConfigJsonGeneralNames.LastStructureUpdate, 0);
        // LatitudeExists and LongitudeExists are read as presence flags only; this class stores no
        // coordinates.
        mLatitudeExists = JSONUtility.getBooleanFromJsonObject(generalJO, ConfigJsonGeneralNames.LatitudeExists, false);
        mListId = JSONUtility.getLongFromJsonObject(generalJO, ConfigJsonGeneralNames.listid, 0);
        mLongitudeExists = JSONUtility.getBooleanFromJsonObject(generalJO, ConfigJsonGeneralNames.LongitudeExists, false);
        mOrderBy = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.orderBy);
        // PasswordExists, TokenExists, UsernameExists and CodeExists are presence flags; this
        // class stores none of the values they refer to.
        mPasswordExists = JSONUtility.getBooleanFromJsonObject(generalJO, ConfigJsonGeneralNames.PasswordExists, false);
        mProximityXPath = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.proximityXPath);
        mRootNodeId = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.rootNodeId);
        mRootView = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.rootView);
        // rowCount and rowID are ints and hold only int-range values, whereas listid is read as a
        // long.
        mRowCount = JSONUtility.getIntFromJsonObject(generalJO, ConfigJsonGeneralNames.rowCount, 0);
        mRowID = JSONUtility.getIntFromJsonObject(generalJO, ConfigJsonGeneralNames.rowID, 0);
        mSharing = JSONUtility.getBooleanFromJsonObject(generalJO, ConfigJsonGeneralNames.sharing, true);
        mSourceType = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.SourceType);
        mSourceURL = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.sourceURL);
        sourceZipURL = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.sourceZipURL);
        sourceZipVersion = JSONUtility.getDoubleFromJsonObject(generalJO, ConfigJsonGeneralNames.sourceZipVersion, 0);
        mTokenExists = JSONUtility.getBooleanFromJsonObject(generalJO, ConfigJsonGeneralNames.TokenExists, false);
        mUploadDisabled = JSONUtility.getIntFromJsonObject(generalJO, ConfigJsonGeneralNames.uploadDisabled, 0);
        mUploadURL = JSONUtility.getStringFromJsonObject(generalJO, ConfigJsonGeneralNames.uploadURL);
        mUseFoldersAsNav = JSONUtility.getBooleanFromJsonObject(generalJO, ConfigJsonGeneralNames.useFoldersAsNav, false);
        mUsernameExists = JSONUtility.getBooleanFromJsonObject(generalJO, ConfigJsonGeneralNames.UsernameExists, false);
    }
}
