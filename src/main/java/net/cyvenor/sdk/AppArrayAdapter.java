/*
 * Shows a list of apps fetched from a server in a ListActivity. getList checks connectivity, posts
 * the minimum points, end-user id and locale to the plain or daily list URL, and splits the reply
 * into lines of tab-separated columns. populateList turns each row into a DaoApp in itemList,
 * skipping type-1 apps whose package is already installed. At the end a ListUpdater posted to the
 * UI thread empties the adapter and either copies itemList into it or shows a dialog. itemList is
 * the state shared between the fetch and that UI update, and getView lets each DaoApp fill its own
 * inflated row.
 */
package net.cyvenor.sdk;

import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cyvenor.util.MessageDialog;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class AppArrayAdapter extends ArrayAdapter<DaoApp> {

    AppInformation appInformation;        //Class contains information to user authenticate

    /**
     * The value 11 makes getList request the daily list URL; any other value uses the plain list
     * URL.
     */
    int listType = 0;

    ListActivity parentActivity;  //Activity contains this object

    /**
     * Sent to the server as the minp request parameter.
     */
    int minimumPoints = 0;      //minimum point for App to show in list

    /**
     * Staging list: populateList appends to it during a fetch, and ListUpdater copies it into the
     * adapter afterwards.
     */
    List itemList = null;

    /**
     * Constructor
     *
     * @param context         Application context.
     * @param textViewResId   Resource ID for list item..
     * @param parent          Activity contains this object
     * @param information     Class contains information Need to user authenticate.
     * @param listType        listType
     * @param minimumPoints   Minimum points.
     * @param isLoadImage     Not used.
     * @param list            Initial items of the adapter.
     */
    public AppArrayAdapter(Context context, int textViewResId, ListActivity parent, AppInformation information, int listType, int minimumPoints, boolean isLoadImage, List<DaoApp> list) {
        super(context, textViewResId, list);

        // A copy, so that getList clearing itemList and populateList appending to it do not change
        // what the adapter shows until ListUpdater moves the items over.
        this.itemList = new ArrayList( list );
        this.parentActivity = parent;
        this.appInformation = information;
        this.minimumPoints = minimumPoints;
        this.listType = listType;

        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = window.getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    /**
     * Adds every item of the given list to the adapter.
     *
     * @param list items to add
     */
    final void addAllToArrayAdapterList(List<DaoApp> list) {
        // A null or empty list adds nothing; the caller (ListUpdater) calls notifyDataSetChanged
        // itself.
        if(list == null || list.isEmpty())
            return;
        for(int i=0;i<list.size();i++) {
            this.add(list.get(i));
        }
    }

    /**
     * Shows the given dialog on the UI thread.
     *
     * @param message dialog to show
     */
    private void endProcess(final MessageDialog message) {
        // The extra thread only forwards to runOnUiThread, so the dialog appears on the UI thread
        // whatever thread calls this.
        new Thread(new Runnable(){
            public void run() {
                parentActivity.runOnUiThread( new Runnable() {
                    public void run() {
                        message.show();
                    }
                });
            }
        }).start();
    }

    /**
     * Fills the given app from a tab-separated row and adds it to the item list
     * unless it is already installed.
     *
     * @param tmpObj          app to fill
     * @param str             columns of the row
     * @param appList         installed applications
     * @param appListAbandon  installed applications including uninstalled ones
     */
    final void populateList(DaoApp tmpObj, String[] str, List<ApplicationInfo> appList, List<ApplicationInfo> appListAbandon) {
        // Column layout: 0 id, 1 name, 2 points (used for both point and reward point), 3 price, 4
        // summary, 5 max count, 6 download count, 7 download URL (also the Android URL).
        // Non-numeric text in column 2, 5 or 6 makes parseInt throw; that escapes to getList's
        // generic catch and ends parsing of the remaining rows.
        tmpObj.setAppId(str[0]);
        tmpObj.setAppId(str[0]);
        tmpObj.setAppName(str[1]);
        tmpObj.setPoint(Integer.parseInt(str[2]));
        tmpObj.setRewardPoint(Integer.parseInt(str[2]));
        tmpObj.setPrice(str[3]);
        tmpObj.setSummary(str[4]);
        tmpObj.setMaxcount(Integer.parseInt(str[5]));
        tmpObj.setDlcount(Integer.parseInt(str[6]));
        tmpObj.setDlurl(str[7]);
        tmpObj.setAndroidUrl(str[7]);
        // The icon URL is the image base URL plus the app id, so id "42" gives base +
        // "42/icon.png".
        tmpObj.setImg(Const.getUrl("image") + str[0] + "/" + "icon.png" );
        // Columns 8 to 11 are optional and are read only when the row is long enough.
        if(str.length >= 9){
            tmpObj.setIphoneUrl(str[8]);
        }
        if(str.length >= 10){
            tmpObj.setRewardCurrency(str[9]);
        }
        if(str.length >= 11){
            try{
                // A non-numeric type falls back to 1 and is logged with the id and name, so the
                // row is kept rather than dropped.
                tmpObj.setAppType(Integer.parseInt(str[10]));
            } catch (Exception e) {
                tmpObj.setAppType(1);
                MLog.d( tmpObj.getAppId() + " " + tmpObj.getAppName() );
            }
        }
        if(str.length >= 12){
            try{
                tmpObj.setOutcomeCondition( str[11] );
            } catch (Exception e) {
                tmpObj.setOutcomeCondition( "" );
                MLog.d( "AppArrayActivity", e.getClass().getName()  + " " + e.getMessage() );
            }
        }

        boolean isAlreadyInstalled = false;
        // Only type-1 apps are checked. Their package name is compared case-insensitively with the
        // apps installed under flag 0; apps of other types are always kept.
        if( 1 == tmpObj.getAppType() ){
            for(ApplicationInfo item: appList){
                if(item.packageName.equalsIgnoreCase(tmpObj.getPackageName()) ){
                    isAlreadyInstalled = true;
                    break;
                }
            }
        }

        // Kept rows go to itemList, not to the adapter; ListUpdater moves them over later.
        if( !isAlreadyInstalled )
            itemList.add(tmpObj);
    }

    /**
     * Remove all item in adapter
     */
    final void removeAllFromArrayAdapterList() {
        if(getCount() > 0){
            // Removing from the last index down keeps the lower indices valid as the list shrinks;
            // with 3 items, i runs 2, 1, 0.
            for(int i=getCount()-1;i>=0;i--) {
                this.remove( getItem(i) );
            }
        }
    }

    /**
     * Loads the app list from the server and shows it.
     */
    public void getList() {

        ConnectivityManager connectManager =
                (ConnectivityManager) parentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();

        MessageDialog message =
                new MessageDialog(parentActivity, "no available connection!", "ERROR");

        // With no active network, or one that is not connected, only the "no available
        // connection!" dialog is shown and the adapter keeps its current items.
        if(activeNetInfo == null)
            endProcess(message);
        else if(!activeNetInfo.isConnected()) {
            endProcess(message);
        } else {

            Thread getListThread =
                    new Thread(
                            new Runnable(){
                                public void run() {
                                    // Holding the activity's monitor serializes fetches started by
                                    // getList, each of which clears and refills the shared
                                    // itemList.
                                    synchronized (parentActivity) {
                                        itemList.clear();

                                        AppRequest appRequest =
                                                new AppRequest(appInformation);

                                        List<NameValuePair> nameValueList =
                                                new ArrayList<NameValuePair>();

                                        nameValueList.add( new BasicNameValuePair( "minp", String.valueOf(minimumPoints) ) );
                                        nameValueList.add( new BasicNameValuePair( "cuid", appInformation.getEndUserId() ) );
                                        nameValueList.add( new BasicNameValuePair( "lcl", Locale.getDefault().toString() ) );

                                        String actionUrl = "";
                                        actionUrl = Const.getUrl("list");

                                        // listType 11 selects the daily list endpoint.
                                        if(listType == 11){
                                            actionUrl = Const.getUrl("listdaily");
                                        }

                                        PackageManager pm = parentActivity.getPackageManager();
                                        // The flag-0 list is the one populateList uses for the
                                        // installed check.
                                        List<ApplicationInfo> appList = pm.getInstalledApplications(0);
                                        List<ApplicationInfo> appListAbandon = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

                                        String errorMessage = null;
                                        try{
                                            String html = appRequest.post(actionUrl, nameValueList);

                                            // An empty reply parses no rows, so itemList stays
                                            // empty and the finally block leads to the "No items"
                                            // dialog.
                                            if(!"".equals(html)) {
                                                String[] strLine = html.split("\n");
                                                for(int i=0;i<strLine.length;i++) {
                                                    // Stops parsing once the activity is finishing; rows
                                                    // parsed so far stay in itemList.
                                                    if(parentActivity.isFinishing())
                                                        break;
                                                    String[] str = null;

                                                    if(strLine[i] != null) {
                                                        str = strLine[i].split("\t");

                                                        DaoApp tmpObj = new DaoApp();

                                                        // Rows with fewer than 8 columns are skipped; a
                                                        // blank line splits into a single empty column and
                                                        // is ignored.
                                                        if(str!=null && str.length >= 8) {
                                                            populateList(tmpObj, str, appList, appListAbandon);
                                                        }
                                                    }
                                                }
                                            }
                                        }catch (ConnectionPoolTimeoutException e){
                                            // Every catch records the exception message. If that
                                            // message is null, the finally block treats the run as
                                            // error-free and picks the "No items" text instead.
                                            errorMessage = e.getMessage();
                                            e.printStackTrace();
                                        }catch (ConnectTimeoutException e){
                                            errorMessage = e.getMessage();
                                            e.printStackTrace();
                                        }catch (InterruptedIOException e){
                                            errorMessage = e.getMessage();
                                            e.printStackTrace();
                                        }catch (IOException e){
                                            errorMessage = e.getMessage();
                                            e.printStackTrace();
                                        }catch (Exception e) {
                                            errorMessage = e.getMessage();
                                            e.printStackTrace();
                                        }finally{
                                            // A ListUpdater is always posted. Its dialog appears
                                            // only when itemList is empty, so a failure after some
                                            // rows were parsed shows those rows with no error
                                            // dialog.
                                            String errorTitle;
                                            if (errorMessage != null) {
                                                errorTitle = "ERROR";
                                            } else {
                                                errorMessage = "No items for you now. Retry later!";
                                                errorTitle = "Oops!";
                                            }

                                            parentActivity.runOnUiThread(new ListUpdater(AppArrayAdapter.this, errorMessage, errorTitle));
                                        }
                                    }
                                }
                            });
            getListThread.run();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused; otherwise a new row is inflated without a parent.
        View row = convertView;

        DaoApp obj = getItem(position);
        if (row == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try{
                row = layoutInflater.inflate( Const.getProperLayoutId("cyvenor_row"), null);
            } catch (Exception e) {
                e.printStackTrace();
                // If the row layout can't be inflated, null is returned for this position.
                return null;
            }
        }
        // The DaoApp writes its own fields into the row's views.
        if(obj != null) {
            obj.setRowViewData(row);
        }
        return row;
    }
}
