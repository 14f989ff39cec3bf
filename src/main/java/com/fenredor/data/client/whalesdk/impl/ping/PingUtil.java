/*
 * Measures whether a host answers, and how fast, in two ways. ping runs the system ping command
 * with four probes and parses its summary lines into PingResultInfo. icmp instead times a
 * non-blocking TCP connect to port 13: a Connector thread registers queued channels with a
 * Selector and stamps the finish time, handing each done or failed Target to a Printer thread.
 * After a fixed two-second window icmp stops the connector and turns the Target into a PingVO
 * whose non-negative pingMs marks the host passed.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

import android.text.TextUtils;

import com.fenredor.data.client.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class PingUtil {

	private static final Logger logger = new Logger(PingUtil.class.getName());

	static int DAYTIME_PORT = 13;
	/**
	 * Port used for every Target that icmp builds.
	 */
	static int port = DAYTIME_PORT;

	static class Connector extends Thread {

		/**
		 * Targets whose connect has started but are not yet registered; add runs on the caller's
		 * thread and registration on the connector thread, so both lock this list.
		 */
		LinkedList<Target> pending = new LinkedList();
		Selector sel;
		Printer printer;

		Connector(Printer printer) throws IOException {
			this.printer = printer;
			sel = Selector.open();
			setName("Connector");
		}

		/**
		 * A connect that completes at once is recorded with zero elapsed time; otherwise the
		 * target is queued and the selector woken so the run loop registers it, since register
		 * would block while select is in progress.
		 */
		void add(Target t) {
			SocketChannel sc = null;
			try {
				sc = SocketChannel.open();
				sc.configureBlocking(false);
				boolean connected = sc.connect(t.address);
				t.channel = sc;
				t.connectStart = System.currentTimeMillis();
				if (connected) {
					t.connectFinish = t.connectStart;
					sc.close();
					printer.add(t);
				} else {
					// not yet connected
					synchronized (pending) {
						pending.add(t);
					}
					sel.wakeup();
				}
			} catch (IOException x) {
				if (sc != null) {
					try {
						sc.close();
					} catch (IOException xx) {
					}
				}
				// Stored so show reports this error text instead of a time.
				t.failure = x;
				printer.add(t);
			}
		}

		void processPendingTargets() throws IOException {
			synchronized (pending) {
				while (pending.size() > 0) {
					Target t = pending.removeFirst();
					try {
						t.channel.register(sel, SelectionKey.OP_CONNECT, t);
					} catch (IOException x) {
						t.channel.close();
						t.failure = x;
						printer.add(t);
					}
				}
			}
		}

		/**
		 * For each ready key, finishConnect returning true stamps the finish time and closes the
		 * channel; a failing connect records the error. Either way the target goes to the printer.
		 */
		void processSelectedKeys() throws IOException {
			for (Iterator<?> i = sel.selectedKeys().iterator(); i.hasNext();) {
				SelectionKey sk = (SelectionKey) i.next();
				// Removing the key from the selected set is required, or the next select would
				// report it again.
				i.remove();

				Target t = (Target) sk.attachment();
				SocketChannel sc = (SocketChannel) sk.channel();

				try {
					if (sc.finishConnect()) {
						sk.cancel();
						t.connectFinish = System.currentTimeMillis();
						sc.close();
						printer.add(t);
					}
				} catch (IOException x) {
					sc.close();
					t.failure = x;
					printer.add(t);
				}
			}
		}

		/**
		 * Written by the icmp thread and read by the run loop, hence volatile.
		 */
		volatile boolean shutdown = false;

		void shutdown() {
			shutdown = true;
			sel.wakeup();
		}

		/**
		 * Each wakeup first handles ready keys, then registers queued targets, and only then
		 * checks shutdown. An IOException is logged and the loop keeps going.
		 */
		public void run() {
			for (;;) {
				try {
					int n = sel.select();
					if (n > 0) {
						processSelectedKeys();
					}
					processPendingTargets();
					if (shutdown) {
						sel.close();
						return;
					}
				} catch (IOException x) {
					logger.w("Ping.run() error:" + x.getMessage());
				}
			}
		}

	}

	/**
	 * One destination and its timings; connectFinish stays 0 until a connect succeeds, and failure
	 * holds a lookup or connect error.
	 */
	static class Target {

		InetSocketAddress address;
		SocketChannel channel;
		Exception failure;
		long connectStart;
		long connectFinish = 0;
		boolean shown = false;

		/**
		 * The host is resolved here on the calling thread; a failed lookup leaves address null and
		 * failure set.
		 */
		Target(String host, int port) {
			try {
				this.address = new InetSocketAddress(InetAddress
						.getByName(host), port);
			} catch (IOException x) {
				this.failure = x;
			}
		}

		/**
		 * Success takes priority over errors: start 1000 and finish 1042 give pingMs 42 and text
		 * "42ms". Otherwise the failure text is used, or "Timed out" with pingMs left at -1.
		 */
		PingVO show() {
			PingVO pingVO = new PingVO();
			if (connectFinish != 0) {
				pingVO.pingMs = connectFinish - connectStart;
				pingVO.error = Long.toString(pingVO.pingMs) + "ms";
			} else if (failure != null) {
				pingVO.error = failure.toString();
			} else {
				pingVO.error = "Timed out";
			}
			System.out.println(address + " : " + pingVO.error);
			shown = true;
			return pingVO;
		}

	}

	/**
	 * Daemon consumer that prints finished targets in arrival order until interrupted.
	 */
	static class Printer extends Thread {

		LinkedList<Target> pending = new LinkedList();

		Printer() {
			setName("Printer");
			setDaemon(true);
		}

		void add(Target t) {
			synchronized (pending) {
				pending.add(t);
				pending.notify();
			}
		}

		public void run() {
			try {
				for (;;) {
					Target t = null;
					synchronized (pending) {
						// Waiting in a loop guards against wakeups while the queue is still empty.
						while (pending.size() == 0) {
							pending.wait();
						}
						t = pending.removeFirst();
					}
					t.show();
				}
			} catch (InterruptedException x) {

			}
		}

	}

	/**
	 * The probe runs in a FutureTask on a new thread. pingResultInfo changes only if that task
	 * finished within the join timeout. A timed-out or failed connect leaves pingMs at -1, so
	 * isPassed becomes false and the delay is left as it was.
	 */
	public static void icmp(final PingResultInfo pingResultInfo) {

		Callable<PingVO> c = new Callable<PingVO>() {

			@Override
			public PingVO call() throws Exception {
		        Target t = new Target(pingResultInfo.getServerHost(), port);
				Connector connector = null;
				Printer printer = null;
				try {
						printer = new Printer();
						printer.start();
						connector = new Connector(printer);
						connector.start();
						connector.add(t);
						// The connect gets this long; a target not finished by then reports "Timed
						// out".
						Thread.sleep(2000);
						connector.shutdown();
						connector.join();
				} catch (IOException x) {
						x.printStackTrace();
				} catch (InterruptedException iex) {
						iex.printStackTrace();
				} finally {
					// Runs even if setup threw, so both threads end; interrupting the printer
					// breaks its wait.
					if(connector != null) {
						connector.shutdown();
					}
					if(printer != null) {
						printer.interrupt();
					}
				}
				// Read after the connector has joined, so the timings are settled; the printer may
				// also have printed this target.
				return t.show();
			}
		};
		FutureTask<PingVO> task = new FutureTask<PingVO>(c);
		Thread thread = new Thread(task);
		try {
			thread.start();
			// Waits at most 30 seconds; a finished task's result is stored in pingResultInfo.
			thread.join(30000);
			if (task.isDone()) {
				PingVO pingVO = task.get();
				// Zero counts as passed, which happens when connect completed immediately.
				pingResultInfo.setIsPassed(pingVO.getPingMs() >= 0);
				if (pingResultInfo.getIsPassed()) {
					pingResultInfo.setDelay(String.valueOf(pingVO.getPingMs()));
				}
			}
		} catch (InterruptedException | ExecutionException e) {
			logger.w("icmp() error" + e.getMessage());
		}

	}

	/**
	 * An empty host returns without touching pingResultInfo. Output is read until the process
	 * closes its stream, and each line may set the loss or the delay.
	 */
	public static void ping(PingResultInfo pingResultInfo) {
		Process process = null;
		try {

			int tcount = 4;

			if (TextUtils.isEmpty(pingResultInfo.getServerHost())) {
				return;
			}

			process = Runtime.getRuntime().exec(new String[] { "ping", "-c",
					String.valueOf(tcount), pingResultInfo.getServerHost() });
			BufferedReader bufferedreader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			String result = new String();
			String line;
			while ((line = bufferedreader.readLine()) != null) {
				logger.d(line);
				if (line.contains("packet loss")) {
					// If no comma precedes the "%", indexLoss is -1 and the text starts at index
					// 1.
					int indexLoss = line.lastIndexOf(",", line.indexOf("%"));
					int indexLossEnd = line.indexOf("%") + 1;
					// The loss text starts past the ", " before the first "%" and runs through it, e.g.
					// "4 received, +4 errors, 100% packet loss" gives "100%".
					result = line.substring(indexLoss + 2, indexLossEnd);
					pingResultInfo.setLostPackage(result);
					logger.d("丢包率:" + pingResultInfo.getLostPackage());
				}
				// For "rtt min/avg/max/mdev = 10.123/20.456/30.789/1.234 ms", starting the search
				// at index 20 skips the label's slashes, so i is 29 and j is 32, giving "20", the
				// whole-millisecond part of the average.
				if (line.contains("avg")) {
					int i = line.indexOf("/", 20);
					int j = line.indexOf(".", i);
					result = line.substring(i + 1, j);
					pingResultInfo.setDelay(result);
					logger.d("延迟:" + pingResultInfo.getDelay() + "ms");
				}
			}
		} catch (IOException e) {
			logger.w("ping error:" + e.getMessage());
		} finally {
			if (process != null) {
				// Kills the child process after reading ends or fails.
				process.destroy();
			}
		}
	}

	/**
	 * pingMs starts at -1, meaning no connect completed.
	 */
	public static class PingVO {
		private long pingMs = -1L;
		private String error;
		private String lostPackage;
		private String delay;

		public PingVO() {

		}

		public long getPingMs() {
			return pingMs;
		}

		public String getError() {
			return error;
		}

		public String getLostPackage() {
			return lostPackage;
		}

		public String getDelay() {
			return delay;
		}

	}

}
