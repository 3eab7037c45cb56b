package app.bluetooth;

import game.util.DebugLog;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

final class ConnectThread extends Thread
{

	/**
	 * Stays null if creation failed, and run then returns without connecting.
	 */
	private final BluetoothSocket	socket;
	private final BluetoothDevice	device;
	private boolean					cancelled	= false;

	private ConnectThread(final BluetoothDevice device)
	{
		// Use a temporary object that is later assigned to socket,
		// because socket is final
		BluetoothSocket tmp = null;
		this.device = device;

		// Get a BluetoothSocket to connect with the given BluetoothDevice
		try
		{
			tmp = device.createRfcommSocketToServiceRecord(BluetoothManager.uuid);
		}
		catch (final IOException e)
		{
		}
		socket = tmp;
	}

	public static ConnectThread create(final BluetoothDevice device)
	{
		return new ConnectThread(device);
	}

	public final void cancel()
	{
		cancelled = true;
	}

	private void closeSocket()
	{
		if (socket == null)
		{
			return;
		}
		try
		{
			socket.close();
		}
		catch (final IOException e)
		{
		}
	}

	@Override
	public final void run()
	{
		DebugLog.trace();
		if (BluetoothManager.instance == null)
		{
			closeSocket();
			return;
		}
		DebugLog.trace();
		if (BluetoothManager.instance.adapter == null)
		{
			closeSocket();
			return;
		}
		DebugLog.trace();
		if (socket == null)
		{
			return;
		}
		DebugLog.trace();
		setName("ConnectThread");

		// Cancel discovery before connecting
		BluetoothManager.instance.adapter.cancelDiscovery();
		DebugLog.trace();

		// Cancel is only checked at these points; a connect() already under way is not
		// interrupted.
		if (cancelled) { closeSocket(); return; }
		DebugLog.trace();
		// Make a connection to the BluetoothSocket
		try
		{
			// This is a blocking call and will only return on a
			// successful connection or an exception
			Thread.sleep(1L);
			socket.connect();
		}
		catch (final Exception e)
		{
			// On failure the socket is closed and, unless the attempt was cancelled, the manager
			// reports STATE_NONE, which the lobby shows as a failed connection.
			final BluetoothManager manager = BluetoothManager.instance;
			if (manager != null)
			{
				synchronized (manager)
				{
					if (!cancelled)
					{
						manager.state = BluetoothManager.STATE_NONE;
					}
				}
			}
			try
			{
				socket.close();
			}
			catch (final Exception e1)
			{
				return;
			}
			return;
		}
		DebugLog.trace();

		if (cancelled)
		{
			try
			{
				socket.close();
			}
			catch (final IOException e)
			{
			}
			return;
		}
		DebugLog.trace();
		// Reset the ConnectThread
		synchronized (BluetoothManager.instance)
		{
			// Cleared first so that onConnected's cancelConnectThread(true) does not join this
			// thread.
			BluetoothManager.instance.connectThread = null;
		}
		DebugLog.trace();
		// Start the connected thread
		try
		{
			// The client side has no server socket, so null is passed.
			BluetoothManager.instance.onConnected(null, socket, device);
		}
		catch (final Exception e)
		{
			try
			{
				socket.close();
			}
			catch (final IOException e1)
			{
			}
			return;
		}
		DebugLog.trace();
		// A late cancel closes the socket the new ConnectedThread is already using.
		if (cancelled)
		{
			try
			{
				socket.close();
			}
			catch (final IOException e)
			{
			}
		}
		else
		{
			DebugLog.trace();
		}
	}
}
