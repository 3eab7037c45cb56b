package net.cyvenor.sdk;

import net.cyvenor.util.MessageDialog;

/**
 * Main objective of this class is to update ArrayAdapter.
 *
 */
class ListUpdater implements Runnable {

    /** Object of AppArrayAdapter */
    private final AppArrayAdapter adapter;

    /** Dialog message */
    private final String dlgMessage;

    /** Dialog title */
    private final String dlgTitle;

    /**
     * constructor
     *
     * @param adapter   Object of AppArrayAdapter
     * @param dlgMessage   Dialog message
     * @param dlgTitle   Dialog title
     */
    ListUpdater(AppArrayAdapter adapter, String dlgMessage, String dlgTitle) {
        this.adapter = adapter;

        this.dlgMessage = dlgMessage;
        this.dlgTitle = dlgTitle;
    }

    @Override
    public void run() {
        //update list.
        MLog.d("load list finished.");
        // Nothing is updated once the activity is finishing.
        if(!adapter.parentActivity.isFinishing()) {
            // The adapter is emptied first, then refilled from itemList.
            adapter.removeAllFromArrayAdapterList();

            // With no items the old rows are cleared and the dialog is shown. The adapter is set
            // on the list only when there are items.
            if(adapter.itemList.size() == 0){
                adapter.notifyDataSetChanged();
                MessageDialog message = new MessageDialog(adapter.parentActivity, dlgMessage, dlgTitle);
                message.show();
            }else{
                adapter.addAllToArrayAdapterList(adapter.itemList);
                adapter.parentActivity.setListAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
