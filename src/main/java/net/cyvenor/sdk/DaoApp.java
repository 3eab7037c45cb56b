/*
 * Holds one offer-wall app, filled field by field through its setters, and binds it either to a
 * list row or to the detail screen. Views are found by name through Const, so the layouts only
 * need matching resource names. Both binding paths share the name, point, summary and price views.
 * Images load on background threads, and each ImageView's tag holds the URL it last asked for, so
 * a late result for a recycled view is dropped.
 */
package net.cyvenor.sdk;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

/**
 * One app of the offer wall, from a list row or from the detail. Strings are never null.
 */
public class DaoApp implements Serializable {
	/**
	 * A fixed id keeps the serialized form readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * String fields start as "", so the length checks in getJumpUrl and the text views work for
	 * fields that no setter has written.
	 */
	private String appId = "";
	private int appNo;
	private String campaignId = "";
	private String appName = "";
	private String price = "";
	private String img = "";
	private String icon = "";
	private String summary = "";
	private String outcomeCondition = "";
	private String intro = "";
	private String socialMsg = "";
	private String limitTime = "";
	private String remainSec = "";
	private String catchCopy = "";
	private String packageName = "";
	private int point;
	private String androidUrl = "";
	private String appVersion = "";
	private int displayOrder;
	private String iphoneUrl = "";
	private String rewardCurrency = "";
	private String rewardNotify = "";
	private int rewardPoint;
	private int rewardRate;
	private String rewardSkin = "";
	private int dlcount;
	private int appType;
	private int sdkFlag;
	private int maxcount;
	private String dlurl = "";

	public DaoApp() {
	}

	/**
	 * The URL to open for getting the app: the Android URL, else the download URL, else null.
	 */
	public String getJumpUrl() {
		String url = (androidUrl.length() > 0) ? androidUrl : dlurl;
		return (url.length() > 0) ? url : null;
	}

	/**
	 * Fills one cyvenor_row with this app. The icon is loaded in the background.
	 */
	public void setRowViewData(View row) {
		setCommonViewData(row);
		// In a row the icon has its own progress view, which is hidden once the load ends.
		loadImage(row, "cyvenor_app_icon", icon, "cyvenor_app_list_progress");
	}

	/**
	 * Fills the cyvenor_detail screen with this app. The images are loaded in the background.
	 */
	public void setViewData(AppDetailActivity activity) {
		// The window's decor view serves as the root, so the detail screen uses the same
		// findViewById lookups as a row.
		View root = activity.getWindow().getDecorView();
		setCommonViewData(root);
		((TextView) root.findViewById(Const.getProperId("cyvenor_intro"))).setText(intro);
		((TextView) root.findViewById(Const.getProperId("cyvenor_outcome_condition"))).setText(outcomeCondition);
		boolean installed = true;
		try {
			// Throws NameNotFoundException when no package of that name is installed, which
			// selects the "go to market" label.
			activity.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		Button button = (Button) root.findViewById(Const.getProperId("cyvenor_download_button"));
		button.setText(Const.getProperStringId(installed ? "cyvenorLabelInstalled" : "cyvenorLabelGoMarket"));
		// The detail icon has no progress view, so loadImage gets null and skips the spinner.
		loadImage(root, "cyvenor_app_icon", icon, null);
		// Only the detail screen shows img; rows show just the icon.
		loadImage(root, "cyvenor_detail_main_image", img, "cyvenor_app_detail_progress");
	}

	/**
	 * Sets the views that row and detail share. A price of "0" or "" is free.
	 */
	private void setCommonViewData(View root) {
		// Only an exact "0" or "" counts as free. For example, "0.0" or "100" is shown as a price,
		// with the currency label visible.
		boolean free = "0".equalsIgnoreCase(price) || "".equalsIgnoreCase(price);
		((TextView) root.findViewById(Const.getProperId("cyvenor_app_name"))).setText(appName);
		((TextView) root.findViewById(Const.getProperId("cyvenor_point"))).setText(String.valueOf(point));
		((TextView) root.findViewById(Const.getProperId("cyvenor_currency"))).setText(rewardCurrency);
		((TextView) root.findViewById(Const.getProperId("cyvenor_summary"))).setText(summary);
		TextView priceView = (TextView) root.findViewById(Const.getProperId("cyvenor_real_price"));
		if (free) {
			priceView.setText(Const.getProperStringId("cyvenorLabelAppFree"));
		} else {
			priceView.setText(price);
		}
		TextView currencyView = (TextView) root.findViewById(Const.getProperId("cyvenor_real_currency"));
		currencyView.setText(Const.getProperStringId("cyvenorLabelRealCurrency"));
		// The real-currency label only makes sense next to a price, so it is gone for free apps.
		currencyView.setVisibility(free ? View.GONE : View.VISIBLE);
		((ImageView) root.findViewById(Const.getProperId("cyvenor_app_price_label"))).setImageResource(Const.getProperDrawableId(free ? "m_free" : "m_paid"));
	}

	/**
	 * Loads the image at url into the ImageView off the UI thread, with the progress view shown
	 * meanwhile. A recycled view keeps only the image it last asked for.
	 */
	private static void loadImage(View root, String imageName, final String url, String progressName) {
		final ImageView image = (ImageView) root.findViewById(Const.getProperId(imageName));
		final View progress = (progressName == null) ? null : root.findViewById(Const.getProperId(progressName));
		// The tag is set before the thread starts, so the later UI-thread check compares against
		// the newest request for this view.
		image.setTag(url);
		// Clears any bitmap from an earlier bind, so a recycled row shows no previous app's image
		// while loading.
		image.setImageDrawable(null);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					URLConnection connection = new URL(url).openConnection();
					// Connect times out after 10 s and reads after 30 s. Any failure, including an
					// empty or malformed URL, is only logged and leaves bitmap null.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(30000);
					InputStream in = connection.getInputStream();
					try {
						// Returns null when the bytes are not a decodable image. The UI step then
						// leaves the view empty.
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// Closes the stream even when decoding throws.
						in.close();
					}
				} catch (Exception e) {
					MLog.d("DaoApp", "image " + url + " " + e);
				}
				final Bitmap loaded = bitmap;
				// Views may only be changed on the UI thread, so the result is posted to the
				// view's queue.
				image.post(new Runnable() {
					public void run() {
						// If the view was rebound, for example from URL A to URL B, A's result
						// finds tag B and changes nothing, leaving B's load to hide the spinner.
						if (url.equals(image.getTag())) {
							if (loaded != null) {
								image.setImageBitmap(loaded);
							}
							// The spinner is hidden even when the load failed, so it never spins
							// forever.
							if (progress != null) {
								progress.setVisibility(View.GONE);
							}
						}
					}
				});
			}
		}.start();
	}

	public String getAppId() {
		return appId;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPrice() {
		return price;
	}

	public int getSdkFlag() {
		return sdkFlag;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppNo(int appNo) {
		this.appNo = appNo;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * setCommonViewData treats "" and "0" as free and shows any other text as the price.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Shown in cyvenor_app_icon in both a row and the detail screen.
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setOutcomeCondition(String outcomeCondition) {
		this.outcomeCondition = outcomeCondition;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setSocialMsg(String socialMsg) {
		this.socialMsg = socialMsg;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	public void setRemainSec(String remainSec) {
		this.remainSec = remainSec;
	}

	public void setCatchCopy(String catchCopy) {
		this.catchCopy = catchCopy;
	}

	/**
	 * The detail screen checks this name to choose between the installed and go-to-market labels.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Displayed as text in cyvenor_point, next to rewardCurrency.
	 */
	public void setPoint(int point) {
		this.point = point;
	}

	/**
	 * getJumpUrl prefers this URL whenever it is non-empty.
	 */
	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setIphoneUrl(String iphoneUrl) {
		this.iphoneUrl = iphoneUrl;
	}

	public void setRewardCurrency(String rewardCurrency) {
		this.rewardCurrency = rewardCurrency;
	}

	public void setRewardNotify(String rewardNotify) {
		this.rewardNotify = rewardNotify;
	}

	public void setRewardPoint(int rewardPoint) {
		this.rewardPoint = rewardPoint;
	}

	public void setRewardRate(int rewardRate) {
		this.rewardRate = rewardRate;
	}

	public void setRewardSkin(String rewardSkin) {
		this.rewardSkin = rewardSkin;
	}

	public void setDlcount(int dlcount) {
		this.dlcount = dlcount;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public void setSdkFlag(int sdkFlag) {
		this.sdkFlag = sdkFlag;
	}

	public void setMaxcount(int maxcount) {
		this.maxcount = maxcount;
	}

	/**
	 * getJumpUrl uses this URL only when androidUrl is "".
	 */
	public void setDlurl(String dlurl) {
		this.dlurl = dlurl;
	}
}
