/*
 * Background job started by the title screen's CHECK button: downloads a bonus count for the
 * scene's inviteId, stores it on the scene, then flags checkDone so the scene's update can act on
 * it.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.MainActivity;

import game.util.AppUtils;
import game.util.Downloader;

final class InviteCheckTask implements Runnable {
	@Override
	public void run() {
		Downloader d;
		try {
			AppUtils.sleep(25);
			d = new Downloader();
			byte[] data = d.download("http://invite-server.example/b-breakers/invite/check.php?" +
										"inviteid=" + owner.inviteId);
			String content = new String(data, "UTF-8");
			owner.bonus = AppUtils.parseIntOrZero(content);
			AppUtils.sleep(25);
		} catch (Exception e) {
		}
		// Reached even when the download or parse throws, so the scene still gets checkDone and
		// bonus keeps its earlier value.
		MainActivity.getInstance().requestDialog(3);
		owner.checkDone = true;
	}
	InviteCheckTask(TitleScene s) {
		this.owner = s;
	}
	
	final TitleScene owner;
}
