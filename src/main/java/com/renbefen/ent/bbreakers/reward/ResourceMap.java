/*
 * Raw HashMap from string names to the app's generated R ints for layouts, view ids, strings and
 * drawables. The constructor fills it completely. RewardResources builds a new instance on each
 * call and passes it to CyvenorFactory.setResouces. Every key is put once, so no put overwrites an
 * earlier one.
 */
package com.renbefen.ent.bbreakers.reward;

import com.renbefen.ent.bbreakers.R;

import java.util.HashMap;

final class ResourceMap
  extends HashMap
{
  ResourceMap()
  {
    // Layout resources: the row, detail and wall screens.
    put("cyvenor_row", Integer.valueOf(R.layout.cyvenor_row));
    put("cyvenor_detail", Integer.valueOf(R.layout.cyvenor_detail));
    put("cyvenor_wall", Integer.valueOf(R.layout.cyvenor_wall));
    // View ids start here; most keys are the same as the id name they map to.
    put("cyvenor_app_title", Integer.valueOf(R.id.cyvenor_app_title));
    put("cyvenor_wall_list", Integer.valueOf(R.id.cyvenor_wall_list));
    
    put("cyvenor_app_name", Integer.valueOf(R.id.cyvenor_app_name));
    // This key and cyvenor_real_price share one view id, as do cyvenor_app_currency and
    // cyvenor_real_currency.
    put("cyvenor_app_price", Integer.valueOf(R.id.cyvenor_real_price));
    put("cyvenor_real_currency", Integer.valueOf(R.id.cyvenor_real_currency));
    
    put("cyvenor_point", Integer.valueOf(R.id.cyvenor_point));
    put("cyvenor_currency", Integer.valueOf(R.id.cyvenor_currency));
    put("cyvenor_summary", Integer.valueOf(R.id.cyvenor_summary));
    put("cyvenor_intro", Integer.valueOf(R.id.cyvenor_intro));
    put("cyvenor_app_list_progress", Integer.valueOf(R.id.cyvenor_app_list_progress));
    
    // Image and progress view ids.
    put("cyvenor_app_icon", Integer.valueOf(R.id.cyvenor_app_icon));
    put("cyvenor_detail_main_image", Integer.valueOf(R.id.cyvenor_detail_main_image));
    put("cyvenor_app_detail_progress", Integer.valueOf(R.id.cyvenor_app_detail_progress));
    
    // Ids for the download button, the outcome condition and the web view footer.
    put("cyvenor_download_button", Integer.valueOf(R.id.cyvenor_download_button));
    
    put("cyvenor_outcome_condition", Integer.valueOf(R.id.cyvenor_outcome_condition));
    put("cyvenorWebViewFooter", Integer.valueOf(R.id.cyvenorWebViewFooter));
    put("cyvenor_titlebar_inner", Integer.valueOf(R.id.cyvenor_titlebar_inner));
    
    put("cyvenor_real_price", Integer.valueOf(R.id.cyvenor_real_price));
    put("cyvenor_app_currency", Integer.valueOf(R.id.cyvenor_real_currency));
    put("cyvenor_app_price_label", Integer.valueOf(R.id.cyvenor_app_price_label));
    
    // String resources: labels and the messages for network and server errors.
    put("cyvenorLabelRealCurrency", Integer.valueOf(R.string.cyvenorLabelRealCurrency));
    put("cyvenorLabelGoMarket", Integer.valueOf(R.string.cyvenorLabelGoMarket));
    put("cyvenorLabelInstalled", Integer.valueOf(R.string.cyvenorLabelInstalled));
    put("cyvenorLabelAppFree", Integer.valueOf(R.string.cyvenorLabelAppFree));
    
    put("cyvenorLabelOptionConfirm", Integer.valueOf(R.string.cyvenorLabelOptionConfirm));
    put("cyvenorLabelOptionFinish", Integer.valueOf(R.string.cyvenorLabelOptionFinish));
    put("cyvenorMessageNetworkError", Integer.valueOf(R.string.cyvenorMessageNetworkError));
    put("cyvenorMessageServerError", Integer.valueOf(R.string.cyvenorMessageServerError));
    
    // Drawable resources.
    put("m_free", Integer.valueOf(R.drawable.m_free));
    put("m_paid", Integer.valueOf(R.drawable.m_paid));
  }
}
