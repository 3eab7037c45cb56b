/*
 * Keeps one shared instance that coordinates the game's Bluetooth link. start creates it, reads
 * the default adapter and caches the bonded devices. startListening runs an AcceptThread in the
 * server role, and connect runs a ConnectThread to a chosen device in the client role. Both paths
 * end in onConnected, which stops those threads and starts a ConnectedThread to carry the traffic.
 * shutdown stops all three threads, resets state and role, and clears the instance, so a later
 * start builds a new manager.
 */
package app.bluetooth;

import game.util.AppUtils;
import game.util.DebugLog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.MainActivity;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.StringResources;

import java.util.Set;
import java.util.UUID;

public final class BluetoothManager
{
	/**
	 * connect and startListening set LISTEN, onConnected sets CONNECTED, and shutdown or a failed
	 * ConnectThread sets NONE; the numeric values do not follow that order.
	 */
	public static final int		STATE_NONE			= 0;
	public static final int		STATE_LISTEN		= 2;
	public static final int		STATE_CONNECTING	= 1;
	public static final int		STATE_CONNECTED		= 3;

	/**
	 * Role kept in connectState: SERVER from startListening, CLIENT from connect, ROLE_NONE after
	 * shutdown.
	 */
	public static final int		ROLE_NONE			= 0;
	public static final int		SERVER				= 1;
	public static final int		CLIENT				= 2;
	/**
	 * Public, so ConnectThread writes it under the instance lock, while AcceptThread's loop reads
	 * it without the lock.
	 */
	public int					state;
	public int					connectState;

	private boolean				hasAdapter			= false;
	private boolean				adapterEnabled		= false;

	private AcceptThread		acceptThread		= null;

	public BluetoothAdapter		adapter				= null;

	ConnectedThread				connectedThread		= null;
	ConnectThread				connectThread		= null;

	/**
	 * Empty until loadBondedDevices fills it; the index taken by getDeviceName, getDeviceAddress
	 * and connect must be below getDeviceCount, or the array access throws.
	 */
	BluetoothDevice[]			devices				= new BluetoothDevice[0];
	BluetoothDevice				connectedDevice		= null;
	// Unique UUID for this application
	static UUID					uuid				= UUID.fromString("dc87c0d0-afac-11de-7a39-0800200c9a66");
	static String				serviceName			= "BluetoothChat";

	/**
	 * Static, so it covers every instance; a Looper.prepare that throws, as it does on a thread
	 * that already has a looper, leaves it false.
	 */
	static boolean				looperPrepared		= false;
	private final Activity		activity;

	public static BluetoothManager	instance			= null;

	private BluetoothManager(final Activity activity)
	{
		this.activity = activity;
	}

	public static void start()
	{
		if (instance == null)
		{
			instance = new BluetoothManager(MainActivity.getInstance());
			instance.initAdapter(true);
			// This fills devices only if the adapter was already on; after an enable request,
			// devices stays empty until loadBondedDevices runs again.
			instance.loadBondedDevices();
		}
	}

	public static void shutdown(final boolean showErrorOverride)
	{
		if (instance != null)
		{
			DebugLog.trace();
			if (instance.adapter != null)
			{
				DebugLog.trace();
				// The connected thread is stopped first, while its output stream is still open for
				// the packets requestStop writes.
				instance.cancelConnectedThread(true);

				instance.cancelAcceptThread(true);

				instance.cancelConnectThread(true);

				instance.state = STATE_NONE;
				instance.connectState = ROLE_NONE;
				instance.adapter = null;

				instance.state = BluetoothManager.STATE_NONE;

				instance.connectState = BluetoothManager.ROLE_NONE;
				if (showErrorOverride)
				{
					AppUtils.showError(StringResources.getString(R.string.c_ybnknkhh),
							StringResources.getString(R.string.c_plercscg));
				}
				GameSettings.gamePaused = false;
			}
			// With instance null, a later start builds a new manager and reads the adapter again.
			instance = null;
			GameSettings.gamePaused = false;
		}
	}

	public static void stop()
	{
		BluetoothManager.shutdown(true);
	}

	private boolean initAdapter(final boolean listen)
	{
		//is adapter on?
		boolean result = false;
		if (!BluetoothManager.looperPrepared)
		{
			try
			{
				Looper.prepare();
				BluetoothManager.looperPrepared = true;
			}
			catch (final Exception e)
			{
			}
		}
		adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter == null)
		{
			adapterEnabled = false;
			hasAdapter = false;
		}
		else
		{
			hasAdapter = true;
			// When Bluetooth is off, this returns false and adapterEnabled stays false until
			// isAdapterEnabled reads the adapter again after the user answers.
			if (!adapter.isEnabled())
			{
				adapterEnabled = false;
				// If BT is not on, request that it be enabled.
				final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 1; no result is handled here, so isAdapterEnabled rereads the
				// adapter later.
				activity.startActivityForResult(enableIntent, 1);
			}
			else
			{
				adapterEnabled = true;
				result = true;
			}
		}
		return result;
	}

	public static void requestDiscoverable()
	{
		final Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Asks for 300 seconds of discoverability.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		MainActivity.getInstance().startActivityForResult(discoverableIntent, 1);
	}

	private void cancelConnectedThread(final boolean join)
	{
		if (connectedThread != null)
		{
			try
			{
				connectedThread.requestStop();
				// Waits at most 1000 ms for run to notice the stop flag; the field is cleared even
				// if the thread is still running.
				connectedThread.join(1000L);
			}
			catch (final InterruptedException e)
			{
			}
			connectedThread = null;
		}
	}

	private void cancelConnectThread(final boolean join)
	{
		if (connectThread != null)
		{
			try
			{
				connectThread.cancel();
				connectThread.join(1000L);
			}
			catch (final Exception e)
			{
			}
			connectThread = null;
		}
	}

	private void cancelAcceptThread(final boolean join)
	{
		if (acceptThread != null)
		{
			try
			{
				acceptThread.cancel();
				// onConnected passes false because it may run on the accept thread itself, and
				// joining the current thread would just wait out the timeout.
				if (join)
				{
					acceptThread.join(1000L);
				}
			}
			catch (final InterruptedException e)
			{
			}
			acceptThread = null;
		}
	}

	public final String getDeviceAddress(final int index)
	{
		return devices[index].getAddress();
	}

	/**
	 * Synchronized; AcceptThread already holds this lock when it calls in, which is allowed
	 * because the lock is reentrant.
	 */
	final synchronized void onConnected(final BluetoothServerSocket serverSocket, final BluetoothSocket socket,
			final BluetoothDevice device)
	{
		connectedDevice = device;
		connectedDevice.getName();
		DebugLog.trace();
		// Cancel the thread that completed the connection
		cancelConnectThread(true);

		cancelAcceptThread(false);

		// Start the thread to manage the connection and perform transmissions
		if (connectedThread == null)
		{
			connectedThread = ConnectedThread.create(serverSocket, socket);
			connectedThread.start();
		}
		state = BluetoothManager.STATE_CONNECTED;
	}

	public final String getDeviceName(final int index)
	{
		return devices[index].getName();
	}

	public final synchronized void connect(final int index)
	{
		// Cancel any thread currently running a connection
		cancelConnectThread(true);

		// Start the thread to connect with the given device
		if (connectThread == null)
		{
			connectThread = ConnectThread.create(devices[index]);
			connectThread.start();
		}
		// The client also enters STATE_LISTEN; ConnectThread later moves it to CONNECTED through
		// onConnected, or to NONE on failure.
		state = BluetoothManager.STATE_LISTEN;
		connectState = BluetoothManager.CLIENT;
	}

	public final int getDeviceCount()
	{
		return devices.length;
	}

	public final synchronized int getState()
	{
		return state;
	}

	public final synchronized int getConnectState()
	{
		return connectState;
	}

	public final synchronized String getConnectedDeviceName()
	{
		// Null until the first onConnected.
		return (connectedDevice != null) ? connectedDevice.getName() : null;
	}

	public final void loadBondedDevices()
	{
		if (hasAdapter && adapterEnabled)
		{
			int index = 0;
			final Set<BluetoothDevice> bondedDev = adapter.getBondedDevices();
			// Sized from the set and filled in its iteration order, so device indices follow that
			// order.
			devices = new BluetoothDevice[bondedDev.size()];
			for (final BluetoothDevice dev : bondedDev)
			{
				devices[index++] = dev;
			}
		}
	}

	public final boolean isAdapterAvailable()
	{
		return hasAdapter;
	}

	public final boolean isAdapterEnabled()
	{
		// Rereads the adapter only while not yet enabled; once true, the value stays true.
		if (hasAdapter && adapter != null && !adapterEnabled)
		{
			adapterEnabled = adapter.isEnabled();
		}
		return adapterEnabled;
	}

	public final synchronized void startListening()
	{
		// Cancel any thread attempting to make a connection
		cancelConnectThread(true);

		// Cancel any thread currently running a connection
		cancelConnectedThread(true);

		// Start the thread to listen for incoming connections
		if (acceptThread == null)
		{
			acceptThread = AcceptThread.create();
			acceptThread.start();
		}
		state = BluetoothManager.STATE_LISTEN;
		connectState = BluetoothManager.SERVER;
	}
}
