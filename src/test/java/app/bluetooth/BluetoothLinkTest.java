/*
 * Tests the static receive queue keyed by short values, and the link thread that turns bytes
 * arriving on a Bluetooth socket into queue entries. Robolectric's shadow socket plays the peer:
 * its feeder supplies what the link reads, and its sink collects what the link writes.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** The packet rules under the two-player mode: the receive queue and the link's record stream. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {

	@After
	public void tearDown() {
		// The queue is static, so entries left by one test would be seen by the next.
		CommandQueue.clear();
	}

	@Test
	public void removeValueGivesTheOldestValueAndDropsEveryEntryOfTheKey() {
		CommandQueue.add(CommandQueue.createPacket((short) 5, (short) 10));
		CommandQueue.add(CommandQueue.createPacket((short) 6, (short) 1));
		CommandQueue.add(CommandQueue.createPacket((short) 5, (short) 20));

		assertEquals(10, CommandQueue.removeValue((short) 5));
		// The second entry of key 5 was dropped along with the first, so this lookup finds no
		// entry.
		assertEquals("none left", 30583, CommandQueue.removeValue((short) 5));
		assertEquals(1, CommandQueue.removeValue((short) 6));
		assertEquals(0, CommandQueue.entries.size());
	}

	@Test
	public void linkReadsWholeRecordsAndSendsStopCodesWhenTheReadFails() throws Exception {
		final BluetoothSocket socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BluetoothManager.uuid);
		final ShadowBluetoothSocket shadow = Shadow.extract(socket);
		final OutputStream peer = shadow.getInputStreamFeeder();
		final ConnectedThread link = ConnectedThread.create(null, socket);
		link.start();

		// A record split across two writes, then two records in one write.
		peer.write(new byte[] { 0x00, (byte) 0x95, (byte) 0x80 });
		peer.flush();
		final long deadline = System.currentTimeMillis() + 2000;
		// Waits until the link has consumed the first write, so the second write comes in as a
		// separate read. One deadline bounds both waits to 2000 ms.
		while (socket.getInputStream().available() > 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
		peer.write(new byte[] { 0x01, 0x11, 0x11, 0x00, 0x01, 0x24, (byte) 0x9f, (byte) 0xff, (byte) 0xff });
		peer.flush();
		while (CommandQueue.entries.size() < 3 && System.currentTimeMillis() < deadline) {
			Thread.sleep(5);
		}
		assertEquals(-32767, CommandQueue.removeValue((short) 149));
		assertEquals(1, CommandQueue.removeValue(CommandQueue.startCode));
		assertEquals(-1, CommandQueue.removeValue((short) 9375));

		peer.close();
		// Closing the feeder makes the link's read fail. The join waits up to 2000 ms, so the
		// thread is expected to have ended.
		link.join(2000);
		assertFalse(link.isAlive());
		final DataInputStream sent = new DataInputStream(shadow.getOutputStreamSink());
		// Twelve bytes are three pairs of shorts, each pair the start code followed by 1, as the
		// loop reads them.
		assertEquals(12, sent.available());
		for (int i = 0; i < 3; i++) {
			assertEquals(CommandQueue.startCode, sent.readShort());
			assertEquals(1, sent.readShort());
		}
	}
}
