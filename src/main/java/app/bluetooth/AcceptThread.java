/*
 * Listens for one incoming RFCOMM connection on a listening socket shared by every instance, and
 * passes the accepted socket to BluetoothManager. The constructor opens that socket only when none
 * is open and the manager and its adapter exist. run loops until the manager reports
 * STATE_CONNECTED, cancel is called, or accept fails. An accepted socket is checked against the
 * manager's state under the manager's lock: it is either handed to onConnected or closed.
 */
package app.bluetooth;

import game.util.DebugLog;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

final class AcceptThread extends Thread
{
	/**
	 * Static, so the listening socket is opened once and shared by every AcceptThread; later
	 * instances reuse it until cancel closes it, after which the next instance opens a new one.
	 */
	private static BluetoothServerSocket	serverSocket	= null;
	BluetoothSocket							socket			= null;
	/**
	 * Set by cancel and checked once per loop pass, before the blocking accept.
	 */
	private boolean							cancelled		= false;

	private AcceptThread()
	{
		BluetoothServerSocket tmp = null;
		if (BluetoothManager.instance == null || BluetoothManager.instance.adapter == null) { return; }
		if (AcceptThread.serverSocket == null)
		{
			try
			{
				tmp = BluetoothManager.instance.adapter.listenUsingRfcommWithServiceRecord(
						BluetoothManager.serviceName, BluetoothManager.uuid);
			}
			catch (final Exception e)
			{
			}
			// If the listen call threw, tmp is still null, so serverSocket stays null and run
			// returns at once.
			AcceptThread.serverSocket = tmp;
		}
	}

	public static AcceptThread create()
	{
		return new AcceptThread();
	}

	public final void cancel()
	{
		cancelled = true;
		final BluetoothServerSocket tmp = AcceptThread.serverSocket;
		AcceptThread.serverSocket = null;
		if (tmp != null)
		{
			try
			{
				tmp.close();
			}
			catch (final IOException e)
			{
			}
		}
	}

	@Override
	public final void run()
	{
		// With no listening socket, for example because the manager or adapter was missing at
		// construction, there is nothing to accept.
		if (AcceptThread.serverSocket == null) { return; }
		long time;
		setName("AcceptThread");
		while (BluetoothManager.instance.state != BluetoothManager.STATE_CONNECTED)
		{
			time = System.currentTimeMillis();
			// Traces only on passes whose clock reading is 1 modulo 100: 12301 traces, 12302 does
			// not.
			if (time % 100L == 1L)
			{
				DebugLog.trace();
			}
			// Cancel also closes the listening socket, which ends a thread blocked in accept().
			if (cancelled)
			{
				break;
			}
			try
			{
				// Blocks until a peer connects; any exception here, including the one raised when
				// cancel closes the socket, ends the thread.
				socket = AcceptThread.serverSocket.accept();
			}
			catch (final Exception e)
			{
				// A failed accept assigns nothing, so socket still holds any earlier pass's
				// connection, which is closed before exiting.
				if (socket != null)
				{
					try
					{
						socket.close();
					}
					catch (final IOException e1)
					{
					}
				}
				socket = null;
				return;
			}
			if (socket != null)
			{
				final BluetoothManager manager = BluetoothManager.instance;
				if (manager == null)
				{
					try
					{
						socket.close();
					}
					catch (final IOException e)
					{
					}
					socket = null;
					return;
				}
				// Holding the manager's lock makes the state check and onConnected one step
				// against connect and startListening.
				synchronized (manager)
				{
					switch (manager.state)
					{
						case BluetoothManager.STATE_LISTEN:
						case BluetoothManager.STATE_CONNECTING:
							// onConnected sets STATE_CONNECTED, which ends this loop on its next
							// check.
							manager.onConnected(AcceptThread.serverSocket, socket,
									socket.getRemoteDevice());
							break;
						case BluetoothManager.STATE_CONNECTED:
						case BluetoothManager.STATE_NONE:
							try
							{
								socket.close();
							}
							catch (final IOException e)
							{
							}
							socket = null;
							return;
					}
				}
			}
		}
	}
}
