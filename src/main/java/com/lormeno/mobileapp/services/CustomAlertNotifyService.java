package com.lormeno.mobileapp.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lormeno.mobileapp.components.customeralerts.CustomAlertManager;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertMessage;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.components.customeralerts.ModuleCustomAlerts;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.CustomAlertItemsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.database.tables.USILDataTable;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.SmartApplicationImpl;

import java.util.ArrayList;

/**
 * Background worker that turns module rows into scheduled custom alerts and posts alert
 * notifications. Each request arrives as an intent whose "service_request" extra names one of the
 * constants below. The static helpers at the end build those intents.
 */
public class CustomAlertNotifyService
    extends SmartIntentServiceBase
{
    private static final String         TAG                         =   CustomAlertNotifyService.class.getSimpleName();
    
    /**
     * The static helpers and doIntentServiceJob must use the same request strings. A request that
     * matches no branch is dropped without a broadcast.
     */
    public static final String          SET_ALERT_NOTIFICATION      =   "set_alert_notification";
    public static final String          SCHEDULE_AUTO_ALERTS        =   "schedule_auto_alerts";
    public static final String          ADD_MANUAL_ALERT            =   "add_manual_alert";

    public static final String          SCHEDULE_MANUAL_ALERTS      =   "schedule_manual_alerts";

    public static final String          DEL_MANUAL_ALERT            =   "del_manual_alert";

    public static final String          SCHEDULE_DCM_AUTO_ALERTS    =   "schedule_dcm_auto_alerts";
    public static final String          ADD_DCM_MANUAL_ALERT        =   "add_dcm_manual_alert";

    // key values
    private static final String         KEY_ALERT_MBOID             =  "alert_mboid";

    private static final String         KEY_ALERT_UPDATE            =  "alert_update";

    private static final String         KEY_ALERT_GUID              =  "alert_guid";

    public static final String          SCHEDULE_DCM_MANUAL_ALERTS  =   "schedule_dcm_manual_alerts";
    public static final String          DEL_DCM_MANUAL_ALERT        =   "del_dcm_manual_alert";

    /**
     * Used when the caller gives no id. Every such notification shares this id, so each one
     * replaces the one shown before it.
     */
    private final static int            DEFAULT_ALERT_ID            =   1;
    
    @Override
    protected void doIntentServiceJob( Intent aIntent )
    {
        // A null intent does nothing.
        if( aIntent != null  )
        {
            // do the work
            
            String      request        =  aIntent.getStringExtra( "service_request" );

            boolean sendBroadcast = false;

            Log.d(TAG, "doIntentServiceJob: request="+request);

            if( SET_ALERT_NOTIFICATION.equals( request ))
            {
                String aTitle = aIntent.getStringExtra("key_alert_title");
                String aMsg = aIntent.getStringExtra("key_alert_msg");
                // Without these extras the notification gets the alert-list icon and
                // DEFAULT_ALERT_ID.
                int aIcon = aIntent.getIntExtra("key_alert_icon", R.drawable.icon_alert_list_on);
                int alertId = aIntent.getIntExtra("key_alert_id", DEFAULT_ALERT_ID);

                Log.d(TAG, "doIntentServiceJob: alertId="+alertId);
                sendNotification(getApplicationContext(), alertId, aTitle, aMsg, aIcon, false);
            }
            else if( SCHEDULE_AUTO_ALERTS.equals( request ))
            {
                String mboId = aIntent.getStringExtra( KEY_ALERT_MBOID );
                processAutoAlerts( mboId );
            }
            else if( SCHEDULE_DCM_AUTO_ALERTS.equals( request ))
            {
                String mboId = aIntent.getStringExtra( KEY_ALERT_MBOID );
                processDCMAutoAlerts( mboId );
            }
            else if( ADD_MANUAL_ALERT.equals( request ) ||
                     SCHEDULE_MANUAL_ALERTS.equals( request ))
            {
                String mboId = aIntent.getStringExtra( KEY_ALERT_MBOID );
                String guid  = aIntent.getStringExtra( KEY_ALERT_GUID );
                processAddManualAlert( mboId, guid );
                sendBroadcast = true;
            }
            else if( DEL_MANUAL_ALERT.equals( request ))
            {
                String mboId = aIntent.getStringExtra( KEY_ALERT_MBOID );
                String guid  = aIntent.getStringExtra( KEY_ALERT_GUID );
                processDeleteManualAlert( mboId, guid );
                sendBroadcast = true;
            }
            else if( ADD_DCM_MANUAL_ALERT.equals(request) ||
                     SCHEDULE_DCM_MANUAL_ALERTS.equals(request))
            {
                String mboId = aIntent.getStringExtra( KEY_ALERT_MBOID );
                String guid  = aIntent.getStringExtra( KEY_ALERT_GUID );
                processAddDCMManualAlert( mboId, guid );
                sendBroadcast = true;
            }
            else if( DEL_DCM_MANUAL_ALERT.equals(request))
            {
                String mboId = aIntent.getStringExtra( KEY_ALERT_MBOID );
                String guid  = aIntent.getStringExtra( KEY_ALERT_GUID );
                processDeleteDCMManualAlert( mboId, guid );
                sendBroadcast = true;
            }

            // manual alert changes are announced with a broadcast
            if( sendBroadcast )
            {
                Intent localIntent = new Intent();
                localIntent.setAction("alert_broadcast");

                // Sent once for every manual add or delete request, even when the handler found an
                // empty table and changed nothing. This goes through the context, not
                // LocalBroadcastManager.
                sendBroadcast(localIntent);
            }
        }

    }

    /**
     * Returns the "dataType" of the first config row with this mboid, or null when there is no
     * such row.
     */
    private String getModuleType( String mboId )
    {
        ConfigJsonModulesTable configXmlTable = ConfigJsonModulesTable.getInstance( mApplication );
        String[] selectionArgs = { mboId };
        ArrayList< ContentValues > valuesAL = configXmlTable.getContentValuesByColumn( "mboid", selectionArgs, null );

        String dataTypeStr = null;
        if(( valuesAL != null ) && ( valuesAL.size() > 0 ))
        {
            ContentValues values = valuesAL.get( 0 );
            dataTypeStr = values.getAsString( "dataType" );
        }
        return dataTypeStr;
    }

    /**
     * Schedules the automatic alerts of a list module. If the list table or the extracted alert
     * rows are empty, updateAutoAlerts is not called at all.
     */
    private void processAutoAlerts( String mboId )
    {
        // check the tables for the given mbo
        ListDataTable listDataTable = new ListDataTable( mApplication, mboId );
        if( listDataTable.isEmpty())
        {
            Log.d(TAG, "processAutoAlerts: mboId="+mboId+", empty table: "+listDataTable.getTableName());
        }
        else
        {
            String moduleType = getModuleType( mboId );

            CustomAlertPrefs mAlertPrefs  = new CustomAlertPrefs(mApplication, mboId );
            String dateTimeField = mAlertPrefs.getDateTimeField();
            String eventNameField = mAlertPrefs.getEventNameField();

            ModuleCustomAlerts customAlerts;

            // get the custom alert values
            ArrayList< ContentValues > alertValuesAL = listDataTable.getCustomAlertValuesAL(null, dateTimeField, eventNameField);

            // for debugging
            Log.d(TAG, "processAutoAlerts: mMboId="+mboId+", moduleType="+moduleType+", dateTimeField="+
                    dateTimeField+", eventNameField="+eventNameField +", alertValuesAL size: " +
                    (alertValuesAL == null ? -1 : alertValuesAL.size()));

            // for user selected, remove the unselected items
            if(( alertValuesAL != null ) && ( alertValuesAL.size() > 0 ))
            {
                // Only user-selected lists are filtered. The filter may empty the list, and
                // updateAutoAlerts is still called then, with messages built from no rows.
                if( "UserSelectedItemList".equals( moduleType ))
                {
                    removeUnselectedItems( mboId, alertValuesAL );
                }

                // get the custom alerts for the module
                customAlerts = new ModuleCustomAlerts( mApplication, mboId, alertValuesAL, false );

                // get the alert messages
                ArrayList<CustomAlertMessage> alertMessageAL = customAlerts.getCustomAlertMsgs();

                // for debugging
                Log.d(TAG, "processAutoAlerts: alertMessageAL size="+(alertMessageAL == null ? -1 : alertMessageAL.size()));

                // schedule the alerts
                CustomAlertManager customerAlertsMgr = CustomAlertManager.getInstance( mApplication );
                customerAlertsMgr.updateAutoAlerts( alertMessageAL );
            }
        }
    }

    /**
     * Schedules the automatic alerts of a DCM module.
     * @param mboId
     */
    private void processDCMAutoAlerts( String mboId )
    {
        // check the tables for the given mbo
        FlexModuleDataTable listDataTable = new FlexModuleDataTable( mApplication, mboId);
        if( listDataTable.isEmpty() )
        {
            Log.d(TAG, "processDCMAutoAlerts: empty table: "+listDataTable.getTableName());
        }
        else
        {
            // get the alert preferences
            CustomAlertPrefs mAlertPrefs  = new CustomAlertPrefs(mApplication, mboId );
            String dateTimeField = mAlertPrefs.getDateTimeField();
            String eventNameField = mAlertPrefs.getEventNameField();

            ModuleCustomAlerts customAlerts;

            // get the custom alert values
            ArrayList< ContentValues > alertValuesAL = listDataTable.getCustomAlertValuesAL(null, dateTimeField,
                    eventNameField);

            // for debugging
            Log.d(TAG, "processDCMAutoAlerts: mMboId="+mboId+", dateTimeField="+
                    dateTimeField+", eventNameField="+eventNameField +", alertValuesAL size: " +
                    (alertValuesAL == null ? -1 : alertValuesAL.size()) );

            if(( alertValuesAL != null ) && ( alertValuesAL.size() > 0 ))
            {
                // process the values with ModuleCustomAlerts
                customAlerts = new ModuleCustomAlerts( mApplication, mboId, alertValuesAL, true );

                // get the alert messages
                ArrayList<CustomAlertMessage> alertMessageAL = customAlerts.getCustomAlertMsgs();

                // for debugging
                Log.d(TAG, "processDCMAutoAlerts: alertMessageAL size="+(alertMessageAL == null ? -1 : alertMessageAL.size()));

                // schedule the alerts
                CustomAlertManager customerAlertsMgr = CustomAlertManager.getInstance( mApplication );
                customerAlertsMgr.updateAutoAlerts(alertMessageAL);
            }
        }
    }

    /**
     * Schedules the manual alerts of a module; a null guid reloads all of them.
     * @param mboId
     * @param guid
     */
    private void processAddManualAlert( String mboId, String guid )
    {
        // Stays false for a single-item add. Only a full reload asks the manager to update the
        // prefs.
        boolean setManualAlertPrefs = false;

        // check the tables for the given mbo
        ListDataTable listDataTable = new ListDataTable( mApplication, mboId );
        if( listDataTable.isEmpty())
        {
            Log.d(TAG, "processAddManualAlert: mboId="+mboId+", empty table: "+listDataTable.getTableName());
        }
        else
        {
            // On a full reload (null guid) only rows with an entry for this module in the custom
            // alert items table are kept, so items whose alert is off are dropped before
            // scheduling.
            CustomAlertPrefs mAlertPrefs  = new CustomAlertPrefs(mApplication, mboId );
            String dateTimeField = mAlertPrefs.getDateTimeField();
            String eventNameField = mAlertPrefs.getEventNameField();

            ModuleCustomAlerts customAlerts;

            // get the custom alert values
            ArrayList< ContentValues > alertValuesAL = listDataTable.getCustomAlertValuesAL(guid, dateTimeField, eventNameField);

            // for full reload, remove any unwanted items
            if( guid == null )
            {
                // remove items with alert off
                removeAlertOffItems( mboId, alertValuesAL, false );

                // also when we have full reload, we must update the prefs
                setManualAlertPrefs=true;
            }

            // for debugging
            Log.d(TAG, "processAutoAlerts: mMboId="+mboId+", dateTimeField="+
                    dateTimeField+", eventNameField="+eventNameField +", alertValuesAL size: " +
                    (alertValuesAL == null ? -1 : alertValuesAL.size())+", guid="+guid);

            // If the alert-off filter removed every row, addManualAlerts is not called.
            if(( alertValuesAL != null ) && ( alertValuesAL.size() > 0 ))
            {
                // get the list of manual alerts for the module
                customAlerts = new ModuleCustomAlerts( mApplication, mboId, alertValuesAL, false );

                // get the alert messages
                ArrayList<CustomAlertMessage> alertMessageAL = customAlerts.getCustomAlertMsgs();

                // for debugging
                Log.d(TAG, "processAutoAlerts: alertMessageAL size="+(alertMessageAL == null ? -1 : alertMessageAL.size()));

                // schedule the alerts
                CustomAlertManager customerAlertsMgr = CustomAlertManager.getInstance( mApplication );
                // guid is null on a full reload and the item guid otherwise. The flag tells the
                // manager whether to update its manual-alert prefs.
                customerAlertsMgr.addManualAlerts(alertMessageAL, mboId, guid, setManualAlertPrefs);
            }
        }
    }

    /**
     *
     * @param mboId - module mbo id
     * @param guid - alert guid
     */
    private void processDeleteManualAlert( String mboId, String guid )
    {
        // check the tables for the given mbo
        ListDataTable listDataTable = new ListDataTable( mApplication, mboId );
        // The delete runs only while the module's list table has rows. With an empty table the
        // request is dropped, though the caller still sends the broadcast.
        if( listDataTable.isEmpty() )
        {
            Log.d(TAG, "processDeleteManualAlert: mboId="+mboId+", empty table: "+listDataTable.getTableName());
        }
        else
        {
            CustomAlertManager customerAlertsMgr = CustomAlertManager.getInstance( mApplication );
            customerAlertsMgr.deleteManualAlerts( mboId, guid );
        }
    }

    /**
     * For DCM
     */
    private void processAddDCMManualAlert( String mboId, String guid )
    {
        // As in processAddManualAlert, only a full reload (null guid) sets this.
        boolean setManualAlertPrefs = false;

        // check the tables for the given mbo
        FlexModuleDataTable listDataTable = new FlexModuleDataTable( mApplication, mboId );
        if( listDataTable.isEmpty() )
        {
            Log.d(TAG, "processAddDCMManualAlert: empty table: "+listDataTable.getTableName());
        }
        else
        {
            // get the alert preferences
            CustomAlertPrefs mAlertPrefs  = new CustomAlertPrefs(mApplication, mboId );
            String dateTimeField = mAlertPrefs.getDateTimeField();
            String eventNameField = mAlertPrefs.getEventNameField();

            ModuleCustomAlerts customAlerts;

            // get the custom alert values
            ArrayList< ContentValues > alertValuesAL = listDataTable.getCustomAlertValuesAL(guid, dateTimeField, eventNameField);

            // for full reload, remove any unwanted items
            if( guid == null )
            {
                // remove items with alert off
                removeAlertOffItems( mboId, alertValuesAL, true );

                // also when we have full reload, we must update the prefs
                setManualAlertPrefs=true;
            }

            // for debugging
            Log.d(TAG, "processAddDCMManualAlert: mMboId=" + mboId + ", dateTimeField=" +
                    dateTimeField + ", eventNameField=" + eventNameField + ", alertValuesAL size: " +
                    (alertValuesAL == null ? -1 : alertValuesAL.size()));

            // Empty when the alert-off filter removed every row. In that case the manager is not
            // called.
            if (( alertValuesAL != null ) && ( alertValuesAL.size() > 0 ))
            {
                customAlerts = new ModuleCustomAlerts( mApplication, mboId, alertValuesAL, true );

                // get the alert messages
                ArrayList<CustomAlertMessage> alertMessageAL = customAlerts.getCustomAlertMsgs();

                // for debugging
                Log.d(TAG, "processAddDCMManualAlert: alertMessageAL size="+(alertMessageAL == null ? -1 : alertMessageAL.size()));

                // schedule the alerts
                CustomAlertManager customerAlertsMgr = CustomAlertManager.getInstance( mApplication );
                customerAlertsMgr.addManualAlerts(alertMessageAL, mboId, guid, setManualAlertPrefs);
            }
        }

    }

    /**
     *
     * @param mboId
     * @param guid
     */
    private void processDeleteDCMManualAlert( String mboId, String guid )
    {
        // check the tables for the given mbo
        FlexModuleDataTable listDataTable = new FlexModuleDataTable( mApplication, mboId );
        // The delete runs only while the module's flex table has rows.
        if( listDataTable.isEmpty() )
        {
            Log.d(TAG, "processDeleteDCMManualAlert: mboId="+mboId+", empty table: "+listDataTable.getTableName() );
        }
        else
        {
            CustomAlertManager customerAlertsMgr = CustomAlertManager.getInstance( mApplication );
            customerAlertsMgr.deleteManualAlerts( mboId, guid );
        }
    }

    /**
     * Find the users selected content values for the given mbo id, then remove the unselected items from the
     * alertValuesAL, so that only the selected items remain
     * @param mboId
     * @param alertValuesAL
     */
    private void removeUnselectedItems( String mboId, ArrayList< ContentValues > alertValuesAL )
    {
        // get the user selected table
        // and compare to alert values
        USILDataTable usilDataTable = new USILDataTable( mApplication, mboId );
        // With no selected items at all, no alert survives. If the table has rows but the guid
        // query returns none, the list is left unfiltered.
        if( usilDataTable.isEmpty() )
        {
            alertValuesAL.clear();
        }
        else
        {
            // get just the guid for all the recs
            ArrayList< String > usilGuidArr;
            String[] columns = { "item_guid" };
            ArrayList< ContentValues > usilGuidValuesAL = usilDataTable.getContentValues(columns, null, null, null);
            if(( usilGuidValuesAL != null ) && ( usilGuidValuesAL.size() > 0 ))
            {
                usilGuidArr = new ArrayList<>();
                for(ContentValues values : usilGuidValuesAL )
                {
                    usilGuidArr.add( values.getAsString( "item_guid" ));
                }

                // cycle through the alertValuesAL, removing those that are unselected
                for( int i=alertValuesAL.size()-1; i >= 0; i-- )
                {
                    // The loop walks backwards so remove(i) never shifts an item not yet visited.
                    // Example: alert guids [a, b, c] with only b selected leave [b]. contains is a
                    // linear search, so the cost grows with rows times selections.
                    ContentValues values = alertValuesAL.get( i );
                    String guid = values.getAsString( "guid" );
                    if( ! usilGuidArr.contains( guid ))
                    {
                        alertValuesAL.remove( i );
                    }
                }
            }
        }

        // for debugging
        Log.d(TAG, "removeUnselectedItems: alertValuesAL size="+(alertValuesAL==null ? -1 : alertValuesAL.size()));

    }

    /**
     * Remove any from the alertValuesAL array that do not have an entry in custom_alert_items table
     * @param mboId
     * @param alertValuesAL
     */
    private void removeAlertOffItems( String mboId, ArrayList< ContentValues > alertValuesAL, boolean isDCM )
    {
        // get the custom alert items table
        // and compare to alert values
        CustomAlertItemsTable alertItemsTable = CustomAlertItemsTable.getInstance( mApplication );
        // An empty alert-items table means no item has its alert on, so every row is dropped.
        if( alertItemsTable.isEmpty() )
        {
            alertValuesAL.clear();
        }
        else
        {
            ArrayList< String > scheduledGuidArr;

            // get the alert items of the module
            // note: guid is in column SysId
            String[] columns =  { "SysId" };

            // Restricts the query to this module's entries. The item guid is stored in the SysId
            // column.
            String mboIdArgs[] =  { mboId };
            String selection = SmartDbTableBase.formQuerySelection( "MboId", mboIdArgs );

            ArrayList< ContentValues > scheduledItemsValuesAL = alertItemsTable.getContentValues(
                    columns, selection, mboIdArgs, null );

            // for debugging
            Log.d(TAG, "removeAlertOffItems: scheduledItemsValuesAL size="+
                    (scheduledItemsValuesAL==null ? -1 : scheduledItemsValuesAL.size()));

            if(( scheduledItemsValuesAL != null ) && ( scheduledItemsValuesAL.size() > 0 ))
            {
                scheduledGuidArr = new ArrayList<>();
                for(ContentValues values : scheduledItemsValuesAL )
                {
                    scheduledGuidArr.add( values.getAsString( "SysId" ));
                }

                // for debugging
                Log.d(TAG, "removeAlertOffItems: scheduledGuidArr size="+
                        (scheduledGuidArr==null ? -1 : scheduledGuidArr.size()) );

                // cycle through the alertValuesAL, removing those that have alert off
                for( int i=alertValuesAL.size()-1; i >= 0; i-- )
                {
                    // The loop runs backwards for the same reason as in removeUnselectedItems:
                    // remove(i) only shifts items already checked.
                    ContentValues values = alertValuesAL.get( i );
                    String guid;
                    // DCM rows carry the guid under "GUID" and list rows under "guid". Reading the
                    // wrong key gives null for every row.
                    if( isDCM )
                    {
                        guid = values.getAsString( "GUID" );
                    }
                    else
                    {
                        guid = values.getAsString( "guid" );
                    }
                    if( ! scheduledGuidArr.contains( guid ))
                    {
                        alertValuesAL.remove( i );
                    }
                }
            }
            else
            {
                // If this module has no entries, none of its items has an alert on, so every row
                // is dropped.
                alertValuesAL.clear();
            }
        }

        // for debugging
        Log.d(TAG, "removeAlertOffItems: alertValuesAL size="+(alertValuesAL==null ? -1 : alertValuesAL.size()));

    }

    /**
     * Shows a notification in the notification bar.
     * @param context
     * @param message - notification text
     */
    private void sendNotification( Context context, int id, String aTitle, String message, int aIcon, boolean includeIntent )
    {
        // intent - when the notification in the notification bar is tapped
        Intent intent = new Intent( context, SmartApplicationImpl.class );

        // Request code 0 with no flags gives every notification the same PendingIntent for this
        // target. Tapping any of them starts SmartApplicationImpl.
        PendingIntent pIntent = PendingIntent.getActivity( context, 0, intent, 0 );

        // Plays the system's default notification sound.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION );
        
        // create notification builder
        NotificationCompat.Builder notiBldr = new NotificationCompat.Builder(context).setContentTitle( aTitle )
                                                      .setContentText( message )
                                                      .setSmallIcon( aIcon )
                                                      .setSound( alarmSound )
                                                      .setContentIntent( pIntent );
        
        // create the notification
        Notification notiItem = notiBldr.getNotification();
        
        // get the manager
        NotificationManager notiMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Hide the notification after it's selected
        notiItem.flags |= Notification.FLAG_AUTO_CANCEL;

        // A later call with the same id replaces the notification already shown instead of adding
        // a second one.
        notiMgr.notify( id, notiItem );
    }

    /**
     * Asks this service to schedule the automatic alerts of a module.
     * @param aContext
     * @param aModuleMboId
     * @param isDCM
     */
    public static void scheduleAutoAlerts( Context aContext, String aModuleMboId, boolean isDCM )
    {
        // isDCM selects the flex-module request instead of the list-module one. This returns at
        // once, and the work runs on the service.
        Log.d(TAG, "scheduleAutoAlerts: mboId="+ aModuleMboId+", isDCM="+isDCM);

        String request = isDCM ? SCHEDULE_DCM_AUTO_ALERTS : SCHEDULE_AUTO_ALERTS;
        
        Intent intent = new Intent( aContext, CustomAlertNotifyService.class );
        intent.putExtra( "service_request", request  );
        intent.putExtra( KEY_ALERT_MBOID, aModuleMboId  );
        aContext.startService( intent );
    }

    /**
     * Asks this service to schedule the manual alerts of a module.
     * @param aContext
     * @param aModuleMboId
     */
    public static void scheduleManualAlerts( Context aContext, String aModuleMboId, boolean isDCM )
    {
        Log.d(TAG, "scheduleManualAlerts: mboId="+ aModuleMboId+", isDCM="+isDCM);
        
        // No guid extra is put here. The service therefore reloads all manual alerts of the module
        // and updates the prefs.
        String request = isDCM ? SCHEDULE_DCM_MANUAL_ALERTS : SCHEDULE_MANUAL_ALERTS;

        Intent intent = new Intent( aContext, CustomAlertNotifyService.class );
        intent.putExtra( "service_request", request  );
        intent.putExtra( KEY_ALERT_MBOID, aModuleMboId  );
        aContext.startService( intent );
    }

    /**
     * 
     * @param aContext
     * @param aModuleMboId
     * @param aItemGuid - GUID of affected item (only one)
     * @param isDCM
     */
    public static void addManualAlert( Context aContext, String aModuleMboId, String aItemGuid, boolean isDCM )
    {
        String request;

        Log.d(TAG, "addManualAlert: mboId="+ aModuleMboId+", guid="+aItemGuid+", isDCM="+isDCM );
        
        // A null guid is handled by the service like scheduleManualAlerts, as a full reload.
        request = isDCM ? ADD_DCM_MANUAL_ALERT : ADD_MANUAL_ALERT;

        Intent intent = new Intent( aContext, CustomAlertNotifyService.class );
        intent.putExtra( "service_request", request );
        intent.putExtra( KEY_ALERT_MBOID, aModuleMboId );
        intent.putExtra( KEY_ALERT_GUID, aItemGuid );
        aContext.startService( intent );
    }

    /**
     * Asks this service to delete the manual alerts of an item.
     * @param aContext
     * @param aModuleMboId
     * @param aItemGuid
     * @param isDCM
     */
    public static void deleteManualAlert( Context aContext, String aModuleMboId, String aItemGuid, boolean isDCM )
    {
        String request;

        Log.d(TAG, "deleteManualAlert: mboId="+aModuleMboId+", guid="+aItemGuid+", isDCM="+isDCM);

        // The guid is passed unchanged to deleteManualAlerts. The delete only runs if the module's
        // table has rows.
        request = isDCM ? DEL_DCM_MANUAL_ALERT : DEL_MANUAL_ALERT;

        Intent intent = new Intent( aContext, CustomAlertNotifyService.class );
        intent.putExtra( "service_request", request );
        intent.putExtra( KEY_ALERT_MBOID, aModuleMboId );
        intent.putExtra( KEY_ALERT_GUID, aItemGuid );
        aContext.startService( intent );
    }

}
