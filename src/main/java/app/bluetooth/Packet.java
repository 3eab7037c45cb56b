/*
 * Mutable pair of shorts sent and queued as one command.
 */
package app.bluetooth;

public final class Packet
{
	public short	key;
	public short	value;

	public Packet()
	{
	}
}
