/*
 * Owns the data streams of a connected socket. run reads pairs of shorts (key, value) and queues
 * each pair as a Packet in CommandQueue, until stopped or until a read fails. write sends one
 * pair. requestStop sends startCode three times and then sets a flag that run checks before each
 * read. Because readShort blocks, run sees the flag only after the next pair arrives or the read
 * fails.
 */
package app.bluetooth;

import game.util.AppUtils;
import game.util.DebugLog;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class ConnectedThread extends Thread
{
	private DataInputStream		input	= null;
	private DataOutputStream	output	= null;
	private BluetoothSocket		socket	= null;
	/**
	 * volatile, so the flag set by requestStop on another thread is seen by run's loop.
	 */
	private volatile boolean	stopped	= false;

	private ConnectedThread(final BluetoothSocket socket)
	{
		this.socket = socket;
		InputStream tmpIn = null;
		OutputStream tmpOut = null;

		// Get the input and output streams
		try
		{
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		}
		catch (final IOException e)
		{
		}

		input = new DataInputStream(tmpIn);
		output = new DataOutputStream(tmpOut);
	}

	public static ConnectedThread create(final BluetoothServerSocket serverSocket, final BluetoothSocket socket)
	{
		return new ConnectedThread(socket);
	}

	private void closeStreams()
	{
		DebugLog.trace();
		try
		{
			input.close();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			output.flush();
			output.close();
		}
		catch (final IOException e1)
		{
			e1.printStackTrace();
		}
		try
		{
			socket.close();
		}
		catch (final IOException e2)
		{
			e2.printStackTrace();
		}
	}

	public final void requestStop()
	{
		// Three writes 25 ms apart, so the caller blocks about 75 ms before the flag is set.
		for (int i = 0; i < 3; i++)
		{
			try
			{
				write(CommandQueue.startCode, (short) 1);
				AppUtils.sleep(25);
			}
			catch (final Exception e)
			{
			}
		}
		stopped = true;
	}

	public final void write(final short key, final short value)
	{
		try
		{
			// writeShort sends two bytes with the high byte first, so each pair is four bytes,
			// matching the two readShort calls in run.
			output.writeShort(key);
			output.writeShort(value);
		}
		catch (final IOException e)
		{
		}
	}

	@Override
	protected final void finalize() throws Throwable
	{
		try
		{
			super.finalize();
		}
		finally
		{
			// Runs closeStreams when the thread object is garbage collected.
			closeStreams();
		}
	}

	@Override
	public final void run()
	{
		long time;
		while (true)
		{
			time = System.currentTimeMillis();
			if (time % 100L == 1L)
			{
				DebugLog.trace();
			}
			if (stopped)
			{
				try
				{
					input.close();
					input = null;
				}
				catch (final IOException e)
				{
				}
				try
				{
					output.flush();
					output.close();
					output = null;
				}
				catch (final IOException e)
				{
				}
				try
				{
					socket.close();
					socket = null;
				}
				catch (final IOException e)
				{
				}
				break;
			}
			try
			{
				// Both reads block; a peer closing the link ends them with an exception.
				final short key = input.readShort();
				final short value = input.readShort();
				CommandQueue.add(CommandQueue.createPacket(key, value));
				Thread.sleep(1L);
			}
			catch (final Exception e)
			{
				// On a read failure, the stop packets are still tried, then closeStreams closes
				// input, output and socket.
				requestStop();
				closeStreams();
				break;
			}
		}
	}
}
