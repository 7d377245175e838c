/*
 * Turns the "base" object shared by UI block configs into typed fields: texts, identifiers, layout
 * and icon settings, a list of class options and an optional transition. The constructor gives the
 * object to the base class, then reads classOptions first, the flat string, boolean and int keys
 * next, keyboardType through Integer.parseInt, and transition last. Each nested part has its own
 * try, so a malformed classOptions or transition leaves only that field null and the rest still
 * parse. toString lists every field for debug output.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "base" : {<br>
 *   "blockname" : "Navlinks - Bottom Bar",<br>
 *   "classOptions" : [<br>
 *     {<br>
 *       "cssClass" : "none",<br>
 *       "id" : "51765",<br>
 *       "name" : "None",<br>
 *       "type" : "3"<br>
 *     }<br>
 *   ],<br>
 *   "code" : "BARLINKS",<br>
 *   "col_name" : "",<br>
 *   "datatype" : "page",<br>
 *   "displaydatatype" : "n",<br>
 *   "displayText" : "New Page",<br>
 *   "displayTextSelected" : "",<br>
 *   "elemcontext" : "item_page",<br>
 *   "elemid" : "2281385",<br>
 *   "elId" : "",<br>
 *   "formatDateTime" : "a",<br>
 *   "hasPageControl" : "false",<br>
 *   "iconDefaultAndroid" : "/bmod/qa/raw/_CMST/Mobility/AndroidNHBA350/NHBA350/bar_bottom.png",<br>
 *   "iconDefaultIOS" : "/bmod/qa/raw/_CMST/Mobility/iPhone/iPhone5/bar_bottom.png",<br>
 *   "isRequired" : false,<br>
 *   "itemCount" : 1,<br>
 *   "itemName" : "navlink",<br>
 *   "keyboardType" : "0",<br>
 *   "label" : "Navlinks - Bottom Bar",<br>
 *   "mapping" : "tabBar > navLinks",<br>
 *   "pageDelay" : 1,<br>
 *   "pageid" : "2281385_none",<br>
 *   "placeholderText" : "",<br>
 *   "preventDelete" : true,<br>
 *   "rootNodeId" : "2281385",<br>
 *   "rowid" : 10964,<br>
 *   "bStateIcon" : false,<br>
 *   "style" : "none",<br>
 *   "transition" : {<br>
 *     "direction" : true,<br>
 *     "type" : "crossdissolve"<br>
 *   },<br>
 *   "bUseIcon" : false<br>
 * },<br> 
 */
public class ConfigJsonBaseData
    extends ConfigJsonDataBaseCls
{
    /**
     * Log tag taken from the class name, used by the debug lines below.
     */
    private static final String TAG = ConfigJsonBaseData.class.getSimpleName();

    public String mBlockName = null;                                // blockname
    /**
     * Parsed form of the classOptions array, kept beside the raw array in mClassOptionsJSONArray.
     */
    public ConfigJsonClassOptionsData mClassOptionsData = null;     // classOptions
    /**
     * Stays null when classOptions is absent.
     */
    public JSONArray mClassOptionsJSONArray = null;                 // classOptions
    public String mCode = null;                                     // code
    public String mColName = null;                                  // col_name
    public String mDataType = null;                                 // datatype
    public String mDisplayDataType = null;                          // displaydatatype
    public String mDisplayText = null;                              // displayText
    public String mDisplayTextSelected = null;                      // displayTextSelected
    public String mElemContext = null;                              // elemcontext
    public String mElemId = null;                                   // elemid
    public String mElID = null;                                     // elId
    public String mFormatDateTime = null;                           // formatDateTime
    /**
     * The sample sends hasPageControl as the string "false" while isRequired is a real boolean;
     * both go through the same boolean reader.
     */
    public boolean mHasPageControl = false;                         // hasPageControl
    public boolean mIsRequired = false;                             // isRequired
    /**
     * itemCount falls back to 0 when absent; the sample gives 1.
     */
    public int mItemCount = 0;                                      // itemCount
    public String mItemName = null;                                 // itemName
    /**
     * The sample sends keyboardType as the string "0"; the constructor parses it into this int.
     */
    public int mKeyboardTypeInt = 0;                                // keyboardType
    public String mLabel = null;                                    // label
    /**
     * mapping holds a path such as "tabBar > navLinks" in the sample, stored as the raw string.
     */
    public String mMapping = null;                                  // mapping
    /**
     * pageDelay is an int in the sample (1); this class does not set the unit.
     */
    public int mPageDelay = 0;                                      // pageDelay
    public String mPageId = null;                                   // pageid
    public String mPlaceholderText = null;                          // placeholderText
    /**
     * This is the only boolean whose fallback is true: a base object without preventDelete gives
     * true.
     */
    public boolean mPreventDelete = true;                           // preventDelete
    public String mRootNodeID = null;                               // rootNodeId
    /**
     * rowid is numeric in the sample (10964), unlike elemid and rootNodeId, which arrive as
     * strings.
     */
    public int mRowId = 0;                                          // rowid
    public String mStyle = null;                                    // style
    /**
     * Nested transition settings, null when the key is absent or unreadable.
     */
    public ConfigJsonTransitionData mTransition = null;             // transition
    /**
     * Read from the "bUseIcon" key, whose b prefix the field name drops; mStateIcon and
     * "bStateIcon" follow the same pattern.
     */
    public boolean mUseIcon = false;
    public boolean mStateIcon = false;
    /**
     * Icon paths are stored as given; the sample values are relative paths, not full URLs.
     */
    public String mIconDefaultAndroid = null;
    public String mIconDefaultIOS = null;


    /**
     * baseJO must be non-null, since has() is called on it with no check.
     */
    public ConfigJsonBaseData(JSONObject baseJO, boolean saveJO)
    {
        // The base class receives the object before any field is read.
        super(baseJO, saveJO);

// classOptions
        if(baseJO.has(ConfigJsonBaseNames.classOptions) == true)
        {
            try
            {
                // The raw array is stored before it is parsed, so it stays set even if building
                // ConfigJsonClassOptionsData throws.
                mClassOptionsJSONArray = baseJO.getJSONArray(ConfigJsonBaseNames.classOptions);
                // ConfigJsonClassOptionsData takes the array only, with no saveJO flag.
                mClassOptionsData = new ConfigJsonClassOptionsData(mClassOptionsJSONArray);
            }
            catch(JSONException e)
            {
                // A failure here is logged and parsing continues with the flat keys.
                Log.d(TAG, "ConfigJsonBaseData: json error, ex=" + e.getMessage());
            }
        }

// blockname
        mBlockName = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.blockname);

// code
        mCode = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.code);

// col_name
        mColName = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.col_name);

// datatype
        mDataType = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.datatype);

// displaydatatype
        mDisplayDataType = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.displaydatatype);

// displayText
        mDisplayText = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.displayText);

// displayTextSelected
        mDisplayTextSelected = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.displayTextSelected);

// elemcontext
        mElemContext = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.elemcontext);

// elemid
        mElemId = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.elemid);

// elId
        mElID = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.elId);

// formatDateTime
        mFormatDateTime = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.formatDateTime);

// hasPageControl
        mHasPageControl = JSONUtility.getBooleanFromJsonObject(baseJO, ConfigJsonBaseNames.hasPageControl, false);

// iconDefaultAndroid
        mIconDefaultAndroid = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.iconAndroid);

// iconDefaultIOS
        mIconDefaultIOS = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.iconIOS);

// isRequired
        mIsRequired = JSONUtility.getBooleanFromJsonObject(baseJO, ConfigJsonBaseNames.isRequired, false);

// itemCount
        mItemCount = JSONUtility.getIntFromJsonObject(baseJO, ConfigJsonBaseNames.itemCount, 0);

// itemName
        mItemName = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.itemName);

// label
        mLabel = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.label);

// mapping
        mMapping = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.mapping);

// pageDelay
        mPageDelay = JSONUtility.getIntFromJsonObject(baseJO, ConfigJsonBaseNames.pageDelay, 0);

// pageId
        mPageId = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.pageid);

// placeholderText
        mPlaceholderText = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.placeholderText);

// preventDelete
        mPreventDelete = JSONUtility.getBooleanFromJsonObject(baseJO, ConfigJsonBaseNames.preventDelete, true);

// rootNodeId
        mRootNodeID = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.rootNodeId);

// rowid
        mRowId = JSONUtility.getIntFromJsonObject(baseJO, ConfigJsonBaseNames.rowid, 0);

// bStateIcon
        mStateIcon = JSONUtility.getBooleanFromJsonObject(baseJO, ConfigJsonBaseNames.stateIcon, false);

// style
        mStyle = JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.style);

// bUseIcon
        mUseIcon = JSONUtility.getBooleanFromJsonObject(baseJO, ConfigJsonBaseNames.useIcon, false);

// keyboardType
        try
        {
            // keyboardType is read as a string and converted, so "0" in the sample gives 0 and "5"
            // gives 5; a value parseInt rejects, such as "abc", an empty string or null, falls to
            // the catch.
            mKeyboardTypeInt = Integer.parseInt(JSONUtility.getStringFromJsonObject(baseJO, ConfigJsonBaseNames.keyboardType));
        }
        catch(NumberFormatException e)
        {
            // Zero is the fallback for any unparsable keyboard type, matching the field's initial
            // value.
            mKeyboardTypeInt = 0;
        }

// transition
        if(baseJO.has(ConfigJsonBaseNames.transition))
        {
            // transition is optional; without it mTransition stays null.
            try
            {
                JSONObject transitionJO = baseJO.getJSONObject(ConfigJsonBaseNames.transition);
                // Every parsed transition object is written to the debug log before it is wrapped.
                Log.d(TAG, "transitionJO=" + transitionJO.toString());
                // The transition receives this object's own saveJO flag.
                mTransition = new ConfigJsonTransitionData(transitionJO, saveJO);
            }
            catch(JSONException e)
            {
                // A non-object transition value is logged and mTransition stays null; the rest of
                // the object is still built.
                Log.d(TAG, "ConfigJsonCarouselView_Base: error");
            }
        }

    }

    // --------------------------------------------------------------------------------

    @Override
    public String toString()
    {
        // Lists every field in declaration order, with strings in single quotes and nested objects
        // through their own toString, so the output grows with the classOptions array.
        StringBuilder sb = new StringBuilder();

        sb.append("ConfigJsonBaseData{");
        sb.append("mBlockName='").append(mBlockName).append('\'');
        sb.append(", mClassOptionsData=").append(mClassOptionsData);
        // Prints the raw array as JSON text, so classOptions appear twice: parsed above and raw
        // here.
        sb.append(", mClassOptionsJSONArray=").append(mClassOptionsJSONArray);
        sb.append(", mCode='").append(mCode).append('\'');
        sb.append(", mColName='").append(mColName).append('\'');
        sb.append(", mDataType='").append(mDataType).append('\'');
        sb.append(", mDisplayDataType='").append(mDisplayDataType).append('\'');
        sb.append(", mDisplayText='").append(mDisplayText).append('\'');
        sb.append(", mDisplayTextSelected='").append(mDisplayTextSelected).append('\'');
        sb.append(", mElemContext='").append(mElemContext).append('\'');
        sb.append(", mElemId='").append(mElemId).append('\'');
        sb.append(", mElID='").append(mElID).append('\'');
        sb.append(", mFormatDateTime='").append(mFormatDateTime).append('\'');
        sb.append(", mHasPageControl=").append(mHasPageControl);
        sb.append(", mIsRequired=").append(mIsRequired);
        sb.append(", mItemCount=").append(mItemCount);
        sb.append(", mItemName='").append(mItemName).append('\'');
        sb.append(", mKeyboardTypeInt=").append(mKeyboardTypeInt);
        sb.append(", mLabel='").append(mLabel).append('\'');
        sb.append(", mMapping='").append(mMapping).append('\'');
        sb.append(", mPageDelay=").append(mPageDelay);
        sb.append(", mPageId='").append(mPageId).append('\'');
        sb.append(", mPlaceholderText='").append(mPlaceholderText).append('\'');
        sb.append(", mPreventDelete=").append(mPreventDelete);
        sb.append(", mRootNodeID='").append(mRootNodeID).append('\'');
        sb.append(", mRowId=").append(mRowId);
        sb.append(", mStyle='").append(mStyle).append('\'');
        sb.append(", mTransition=").append(mTransition);
        sb.append(", mUseIcon=").append(mUseIcon);
        sb.append(", mStateIcon=").append(mStateIcon);
        sb.append(", mIconDefaultAndroid='").append(mIconDefaultAndroid).append('\'');
        sb.append(", mIconDefaultIOS='").append(mIconDefaultIOS).append('\'');
        sb.append('}');

        return sb.toString();
    }

    // --------------------------------------------------------------------------------

    public static final class ConfigJsonBaseNames
    {
        /**
         * Exact JSON key strings. Most match the sample keys letter for letter, but the icon keys
         * and the b-prefixed flags use shorter constant names.
         */
        public static final String blockname = "blockname";
        public static final String classOptions = "classOptions";
        public static final String code = "code";
        public static final String col_name = "col_name";
        public static final String datatype = "datatype";
        public static final String displaydatatype = "displaydatatype";
        public static final String displayText = "displayText";
        public static final String displayTextSelected = "displayTextSelected";
        public static final String elemcontext = "elemcontext";
        public static final String elemid = "elemid";
        public static final String elId = "elId";
        public static final String formatDateTime = "formatDateTime";
        public static final String hasPageControl = "hasPageControl";
        /**
         * The constant names iconAndroid and iconIOS differ from their keys iconDefaultAndroid and
         * iconDefaultIOS.
         */
        public static final String iconAndroid = "iconDefaultAndroid";
        public static final String iconIOS = "iconDefaultIOS";
        public static final String isRequired = "isRequired";
        public static final String itemCount = "itemCount";
        public static final String itemName = "itemName";
        /**
         * Kept as a key here even though the constructor converts its value to an int.
         */
        public static final String keyboardType = "keyboardType";
        public static final String label = "label";
        public static final String mapping = "mapping";
        public static final String pageDelay = "pageDelay";
        public static final String pageid = "pageid";
        public static final String placeholderText = "placeholderText";
        public static final String preventDelete = "preventDelete";
        public static final String rootNodeId = "rootNodeId";
        public static final String rowid = "rowid";
        public static final String stateIcon = "bStateIcon";    // set this property to "true" if GUI element should change when selected.
        public static final String style = "style";
        public static final String transition = "transition";
        public static final String useIcon = "bUseIcon";        // set this property to "true" if GUI element should display icon.
    }
}
