/*
 * Plays both sides of a Bluetooth game in one JVM: the game runs as one phone and the test acts as
 * the other through Robolectric's shadow adapter, device and sockets. setUp enables the adapter
 * with one bonded phone named Peer. lobby walks to the lobby; host then connects the test to the
 * game's listening socket, or a join test takes the socket the game opened. attach ties peer and
 * heard to that socket. say sends the test's records, and frames(int) runs frames while collecting
 * what the game sent into said. tearDown closes the stream and clears the manager, the command
 * queue and AcceptThread's static socket before the next test.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import app.bluetooth.BluetoothManager;
import app.bluetooth.CommandQueue;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.cocos2d.f.Probe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Two players over Bluetooth. Only one game runs in the JVM, so the test is the other phone:
 * it speaks the 4-byte key/value records over the shadow socket.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {

	private Game game;
	private BluetoothAdapter adapter;
	private BluetoothDevice phone;
	/**
	 * What the test phone writes; set by attach, and null in tests that never connect, which
	 * tearDown checks.
	 */
	private DataOutputStream peer;
	/**
	 * The game's outgoing bytes, read only in frames(int).
	 */
	private DataInputStream heard;
	/**
	 * The game's records as "key=value" text; a record with key 9375 and value 0 is stored as
	 * "9375=0".
	 */
	private final List<String> said = new ArrayList<String>();

	@Before
	public void setUp() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		phone = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(phone).setName("Peer");
		// One bonded device, so JOIN's list has a single row built from its name and address.
		shadowOf(adapter).setBondedDevices(Collections.singleton(phone));
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null) {
			peer.close();
		}
		// AcceptThread keeps its server socket in a static field; host() waits for it to be
		// non-null, so a socket left by an earlier test would be picked up by mistake.
		BluetoothManager.shutdown(false);
		CommandQueue.clear();
		field(Class.forName("app.bluetooth.AcceptThread"), "serverSocket").set(null, null);
	}

	@Test
	public void hostAndPeerAgreeOnAStageAndPlayOneBattle() throws Throwable {
		lobby();
		host();
		// Once connected, the game is paused and the success dialog names the peer.
		assertTrue(GameSettings.gamePaused);
		assertEquals(text(R.string.c_success2).replace("%1$s", "Peer"), shadowOf(game.dialog()).getMessage());

		// Both phones send their progress and equipment; the host then chooses the stage.
		loaded(0);
		say(31128, 0);
		say(12656, 110);
		say(21142, 42);
		// OK closes the notice so the stage button can be tapped.
		game.tap("dialog_ok");
		game.frames(15);
		game.tap("stage_1_1");
		frames(2);
		// Picking stage 1-1 makes the game send 9375 with index 0; the peer's 5279=1 reply then
		// lets the battle start.
		assertTrue(said.toString(), said.contains("9375=0"));
		say(5279, 1);

		final EffectLayer battle = until(EffectLayer.class);
		assertEquals(0, battle.story.chapterNo);
		assertNotNull(battle.story.nameMover);
		say(29087, 1);
		// The story reaches mode 4 yet storyIndex stays at 1 for 30 frames, until the peer sends
		// 10692=1.
		frames(() -> battle.story.storyMode == 4);
		frames(30);
		assertEquals("held at the countdown until the peer is ready", 1, battle.story.storyIndex);
		say(10692, 1);
		frames(() -> battle.story.storyMode == 5);
		// After the peer sends 8052 with 600, the local autoCount catches up to at least 600.
		say(8052, 600);
		frames(() -> battle.story.autoCount >= 600);

		// The peer's 4369=1 ends the battle and returns the game to the lobby, unpaused, with the
		// result dialog's title.
		say(4369, 1);
		glFrames(BluetoothLobbyScene.class);
		assertFalse(GameSettings.gamePaused);
		assertEquals(text(R.string.c_ybnknkhh), shadowOf(game.dialog()).getTitle());
	}

	@Test
	public void joinListsPairedPhonesAndPlaysTheStageTheHostChose() throws Throwable {
		lobby();
		// This save's progress slots are set to 2 and 1 before joining; the peer then reports 1,
		// and maxStageIndex takes the lower value.
		SaveManager.saveData[151] = 2;
		SaveManager.saveData[150] = 1;
		game.tap("JOIN");
		final ListView list = (ListView) shadowOf(game.dialog()).getView();
		assertEquals("Peer\n00:11:22:33:44:55", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		glFrames(StageSelectScene.class);
		assertEquals(BluetoothManager.CLIENT, BluetoothManager.instance.getConnectState());
		// The game's own socket sits in the manager's connectedThread; the test attaches to it to
		// act as the host.
		final Object link = field(BluetoothManager.class, "connectedThread").get(BluetoothManager.instance);
		attach((BluetoothSocket) field(link.getClass(), "socket").get(link));

		loaded(1);
		assertEquals("the lower progress of the two", 1, field(StageSelectScene.class, "maxStageIndex").get(null));
		assertTrue(Probe.texts().contains(text(R.string.c_selectwait)));
		// The host's choice of index 1 is answered with 5279=1, and the battle opens chapter 1.
		say(9375, 1);
		frames(() -> said.contains("5279=1"));
		assertEquals(1, until(EffectLayer.class).story.chapterNo);
	}

	@Test
	public void joinThatCannotConnectShowsTheErrorAtOnce() throws Throwable {
		final BluetoothLobbyScene lobby = lobby();
		// The shadow phone hands out one socket; closed, it fails to connect.
		phone.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
		game.tap("JOIN");
		((ListView) shadowOf(game.dialog()).getView()).performItemClick(null, 0, 0);
		// joinState -1 marks the failed connect, and it must arrive within 300 engine frames.
		for (int i = 0; lobby.joinState != -1; i++) {
			assertTrue("still waiting", i < 300);
			game.glFrames(1);
		}
		assertEquals(text(R.string.c_error), shadowOf(game.dialog()).getMessage());
	}

	@Test
	public void peerLeavingTheMainMenuEndsTheSession() throws Throwable {
		lobby();
		host();
		loaded(0);
		// said is cleared so only the game's replies to the peer's 4369=1 are compared: three
		// 4369=1 records, then the manager is gone and the game is unpaused.
		said.clear();
		say(4369, 1);
		glFrames(BluetoothLobbyScene.class);
		frames(1);
		assertEquals(text(R.string.c_plercscg), shadowOf(game.dialog()).getMessage());
		assertNull(BluetoothManager.instance);
		assertFalse(GameSettings.gamePaused);
		assertEquals("own stop codes", "[4369=1, 4369=1, 4369=1]", said.toString());
	}

	@Test
	public void hostNeedsBluetoothOnAndAPairedPhoneAndWaitsOneMinute() throws Throwable {
		// With the adapter off, HOST asks the system to enable it and shows its notice; BACK
		// leaves no manager behind.
		shadowOf(adapter).setEnabled(false);
		lobby();
		game.tap("HOST");
		game.glFrames(3);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(game.activity).getNextStartedActivity().getAction());
		assertEquals(text(R.string.c_bluenull2), shadowOf(game.dialog()).getMessage());
		game.tap("BACK");
		assertNull(BluetoothManager.instance);

		shadowOf(adapter).setEnabled(true);
		// With Bluetooth on but no bonded phones, HOST only shows the no-pairing message.
		shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		game.waitFor(StageSelectScene.class, 200);
		game.tap("multi");
		game.waitFor(BluetoothLobbyScene.class, 200);
		game.tap("dialog_ok");
		game.frames(15);
		game.tap("HOST");
		game.glFrames(3);
		assertEquals(text(R.string.c_nopear2), shadowOf(game.dialog()).getMessage());

		shadowOf(adapter).setBondedDevices(Collections.singleton(phone));
		final BluetoothLobbyScene again = (BluetoothLobbyScene) Probe.layer();
		game.tap("HOST");
		// hostState 40 is the wait for a connection; moving startTime a minute and one millisecond
		// earlier lets the next frame treat the wait as over, setting -1 and showing the error.
		frames(() -> again.hostState == 40);
		final Field start = field(BluetoothLobbyScene.class, "startTime");
		start.setLong(again, start.getLong(again) - 60001L);
		game.glFrames(1);
		assertEquals(-1, again.hostState);
		assertEquals(text(R.string.c_error), shadowOf(game.dialog()).getMessage());
	}

	@Test
	public void lobbySettingAndManualPages() throws Throwable {
		lobby();
		game.tap("SETTING");
		final Intent visible = shadowOf(game.activity).getNextStartedActivity();
		// SETTING starts two activities in order: a request to be discoverable for 300 seconds,
		// then the Bluetooth settings screen.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, visible.getAction());
		assertEquals(300, visible.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(game.activity).getNextStartedActivity().getAction());

		game.tap("MANUAL");
		game.waitFor(BluetoothDescriptionScene.class, 200);
		// The manual has three pages; BACK goes back one page, and NEXT on the last page returns
		// to the lobby.
		game.tap("NEXT");
		game.tap("NEXT");
		assertTrue(Probe.texts().contains("3 / 3"));
		game.tap("BACK");
		assertTrue(Probe.texts().contains("2 / 3"));
		game.tap("NEXT");
		game.tap("NEXT");
		game.waitFor(BluetoothLobbyScene.class, 200);
		game.tap("dialog_ok");
		game.frames(15);
		game.tap("BACK");
		game.waitFor(StageSelectScene.class, 200);
	}

	/** From the start through the main menu's multi to the lobby, with its notice closed. */
	private BluetoothLobbyScene lobby() {
		game = Game.startPastTutorial();
		// Copies slots 151 and 150 into 153 and 152, which, as StoryBeforeStageTest shows, marks
		// the newest stage's story as seen, so a chosen stage goes straight to battle.
		SaveManager.saveData[153] = SaveManager.saveData[151];
		SaveManager.saveData[152] = SaveManager.saveData[150];
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);
		game.tap("multi");
		final BluetoothLobbyScene lobby = game.waitFor(BluetoothLobbyScene.class, 200);
		game.tap("dialog_ok");
		game.frames(15);
		return lobby;
	}

	/** HOST, then the other phone connects to the listening socket. */
	private void host() throws Throwable {
		game.tap("HOST");
		final Field listening = field(Class.forName("app.bluetooth.AcceptThread"), "serverSocket");
		// HOST opens the listening socket on another thread; frames pass until the static field
		// holds it.
		frames(() -> listening.get(null) != null);
		final ShadowBluetoothServerSocket server = Shadow.extract((BluetoothServerSocket) listening.get(null));
		// The shadow server socket returns the socket for the connecting phone, which becomes the
		// test's end of the link.
		attach(server.deviceConnected(phone));
		glFrames(StageSelectScene.class);
	}

	private void attach(BluetoothSocket socket) {
		final ShadowBluetoothSocket shadow = Shadow.extract(socket);
		peer = new DataOutputStream(shadow.getInputStreamFeeder());
		heard = new DataInputStream(shadow.getOutputStreamSink());
	}

	/** The other phone sends one record. */
	private void say(int key, int value) throws Exception {
		// Each record is two big-endian shorts: the key, then the value.
		peer.writeShort(key);
		peer.writeShort(value);
		peer.flush();
		// The pause gives the record time to reach the game before the next frames run.
		Thread.sleep(50);
	}

	/** Lets frames pass, noting what the game sends (and keeping the pipe from filling up). */
	private void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			game.frames(1);
			// Only whole four-byte records are read; a partial record stays until a later frame.
			while (heard != null && heard.available() >= 4) {
				said.add(heard.readShort() + "=" + heard.readShort());
			}
		}
	}

	/** The other phone sends its progress every frame, as its own main menu does, until ours is built. */
	private void loaded(int progress) throws Exception {
		final Field loaded = field(StageSelectScene.class, "loaded");
		// The progress record is resent every frame until StageSelectScene's loaded flag is true
		// on the current layer.
		frames(() -> {
			say(149, progress);
			return loaded.getBoolean(Probe.layer());
		});
	}

	private <T> T until(Class<T> screen) throws Exception {
		frames(() -> screen.isInstance(Probe.layer()));
		return screen.cast(Probe.layer());
	}

	/** Frames pass until the condition holds. */
	private void frames(Callable<Boolean> done) throws Exception {
		// Fails after 900 frames without the condition holding.
		for (int i = 0; !done.call(); i++) {
			assertTrue("no progress", i < 900);
			frames(1);
		}
	}

	/** Frames pass with the engine on a thread of its own (dialogs show) until the screen is shown. */
	private void glFrames(Class<?> screen) throws Throwable {
		// Unlike frames(int), this does not read heard; it fails after 300 engine frames.
		for (int i = 0; !screen.isInstance(Probe.layer()); i++) {
			assertTrue("no " + screen.getSimpleName(), i < 300);
			game.glFrames(1);
		}
	}

	private String text(int id) {
		return game.activity.getString(id);
	}

	/**
	 * Opens private fields by reflection; for static ones the tests call get and set with a null
	 * object.
	 */
	private static Field field(Class<?> type, String name) throws Exception {
		final Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
