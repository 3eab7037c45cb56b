/*
 * Drives the Bluetooth pairing lobby, where buttons start either a host sequence or a join
 * sequence and update() advances it one step per call through the hostState or joinState counter.
 * Both sequences start BluetoothManager and check the adapter and the bonded devices. Host then
 * starts listening, while join shows a device list dialog and connects to the chosen entry.
 * ensureBoard() then polls the manager state until a connection is made, the wait fails or 60
 * seconds pass, and reports the result through MainActivity's message fields and dialog requests.
 * HOST and JOIN start a sequence only when both counters are negative, so only one runs at a time.
 */
package com.renbefen.ent.bbreakers.scene;

import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;

import app.bluetooth.BluetoothManager;
import game.util.AppUtils;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

/**
 * 接続画面
 *
 */
public final class BluetoothLobbyScene extends BaseScene {

    /**
     * メニューダイアログ
     */
    private DialogWindow menu;

    /**
     * ホストの時
     */
    int hostState = -1;
    /**
     * 開始時間
     */
    private long startTime;
    /**
     * ジョインの時
     */
    int joinState = -1;
    /**
     * ダイアログ
     */
    boolean dialogOpen = false;
    /**
     * レイアウトローダー
     */
    LayoutLoader uiLoader = new LayoutLoader();

    /**
     * コンストラクタ
     */
    protected BluetoothLobbyScene() {
    }

    /**
     * エラー：Bluetooth OFF
     */
    private static void releaseResources() {
        // エラー
        MainActivity.getInstance().messageTitle = StringResources
                .getString(R.string.c_bluenull);
        MainActivity.getInstance().messageText = StringResources
                .getString(R.string.c_bluenull2);
        // Title and text are stored on the shared MainActivity fields before requestDialog(4) is
        // called, and the other two error helpers follow the same order; update() calls this one
        // when the adapter exists but is switched off.
        MainActivity.getInstance().requestDialog(4);
    }

    /**
     * エラー：Bluetooth使用不可
     */
    private static void showBluetoothDisabled() {
        // エラー: Bluetooth使用不可
        MainActivity.getInstance().messageTitle = StringResources
                .getString(R.string.c_bluenull);
        MainActivity.getInstance().messageText = StringResources
                .getString(R.string.c_bluenull3);
        // update() calls this when isAdapterAvailable() is false, before it checks whether the
        // adapter is enabled.
        MainActivity.getInstance().requestDialog(4);
    }

    /**
     * エラー：接続相手なし
     */
    private static void switchScene() {
        // エラー
        MainActivity.getInstance().messageTitle = StringResources
                .getString(R.string.c_nopear);
        MainActivity.getInstance().messageText = StringResources
                .getString(R.string.c_nopear2);
        // update() calls this at step 20 when getDeviceCount() returned zero or less, so there is
        // no bonded peer to host for or join.
        MainActivity.getInstance().requestDialog(4);

    }

    /**
     * Advances the active sequence by at most one step per call, and hostState wins because
     * joinState is looked at only while hostState is negative. Each successful step raises the
     * counter by ten and calls AppUtils.sleep(25). Each failure sets the counter back to -1 after
     * showing an error, and nothing more happens until HOST or JOIN is tapped again.
     */
    @Override
    public final void update() {
        if (hostState >= 0) {
            // ホスト

            if (hostState == 0) {
                // Step 0 only starts the manager, and all adapter checks wait for step 10 on the
                // next call.
                BluetoothManager.start();
                hostState = 10;
                AppUtils.sleep(25);
            } else if (hostState == 10) {
                // Bluetooth使用不可
                if (!BluetoothManager.instance.isAdapterAvailable()) {
                    hostState = -1;
                    showBluetoothDisabled();

                    // Bluetooth OFF
                } else if (!BluetoothManager.instance.isAdapterEnabled()) {
                    hostState = -1;
                    releaseResources();

                    // Bluetooth ON
                } else {
                    // Bonded devices are loaded here so that step 20 can read getDeviceCount() on
                    // the next call.
                    BluetoothManager.instance.loadBondedDevices();
                    hostState = 20;
                    AppUtils.sleep(25);
                }
            } else if (hostState == 20) {
                if (BluetoothManager.instance.getDeviceCount() <= 0) {
                    hostState = -1;
                    // エラー
                    switchScene();
                } else {
                    hostState = 30;
                    AppUtils.sleep(25);
                }

            } else if (hostState == 30) {
                try {
                    // The counter is set to -1 before any call that can throw, so an exception
                    // caught below leaves the host sequence stopped instead of repeating this step
                    // every frame.
                    hostState = -1;
                    // startTime marks the start of the 60 000 ms window that ensureBoard() checks
                    // while the host waits for a peer.
                    startTime = System.currentTimeMillis();
                    BluetoothManager.instance.startListening();
                    // The ConnectServer dialog stays up while waiting. Its dialog_cancel tag in
                    // a() fades it out and stops the manager.
                    menu.showMode(2);
                    menu.setTag("ConnectServer");
                    menu.titleLabel.a(StringResources
                            .getString(R.string.c_setverconnect));
                    menu.fadeIn();
                    hostState = 40;
                    AppUtils.sleep(25);
                } catch (Exception e) {
                }
            } else if (hostState == 40) {
                // Step 40 repeats on every call until ensureBoard() resets both counters.
                ensureBoard();
            }

        } else if (joinState >= 0) {

            // ジョイン
            if (joinState == 0) {
                BluetoothManager.start();
                joinState = 10;
                AppUtils.sleep(25);
            } else if (joinState == 10) {
                // Bluetooth使用不可
                if (!BluetoothManager.instance.isAdapterAvailable()) {
                    joinState = -1;
                    showBluetoothDisabled();
                    // Bluetooth OFF
                } else if (!BluetoothManager.instance.isAdapterEnabled()) {
                    joinState = -1;
                    releaseResources();
                    // Bluetooth ON
                } else {
                    BluetoothManager.instance.loadBondedDevices();
                    joinState = 20;
                    AppUtils.sleep(25);
                }
            } else if (joinState == 20) {
                if (BluetoothManager.instance.getDeviceCount() <= 0) {
                    joinState = -1;
                    // エラー
                    switchScene();
                } else {
                    joinState = 30;
                    AppUtils.sleep(25);
                }
            } else if (joinState == 30) {
                // One entry is built per bonded device as name, line break, address. Position n in
                // names is the same n passed to getDeviceName and getDeviceAddress.
                int count = BluetoothManager.instance.getDeviceCount();
                String[] names = new String[count];
                for (int n = 0; n < count; n++) {
                    names[n] = BluetoothManager.instance
                            .getDeviceName(n)
                            + "\n"
                            + BluetoothManager.instance.getDeviceAddress(
                            n);
                }
                // pendingRequest is reset to -1 before the list dialog is requested, so step 40
                // waits until a different value is stored there.
                MainActivity.getInstance().pendingRequest = -1;
                MainActivity.getInstance().connectionNames = names;
                MainActivity.getInstance().requestDialog(1);
                // For joining, the 60 000 ms window starts when the list is requested, so time
                // spent picking a device counts against it.
                startTime = System.currentTimeMillis();
                joinState = 40;
                AppUtils.sleep(25);
            } else if (joinState == 40) {
                try {
                    // -1 means no answer yet and the step repeats. A value of 0 or more is passed
                    // to connect() as the chosen position. Any other negative value ends the wait
                    // and leaves both sequences idle.
                    int select = MainActivity.getInstance().pendingRequest;
                    if (select != -1) {
                        // As in host step 30, the counter is cleared first, so an exception from
                        // connect() or the dialog calls leaves the join sequence stopped.
                        joinState = -1;
                        if (select >= 0) {
                            BluetoothManager.instance.connect(select);
                            menu.showMode(2);
                            menu.setTag("ConnectClient");
                            menu.titleLabel.a(StringResources
                                    .getString(R.string.c_clientconnect));
                            menu.fadeIn();
                            joinState = 50;
                            AppUtils.sleep(25);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (joinState == 50) {
                // Polls the same way as host step 40 until ensureBoard() resets the counters.
                ensureBoard();
            }
        }
    }

    /**
     * 接続待ちの状態を確認し、結果を表示する
     */
    private void ensureBoard() {
        // タイムアウト前で、状態 0, 1（接続待ち）以外なら結果を判定
        if (BluetoothManager.instance != null
                && System.currentTimeMillis() - startTime <= 60000L
                && BluetoothManager.instance.getState() != BluetoothManager.STATE_CONNECTING
                && BluetoothManager.instance.getState() != BluetoothManager.STATE_NONE) {
            // This is reached inside the 60 000 ms window and in a state other than the two
            // excluded ones. Only STATE_CONNECTED acts here, and any other such state falls
            // through so the next update() call checks again.
            if (BluetoothManager.instance.getState() == BluetoothManager.STATE_CONNECTED) {
                // Both counters return to -1 so update() stops calling this method before the
                // scene is replaced.
                hostState = joinState = -1;
                MainActivity.getInstance().messageTitle = StringResources
                        .getString(R.string.c_success);
                MainActivity.getInstance().messageText = StringResources
                        .getFormattedString(R.string.c_success2, BluetoothManager
                                .instance.getConnectedDeviceName());
                MainActivity.getInstance().requestDialog(4);
                MainActivity.getInstance().requestDialog(3);
                // ゲーム状態
                GameSettings.gamePaused = true;
                replaceScene(new MainMenuScene());
                menu.fadeOut();
            }
        } else {
            // Taken past the window (for example 60 001 ms after startTime), when no manager
            // instance exists, or in STATE_CONNECTING or STATE_NONE. Both sequences are reset and
            // the error message is requested.
            joinState = hostState = -1;
            MainActivity.getInstance().messageText = StringResources
                    .getString(R.string.c_error);
            MainActivity.getInstance().messageTitle = StringResources
                    .getString(R.string.c_titile);
            MainActivity.getInstance().requestDialog(4);
            MainActivity.getInstance().requestDialog(3);
            menu.fadeOut();
        }
    }

    /**
     * Dispatches taps by tag after the base handler. It does nothing while isBusy() is true, and
     * any exception is caught and dropped. Dialog tags are matched before the check on
     * menu.background.y(), so the dialog buttons still respond when that check blocks the scene
     * buttons.
     */
    @Override
    public final void a(Object button, String tag) {
        try {
            super.a(button, tag);
            if (isBusy()) {
                return;
            }
            if (tag.equals("dialog_yes")) {
                SoundManager.playSe(7);
            } else if (tag.equals("dialog_no")) {
                SoundManager.playSe(7);
            } else if (tag.equals("dialog_ok")) {
                SoundManager.playSe(7);
                menu.fadeOut();
            } else if (tag.equals("dialog_cancel")) {
                SoundManager.playSe(7);
                // Cancel also stops BluetoothManager, but hostState and joinState are left
                // unchanged here, so a waiting step 40 or 50 keeps calling ensureBoard().
                try {
                    menu.fadeOut();
                    dialogOpen = false;
                    BluetoothManager.stop();
                } catch (Exception e) {
                }
            } else {
                if (menu != null //
                        && menu.background.y()) {
                    return;
                }
                // BACK stops the manager and resets both counters before leaving, so no lobby step
                // keeps running.
                if (tag.equals("BACK")) {
                    SoundManager.playSe(7);
                    SoundManager.playSe(8);
                    BluetoothManager.stop();
                    joinState = hostState = -1;
                    replaceScene(new MainMenuScene());
                } else if (tag.equals("SETTING")) {
                    SoundManager.playSe(7);
                    // Opens the system Bluetooth settings screen, then calls AppUtils.sleep(16)
                    // and asks BluetoothManager for discoverability.
                    MainActivity.getInstance().startActivity(
                            new Intent(
                                    Settings.ACTION_BLUETOOTH_SETTINGS));
                    AppUtils.sleep(16);
                    BluetoothManager.requestDiscoverable();
                } else if (tag.equals("MANUAL")) {
                    SoundManager.playSe(7);
                    replaceScene(new ContainerLayer());
                } else if (tag.equals("HOST")) {
                    SoundManager.playSe(7);
                    // HOST and JOIN are ignored while either counter is 0 or more, which keeps the
                    // two sequences from overlapping.
                    if (hostState < 0 //
                            && joinState < 0) {
                        hostState = 0;
                    }
                } else if (tag.equals("JOIN")) {
                    SoundManager.playSe(7);
                    if (hostState < 0 //
                            && joinState < 0) {
                        joinState = 0;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each of the four touch callbacks calls its base method, passes the event's x and y through
     * org.cocos2d.j.c.b to org.cocos2d.f.b.a().a, and returns true.
     */
    @Override
    public final boolean a(MotionEvent event) {
        super.a(event);
        org.cocos2d.f.b.a().a(
                org.cocos2d.j.c.b(event.getX(), event.getY()));
        return true;
    }

    @Override
    public final boolean b(MotionEvent event) {
        super.b(event);
        org.cocos2d.f.b.a().a(
                org.cocos2d.j.c.b(event.getX(), event.getY()));
        return true;
    }

    @Override
    public final boolean c(MotionEvent event) {
        super.c(event);
        org.cocos2d.f.b.a().a(
                org.cocos2d.j.c.b(event.getX(), event.getY()));
        return true;
    }

    @Override
    public final boolean d(MotionEvent event) {
        super.d(event);
        org.cocos2d.f.b.a().a(
                org.cocos2d.j.c.b(event.getX(), event.getY()));
        return true;
    }

    /**
     * Loads the layout and places labels on the layout entries named xxdcuivx, SETTING, HOST and
     * JOIN. The last three are also tags that a() handles.
     */
    @Override
    public final void initialize() {
        Tracker.logFormatted("%s", "SceneCoop");
        showStart();
        // 画像
        uiLoader.load(this, "通信.csv", "ui");

        // 操作説明
        org.cocos2d.f.c label = org.cocos2d.f.c.a(StringResources
                .getString(R.string.c_manual), org.cocos2d.j.e.a(380, 202),
                org.cocos2d.f.e.LEFT, "", 20);
        uiLoader.addChildCentered("xxdcuivx", label);
        label.c(70, -30);

        // 設定
        label = org.cocos2d.f.c.a(
                StringResources.getString(R.string.c_setting),
                org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 14);
        uiLoader.addChildCentered("SETTING", label);
        label.c(0, -40);

        // ホスト
        label = org.cocos2d.f.c.a(StringResources.getString(R.string.c_host),
                org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 14);
        uiLoader.addChildCentered("HOST", label);
        label.c(0, -40);

        // ジョイン
        label = org.cocos2d.f.c.a(StringResources.getString(R.string.c_join),
                org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 14);
        uiLoader.addChildCentered("JOIN", label);
        label.c(0, -40);

        SoundManager.playRandomVoice(4, 5);

        // menu is created here and opened at once with mode 0. update() steps 30, 40 and 50 and
        // most branches of a() use it, so this must run before any of them.
        menu = new DialogWindow(this);
        a(menu.background, 3);
        menu.showMode(0);
        menu.titleLabel.a(StringResources
                .getString(R.string.c_equip));
        menu.fadeIn();
    }
}
