/*
 * Hosts a promotion layout in a title-less activity and configures it before showing it. Settings
 * come from three sources in a fixed order. The manifest metadata flag decides whether built-in
 * site key, site id and media id are applied. The environment string chooses between the sandbox
 * values and the other values. Intent extras then add campaign, identifier and item details. If
 * the layout reports that it opens in a browser, no content view is set and the activity finishes
 * right after show(). The back key goes to the layout first.
 */
package jp.talveren.reward.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import jp.talveren.reward.compress.Logger;

public class GreeRewardPromotionActivityForGree extends Activity
{

    private GreeRewardPromotionLayout promotionView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this has to run before
        // setContentView further down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent()
                .getExtras();
        promotionView = new GreeRewardPromotionLayout(this);

        // Stays true unless the metadata flag reads true, so a lookup failure also leads to the
        // built-in site values being applied.
        boolean isFirst = true;
        try
        {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null)
            {
                // Missing metadata is sent to the same catch as an unknown package, where it is
                // only logged.
                throw new PackageManager.NameNotFoundException();
            }
            if (Logger.getMetaDataBoolean(appInfo, "IS_FIRST"))
            {
                isFirst = false;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.logError("GreeRewardPromotionActivityForGree", "init", e);
        }

        if (isFirst)
        {
            // The string literal is the receiver, so a null environment is safe here and falls
            // through to the non-sandbox values.
            if ("sandbox".equals(Logger.getEnvironment()))
            {
                promotionView.setSiteKey("YOUR_SANDBOX_SITE_KEY");
                promotionView.setSiteId("YOUR_SANDBOX_SITE_ID");
                promotionView.setMediaId(52);
            }
            else
            {
                promotionView.setSiteKey("YOUR_SITE_KEY");
                promotionView.setSiteId("YOUR_SITE_ID");
                promotionView.setMediaId(193);
            }
        }

        if (extras != null)
        {
            // A missing key and an explicit 0 both read as 0, so either one means no campaign.
            // CLICK_CAMPAIGN is only read when a campaign id is set.
            if (extras.getInt("CAMPAIGN_ID", 0) != 0)
            {
                promotionView.setCampaignId(extras.getInt("CAMPAIGN_ID"));

                if (extras.getBoolean("CLICK_CAMPAIGN", false))
                {
                    promotionView.setOpenInBrowser(extras.getBoolean("CLICK_CAMPAIGN"));
                }
            }

            if (extras.getString("IDENTIFIER") != null)
            {
                promotionView.setIdentifier(extras.getString("IDENTIFIER"));
            }

            // Price, name and image are applied only when an item identifier is present. A price
            // of 0 is skipped, just like a missing one.
            if (extras.getString("ITEM_IDENTIFIER") != null)
            {
                promotionView.setItemIdentifier(extras.getString("ITEM_IDENTIFIER"));
                if(extras.getInt("ITEM_PRICE", 0) != 0)
                    promotionView.setItemPrice(extras.getInt("ITEM_PRICE"));
                if(extras.getString("ITEM_NAME") != null)
                    promotionView.setItemName(extras.getString("ITEM_NAME"));
                if(extras.getString("ITEM_IMAGE") != null)
                    promotionView.setItemImage(extras.getString("ITEM_IMAGE"));
            }
        }

        // In browser mode the layout is never attached, but show() still runs before finish().
        if (!promotionView.isOpenInBrowser())
        {
            promotionView.setOrientation(LinearLayout.VERTICAL);
            setContentView(promotionView);
        }

        promotionView.show();

        if (promotionView.isOpenInBrowser())
        {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // When the layout does not consume the back key, the default Activity handling
                // runs.
                if (!promotionView.onKeyDown(keyCode, event))
                {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
