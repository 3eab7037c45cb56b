/*
 * Holds received key/value packets in one static list, in arrival order, and sends packets through
 * the current ConnectedThread. The connected thread appends each incoming pair, and game code
 * takes values back out by key with removeValue.
 */
package app.bluetooth;

import java.util.ArrayList;

public final class CommandQueue
{
	public static short				startCode	= 4369;
	public static short				stopCode	= 17552;

	static ArrayList<Packet>	entries		= new ArrayList<Packet>();

	public CommandQueue()
	{
	}

	public static int removeValue(final short key)
	{
		// Returned unchanged when no entry has the key.
		int result = 30583; //default value if none found

		//find value to return at the end
		for (int i = 0; i < CommandQueue.entries.size(); i++)
		{
			if (key == CommandQueue.entries.get(i).key)
			{
				result = CommandQueue.entries.get(i).value;
				break;
			}
		}
		//remove all occurences ...
		for (int i = 0; i < CommandQueue.entries.size(); i++)
		{
			if (key == CommandQueue.entries.get(i).key)
			{
				CommandQueue.entries.remove(i);
				// Set to -1 so the loop's increment restarts the scan at 0: for keys [A,B,A] and
				// key A it removes index 0, rescans, and removes the new index 1, leaving [B].
				i = -1; //restart from the first entry
			}
		}
		return result;
	}

	public static Packet createPacket(final short key, final short value)
	{
		final Packet packet = new Packet();
		packet.key = key;
		packet.value = value;
		return packet;
	}

	public static void clear()
	{
		CommandQueue.entries.clear();
	}

	public static void add(final Packet packet)
	{
		CommandQueue.entries.add(packet);
	}

	public static void sendPacket(final short key, final short value)
	{
		// With no manager or connection, the packet is dropped without an error.
		if (BluetoothManager.instance == null || BluetoothManager.instance.connectedThread == null) { return; }
		try
		{
			BluetoothManager.instance.connectedThread.write(key, value);
		}
		catch (final Exception e)
		{
		}
	}
}
