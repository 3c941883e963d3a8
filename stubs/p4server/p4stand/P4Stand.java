/*
 * P4Stand: a small stand-in for a Perforce server, for the app's tests and runs.
 *
 * No Perforce server can be had where the app is built and tested, so this one listens on
 * 127.0.0.1, speaks the RPC wire protocol that p4java's p4java://host:port connection uses and
 * answers the commands the app's PerforceService sends (info, login, logout, changes, describe,
 * change -o, dirs, files, print, users, clients, client -o, opened, branches, branch -o, labels,
 * jobs, depots). Every answer is computed from the small data set in data.txt beside it; anything
 * else gets an error message, as a server would.
 *
 * Run from the project root:  java stubs/p4server/p4stand/P4Stand.java [port] [datafile]
 * (port 1666 and stubs/p4server/data.txt by default); it serves until stopped. Tests use it in
 * process: new P4Stand(dataFile).start(0) returns the bound port; close() stops it.
 *
 * Wire format: a packet is a 5-byte header (checksum = xor of the 4 length bytes, then the
 * payload length, little-endian) and fields (name, 0, 4-byte little-endian value length, value,
 * 0); an empty name is a positional argument and the field "func" names the function. Each
 * command comes on its own connection as "protocol" + "user-<command>"; the answer is
 * client-FstatInfo / client-Message / client-OutputText packets and then "release".
 *
 * Passwords: a user with a password must log in. "login" sends client-Prompt with a digest and
 * accepts MD5(MD5(password) + digest) (upper-case hex), then hands out a ticket with
 * client-SetPassword. Later commands of that user are asked for the ticket with client-Crypto
 * (the client answers MD5(token + ticket)); without a valid ticket they get "Perforce password
 * (P4PASSWD) invalid or unset.". Tickets live in memory for 12 hours.
 */
package p4stand;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public final class P4Stand implements Closeable {

	private static final String SERVER_VERSION = "P4Stand/JAVA/2015.1/1 (stand-in)";
	/**
	 * The lifetime is fixed at 12 hours for every user, unlike a Perforce server, which takes the
	 * ticket lifetime from the user's groups and uses 12 hours only as its default.
	 */
	private static final long TICKET_SECONDS = 12 * 3600;
	private static final String SPEC_DATE = "yyyy/MM/dd HH:mm:ss";
	private static final Set<String> COMMANDS = Set.of("info", "login", "logout", "changes", "describe",
			"change", "dirs", "files", "print", "users", "clients", "client", "opened", "branches", "branch",
			"labels", "jobs", "depots");

	// severities and generic codes of client-Message
	private static final int INFO = 1;
	private static final int WARN = 2;
	private static final int FAILED = 3;
	private static final int EV_USAGE = 1;
	private static final int EV_UNKNOWN = 2;
	private static final int EV_PROTECT = 6;
	private static final int EV_EMPTY = 17;

	private final Data data;
	private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();
	private final long startMillis = System.currentTimeMillis();
	private volatile ServerSocket listener;
	private volatile int port;
	private volatile boolean log;

	public P4Stand(Path dataFile) throws IOException {
		this.data = Data.load(dataFile);
	}

	public int start(int port) throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		listener = socket;
		this.port = port = socket.getLocalPort();
		Thread acceptor = new Thread(() -> accept(socket), "p4stand-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return port;
	}

	@Override
	public void close() {
		ServerSocket socket = listener;
		listener = null;
		if (socket != null) {
			try {
				socket.close();
			}
			catch (IOException e) {
				// closing anyway
			}
		}
		for (Socket s : sockets) {
			try {
				s.close();
			}
			catch (IOException e) {
				// closing anyway
			}
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1666;
		Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/p4server/data.txt");
		P4Stand stand = new P4Stand(dataFile);
		stand.log = true;
		int bound = stand.start(port);
		System.out.println("P4Stand (stand-in Perforce server) serving " + dataFile + " on 127.0.0.1:" + bound
				+ "; stop it with Ctrl-C");
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ connections

	private void accept(ServerSocket socket) {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				sockets.add(s);
				Thread worker = new Thread(() -> serve(s), "p4stand-" + s.getPort());
				worker.setDaemon(true);
				worker.start();
			}
			catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serve(Socket s) {
		try (s) {
			s.setSoTimeout(60_000);
			Conn conn = new Conn(new BufferedInputStream(s.getInputStream()),
					new BufferedOutputStream(s.getOutputStream()));
			Packet protocol = null;
			Packet command = null;
			Packet p;
			while ((p = conn.read()) != null) {
				String func = p.func();
				if ("protocol".equals(func)) {
					protocol = p;
				}
				else if (func != null && func.startsWith("user-")) {
					command = p;
					break;
				}
			}
			if (command == null) {
				return;
			}
			Request r = new Request(command, protocol, s);
			if (log) {
				System.out.println("p4stand: " + r.user + "@" + r.client + " " + r.cmd + " " + String.join(" ", r.args));
			}
			conn.send("protocol", "server2", "39", "server", "3", "xfiles", "3", "security", "0");
			try {
				dispatch(r, conn);
			}
			catch (RuntimeException e) {
				e.printStackTrace();
				conn.message(4, 0, "Internal error in the stand-in server: %text%", "text", String.valueOf(e));
			}
			conn.send("release");
			conn.flush();
			// the client answers release2 and closes
			s.setSoTimeout(5_000);
			while ((p = conn.read()) != null && !"release2".equals(p.func())) {
				// drain
			}
		}
		catch (EOFException | SocketException | SocketTimeoutException e) {
			// client went away
		}
		catch (IOException e) {
			if (listener != null) {
				e.printStackTrace();
			}
		}
		finally {
			sockets.remove(s);
		}
	}

	/** One packet: its fields in order. */
	private static final class Packet {
		final List<String> names = new ArrayList<>();
		final List<byte[]> values = new ArrayList<>();

		String func() {
			return get("func");
		}

		String get(String name) {
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).equals(name)) {
					return new String(values.get(i), StandardCharsets.UTF_8);
				}
			}
			return null;
		}

		boolean has(String name) {
			return names.contains(name);
		}

		List<String> args() {
			List<String> args = new ArrayList<>();
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).isEmpty()) {
					args.add(new String(values.get(i), StandardCharsets.UTF_8));
				}
			}
			return args;
		}
	}

	private static final class Conn {
		private final InputStream in;
		private final OutputStream out;

		Conn(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		Packet read() throws IOException {
			byte[] header = in.readNBytes(5);
			if (header.length < 5) {
				return null;
			}
			if ((header[0] ^ header[1] ^ header[2] ^ header[3] ^ header[4]) != 0) {
				throw new IOException("bad packet checksum");
			}
			int length = (header[1] & 0xff) | (header[2] & 0xff) << 8 | (header[3] & 0xff) << 16 | (header[4] & 0xff) << 24;
			byte[] payload = in.readNBytes(length);
			if (payload.length < length) {
				throw new EOFException();
			}
			Packet p = new Packet();
			int pos = 0;
			while (pos < length) {
				int end = pos;
				while (payload[end] != 0) {
					end++;
				}
				String name = new String(payload, pos, end - pos, StandardCharsets.UTF_8);
				pos = end + 1;
				int size = (payload[pos] & 0xff) | (payload[pos + 1] & 0xff) << 8 | (payload[pos + 2] & 0xff) << 16
						| (payload[pos + 3] & 0xff) << 24;
				pos += 4;
				byte[] value = new byte[size];
				System.arraycopy(payload, pos, value, 0, size);
				pos += size + 1;
				p.names.add(name);
				p.values.add(value);
			}
			return p;
		}

		/** Sends func with the given name/value pairs (values are String or byte[]); func goes last. */
		void send(String func, Object... fields) throws IOException {
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			for (int i = 0; i + 1 < fields.length; i += 2) {
				field(payload, (String) fields[i], fields[i + 1]);
			}
			field(payload, "func", func);
			int n = payload.size();
			byte[] header = {0, (byte) n, (byte) (n >>> 8), (byte) (n >>> 16), (byte) (n >>> 24)};
			header[0] = (byte) (header[1] ^ header[2] ^ header[3] ^ header[4]);
			out.write(header);
			payload.writeTo(out);
		}

		private static void field(ByteArrayOutputStream payload, String name, Object value) {
			byte[] bytes = value instanceof byte[] b ? b : String.valueOf(value).getBytes(StandardCharsets.UTF_8);
			payload.writeBytes(name.getBytes(StandardCharsets.UTF_8));
			payload.write(0);
			int n = bytes.length;
			payload.write(n);
			payload.write(n >>> 8);
			payload.write(n >>> 16);
			payload.write(n >>> 24);
			payload.writeBytes(bytes);
			payload.write(0);
		}

		void stat(Map<String, String> fields) throws IOException {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (e.getValue() != null) {
					list.add(e.getKey());
					list.add(e.getValue());
				}
			}
			send("client-FstatInfo", list.toArray());
		}

		/** client-Message: code0 = severity<<28 | argc<<24 | generic<<16 | subsystem<<10 | code. */
		void message(int severity, int generic, String fmt, String... args) throws IOException {
			int argc = args.length / 2;
			// Subsystem and code bits are set by this method, with the code taken from the format
			// string's hash. They are not the fixed per-message numbers a Perforce server sends,
			// so a client comparing codes sees other values here.
			int code = (severity << 28) | (argc << 24) | (generic << 16) | (6 << 10) | (fmt.hashCode() & 0x3ff);
			Object[] fields = new Object[4 + args.length];
			fields[0] = "code0";
			fields[1] = Integer.toString(code);
			fields[2] = "fmt0";
			fields[3] = fmt;
			System.arraycopy(args, 0, fields, 4, args.length);
			send("client-Message", fields);
		}

		void flush() throws IOException {
			out.flush();
		}
	}

	/** A command as the client sent it. */
	private static final class Request {
		final String cmd;
		final List<String> args;
		final boolean tagged;
		final String user;
		final String client;
		final String host;
		final String cwd;
		final String address;

		Request(Packet command, Packet protocol, Socket s) {
			cmd = command.func().substring("user-".length());
			args = command.args();
			tagged = command.has("tag") || (protocol != null && protocol.has("tag"));
			String u = command.get("user");
			user = u == null || u.isEmpty() ? "nouser" : u;
			client = command.get("client");
			host = command.get("host");
			cwd = command.get("cwd");
			address = s.getInetAddress().getHostAddress();
		}
	}

	/** Parsed flags of a command: -xVALUE or -x VALUE for flags given with ':' in the spec. */
	private static final class Opts {
		final Map<Character, String> values = new HashMap<>();
		final List<String> files = new ArrayList<>();

		boolean has(char flag) {
			return values.containsKey(flag);
		}

		String get(char flag) {
			return values.get(flag);
		}

		/** Returns null after sending the usage error. */
		static Opts parse(Request r, Conn c, String spec) throws IOException {
			Opts o = new Opts();
			List<String> args = r.args;
			for (int i = 0; i < args.size(); i++) {
				String a = args.get(i);
				if (!o.files.isEmpty() || !a.startsWith("-") || a.length() < 2) {
					o.files.add(a);
					continue;
				}
				if (a.startsWith("--")) {
					// long options of newer clients (print --offset/--size) change nothing here
					if ("print".equals(r.cmd)) {
						continue;
					}
					c.message(FAILED, EV_USAGE, "Invalid option: %option%.", "option", a);
					return null;
				}
				for (int j = 1; j < a.length(); j++) {
					char f = a.charAt(j);
					int at = spec.indexOf(f);
					if (at < 0) {
						c.message(FAILED, EV_USAGE, "Invalid option: -%option%.", "option", String.valueOf(f));
						return null;
					}
					if (at + 1 < spec.length() && spec.charAt(at + 1) == ':') {
						String value = a.substring(j + 1);
						if (value.isEmpty()) {
							if (i + 1 >= args.size()) {
								c.message(FAILED, EV_USAGE, "Missing argument for option -%option%.", "option", String.valueOf(f));
								return null;
							}
							value = args.get(++i);
						}
						o.values.put(f, value);
						break;
					}
					o.values.put(f, "");
				}
			}
			return o;
		}

		/** The -m count, 0 without one; -1 after sending the error for a bad one. */
		int max(Conn c) throws IOException {
			String m = get('m');
			if (m == null) {
				return 0;
			}
			try {
				int n = Integer.parseInt(m);
				if (n > 0) {
					return n;
				}
			}
			catch (NumberFormatException e) {
				// reported below
			}
			c.message(FAILED, EV_USAGE, "Invalid max value '%max%'.", "max", m);
			return -1;
		}
	}

	// ------------------------------------------------------------------ dispatch and login

	private void dispatch(Request r, Conn c) throws IOException {
		if (!COMMANDS.contains(r.cmd)) {
			c.message(FAILED, EV_USAGE, "Unknown command.  Try 'p4 help' for info.");
			return;
		}
		if ("info".equals(r.cmd)) {
			info(r, c);
			return;
		}
		if ("login".equals(r.cmd)) {
			login(r, c);
			return;
		}
		if (!authenticated(r, c)) {
			c.message(FAILED, EV_PROTECT, "Perforce password (P4PASSWD) invalid or unset.");
			return;
		}
		switch (r.cmd) {
			case "logout" -> logout(r, c);
			case "changes" -> changes(r, c);
			case "describe" -> describe(r, c);
			case "change" -> change(r, c);
			case "dirs" -> dirs(r, c);
			case "files" -> files(r, c);
			case "print" -> print(r, c);
			case "users" -> users(r, c);
			case "clients" -> clients(r, c);
			case "client" -> client(r, c);
			case "opened" -> opened(r, c);
			case "branches" -> branches(r, c);
			case "branch" -> branch(r, c);
			case "labels" -> labels(r, c);
			case "jobs" -> jobs(r, c);
			case "depots" -> depots(r, c);
			default -> c.message(FAILED, EV_USAGE, "Unknown command.  Try 'p4 help' for info.");
		}
	}

	private static final class Ticket {
		final String user;
		final long expires;

		Ticket(String user, long expires) {
			this.user = user;
			this.expires = expires;
		}
	}

	private boolean needsPassword(String user) {
		User u = data.users.get(user);
		return u != null && !u.password.isEmpty();
	}

	/** A user without a password passes; one with a password must show a live ticket. */
	private boolean authenticated(Request r, Conn c) throws IOException {
		return !needsPassword(r.user) || liveTicket(r, c) != null;
	}

	/** Asks the client for its ticket with client-Crypto; returns the matching live ticket or null. */
	private Ticket liveTicket(Request r, Conn c) throws IOException {
		String token = hex(16);
		c.send("client-Crypto", "token", token, "confirm", "crypto");
		c.flush();
		Packet answer = c.read();
		if (answer == null || !"crypto".equals(answer.func())) {
			return null;
		}
		String response = answer.get("token");
		long now = System.currentTimeMillis() / 1000;
		for (Map.Entry<String, Ticket> e : tickets.entrySet()) {
			Ticket t = e.getValue();
			if (t.expires <= now) {
				tickets.remove(e.getKey());
			}
			else if (t.user.equals(r.user) && md5(token + e.getKey()).equals(response)) {
				return t;
			}
		}
		return null;
	}

	private void login(Request r, Conn c) throws IOException {
		// The flags -a, -p and -h are accepted but change nothing: a ticket is never bound to a
		// host and is always sent with client-SetPassword. On a Perforce server, -a and -h choose
		// the hosts a ticket works on, and -p displays the ticket without storing it.
		Opts o = Opts.parse(r, c, "apsh:2");
		if (o == null) {
			return;
		}
		if (!needsPassword(r.user)) {
			c.message(INFO, 0, "'login' not necessary, no password set for this user.");
			return;
		}
		if (o.has('s')) {
			Ticket t = liveTicket(r, c);
			if (t == null) {
				c.message(FAILED, EV_PROTECT, "Perforce password (P4PASSWD) invalid or unset.");
				return;
			}
			long left = Math.max(0, t.expires - System.currentTimeMillis() / 1000);
			c.message(INFO, 0, "User %user% ticket expires in %hours% hours %minutes% minutes.", "user", r.user,
					"hours", Long.toString(left / 3600), "minutes", Long.toString(left % 3600 / 60));
			return;
		}
		String digest = hex(16);
		c.send("client-Prompt", "data", "Enter password: ", "noecho", "", "digest", digest, "user", r.user,
				"confirm", "dm-Login");
		c.flush();
		Packet answer = c.read();
		if (answer == null || !"dm-Login".equals(answer.func())) {
			c.message(FAILED, EV_PROTECT, "Password invalid.");
			return;
		}
		String response = answer.get("data");
		String expected = md5(md5(data.users.get(r.user).password) + digest);
		String daddr = answer.get("daddr");
		// newer clients also mix in the server address
		if (!expected.equals(response) && (daddr == null || !md5(expected + daddr).equals(response))) {
			c.message(FAILED, EV_PROTECT, "Password invalid.");
			return;
		}
		String ticket = hex(16);
		tickets.put(ticket, new Ticket(r.user, System.currentTimeMillis() / 1000 + TICKET_SECONDS));
		c.send("client-SetPassword", "data2", "login", "data", ticket.getBytes(StandardCharsets.UTF_8), "user", r.user);
		c.message(INFO, 0, "User %user% logged in.", "user", r.user);
	}

	private void logout(Request r, Conn c) throws IOException {
		if (Opts.parse(r, c, "a") == null) {
			return;
		}
		// Every ticket of the user is dropped, with or without -a. A Perforce server without -a
		// ends only the ticket in use on this machine.
		tickets.values().removeIf(t -> t.user.equals(r.user));
		if (needsPassword(r.user)) {
			c.send("client-SetPassword", "data2", "logout", "user", r.user);
		}
		c.message(INFO, 0, "User %user% logged out.", "user", r.user);
	}

	private void info(Request r, Conn c) throws IOException {
		Client client = r.client == null ? null : data.clients.get(r.client);
		String serverAddress = "127.0.0.1:" + port;
		long up = (System.currentTimeMillis() - startMillis) / 1000;
		Map<String, String> m = new LinkedHashMap<>();
		m.put("userName", r.user);
		m.put("clientName", client == null ? "*unknown*" : client.name);
		m.put("clientHost", r.host);
		m.put("clientCwd", r.cwd);
		m.put("clientRoot", client == null ? null : client.root);
		m.put("clientAddress", r.address);
		m.put("serverAddress", serverAddress);
		m.put("serverDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z z", Locale.ENGLISH).format(System.currentTimeMillis()));
		m.put("serverUptime", String.format("%02d:%02d:%02d", up / 3600, up / 60 % 60, up % 60));
		m.put("serverVersion", SERVER_VERSION);
		m.put("ServerID", data.serverId);
		m.put("serverRoot", data.serverRoot);
		m.put("serverLicense", data.license);
		m.put("serverLicense-ip", serverAddress);
		m.put("serverEncryption", "unencrypted");
		// These four values are fixed here. A Perforce server reports them from its security,
		// case-handling, monitor and integration engine settings.
		m.put("password", "enabled");
		m.put("caseHandling", "sensitive");
		m.put("monitor", "enabled");
		m.put("integEngine", "3");
		c.stat(m);
	}

	// ------------------------------------------------------------------ changelists

	private void changes(Request r, Conn c) throws IOException {
		// The flags -i, -f, -L and -t are accepted but change nothing. On a Perforce server, -i
		// also lists changes integrated into the named files, and -t adds the time to the date.
		Opts o = Opts.parse(r, c, "ilc:m:s:u:fLt");
		if (o == null) {
			return;
		}
		int max = o.max(c);
		if (max < 0) {
			return;
		}
		String status = o.get('s');
		if (status != null && !Set.of("submitted", "pending", "shelved").contains(status)) {
			c.message(FAILED, EV_USAGE, "Invalid changelist status '%status%'.", "status", status);
			return;
		}
		List<FileSpec> specs = specs(o, c);
		if (specs == null) {
			return;
		}
		List<Change> found = new ArrayList<>();
		for (Change ch : data.changes.descendingMap().values()) {
			if (status != null && !status.equals(ch.status)) {
				continue;
			}
			if (o.has('u') && !o.get('u').equals(ch.user) || o.has('c') && !o.get('c').equals(ch.client)) {
				continue;
			}
			if (!specs.isEmpty() && specs.stream().noneMatch(s -> touches(ch, s))) {
				continue;
			}
			found.add(ch);
			if (max > 0 && found.size() == max) {
				break;
			}
		}
		for (Change ch : found) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("change", Integer.toString(ch.number));
			m.put("time", Long.toString(ch.time));
			m.put("user", ch.user);
			m.put("client", ch.client);
			m.put("status", ch.status);
			m.put("changeType", "public");
			m.put("desc", o.has('l') || ch.description.length() <= 31 ? ch.description : ch.description.substring(0, 31));
			c.stat(m);
		}
	}

	/** Whether a change has a file (a submitted revision or an opened file) that the spec selects. */
	private boolean touches(Change ch, FileSpec spec) {
		if (!spec.inChangeRange(ch.number)) {
			return false;
		}
		if ("submitted".equals(ch.status)) {
			return ch.revs.stream().anyMatch(rev -> spec.path.matcher(rev.file).matches() && spec.inRevRange(rev.rev));
		}
		return data.opened.stream().anyMatch(op -> op.change == ch.number && spec.path.matcher(op.file).matches());
	}

	private void describe(Request r, Conn c) throws IOException {
		// The flags -s, -S, -d, -f and -O change nothing, and no diffs are ever sent. A Perforce
		// server follows the file list of a submitted change with diffs unless -s is given, and
		// lists shelved files with -S.
		Opts o = Opts.parse(r, c, "sSdfO");
		if (o == null) {
			return;
		}
		if (o.files.isEmpty()) {
			c.message(FAILED, EV_USAGE, "Usage: describe [-d<flags> -s -S -f -O] changelist#");
			return;
		}
		for (String id : o.files) {
			Change ch = change(id);
			if (ch == null) {
				unknownChange(c, id);
				continue;
			}
			Map<String, String> m = new LinkedHashMap<>();
			m.put("change", Integer.toString(ch.number));
			m.put("user", ch.user);
			m.put("client", ch.client);
			m.put("time", Long.toString(ch.time));
			m.put("desc", ch.description);
			m.put("status", ch.status);
			m.put("changeType", "public");
			int i = 0;
			if ("submitted".equals(ch.status)) {
				for (Rev rev : ch.revs) {
					m.put("depotFile" + i, rev.file);
					m.put("action" + i, rev.action);
					m.put("type" + i, rev.type);
					m.put("rev" + i, Integer.toString(rev.rev));
					i++;
				}
			}
			else {
				for (Open op : data.opened) {
					if (op.change == ch.number) {
						m.put("depotFile" + i, op.file);
						m.put("action" + i, op.action);
						m.put("type" + i, op.type);
						m.put("rev" + i, Integer.toString(op.rev()));
						i++;
					}
				}
			}
			c.stat(m);
		}
	}

	private void change(Request r, Conn c) throws IOException {
		Opts o = Opts.parse(r, c, "osfu");
		if (o == null) {
			return;
		}
		// Only the -o form answers. A Perforce server also creates, updates and deletes
		// changelists through this command, and here all of those get this usage error.
		if (!o.has('o')) {
			c.message(FAILED, EV_USAGE, "Only 'change -o' is served here.");
			return;
		}
		Map<String, String> m = new LinkedHashMap<>();
		if (o.files.isEmpty()) {
			// the spec of a new changelist
			m.put("Change", "new");
			m.put("Client", r.client);
			m.put("User", r.user);
			m.put("Status", "new");
			// The spec has no Files field, whereas a Perforce server lists the files opened in the
			// default changelist in a new changelist spec.
			m.put("Description", "<enter description here>\n");
			c.stat(m);
			return;
		}
		Change ch = change(o.files.get(0));
		if (ch == null) {
			unknownChange(c, o.files.get(0));
			return;
		}
		m.put("Change", Integer.toString(ch.number));
		m.put("Date", specDate(ch.time));
		m.put("Client", ch.client);
		m.put("User", ch.user);
		m.put("Status", ch.status);
		m.put("Type", "public");
		m.put("Description", ch.description);
		// No Files entries follow the jobs, unlike a Perforce server, whose spec of a pending
		// change lists the files opened in it.
		for (int i = 0; i < ch.jobs.size(); i++) {
			m.put("Jobs" + i, ch.jobs.get(i));
		}
		c.stat(m);
	}

	private Change change(String id) {
		try {
			return data.changes.get(Integer.parseInt(id));
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	private static void unknownChange(Conn c, String id) throws IOException {
		c.message(FAILED, EV_UNKNOWN, "Change %change% unknown.", "change", id);
	}

	private static void badRevision(Conn c, String spec) throws IOException {
		c.message(FAILED, EV_USAGE, "Invalid changelist/client/label/date '%arg%'.", "arg", spec);
	}

	/** The request's file arguments as specs, or null once a bad one has been reported. */
	private List<FileSpec> specs(Opts o, Conn c) throws IOException {
		List<FileSpec> specs = new ArrayList<>();
		for (String f : o.files) {
			FileSpec spec = FileSpec.parse(f, data);
			if (spec == null) {
				badRevision(c, f);
				return null;
			}
			specs.add(spec);
		}
		return specs;
	}

	// ------------------------------------------------------------------ depot files

	private void dirs(Request r, Conn c) throws IOException {
		// The flags -C, -H and -S are accepted but change nothing. On a Perforce server, -C keeps
		// only folders mapped by the client view, and -H keeps only folders of files synced in the
		// workspace.
		Opts o = Opts.parse(r, c, "CDHS:");
		if (o == null) {
			return;
		}
		if (o.files.isEmpty()) {
			c.message(FAILED, EV_USAGE, "Usage: dirs [-C -D -H] [-S stream] dir[revRange] ...");
			return;
		}
		for (String f : o.files) {
			FileSpec spec = FileSpec.parse(f, data);
			if (spec == null) {
				badRevision(c, f);
				continue;
			}
			Set<String> dirs = new TreeSet<>();
			// every file at the spec's revision; its folders that the pattern matches are the answer
			FileSpec all = FileSpec.parse("//..." + f.substring(spec.pathText.length()), data);
			for (Rev head : heads(all, false)) {
				if ("delete".equals(head.action) && !o.has('D')) {
					continue;
				}
				String dir = head.file;
				for (int slash = dir.lastIndexOf('/'); slash > 1; slash = dir.lastIndexOf('/')) {
					dir = dir.substring(0, slash);
					if (spec.path.matcher(dir).matches()) {
						dirs.add(dir);
					}
				}
			}
			if (dirs.isEmpty()) {
				c.message(WARN, EV_EMPTY, "%dirName% - no such file(s).", "dirName", spec.pathText);
			}
			for (String dir : dirs) {
				if (r.tagged) {
					c.stat(Map.of("dir", dir));
				}
				else {
					c.message(INFO, 0, "%dirName%", "dirName", dir);
				}
			}
		}
	}

	private void files(Request r, Conn c) throws IOException {
		// The flags -A and -U are accepted but change nothing. A Perforce server adds archived
		// revisions with -A and lists unloaded files with -U.
		Opts o = Opts.parse(r, c, "aAm:eU");
		if (o == null) {
			return;
		}
		int max = o.max(c);
		if (max < 0) {
			return;
		}
		if (o.files.isEmpty()) {
			c.message(FAILED, EV_USAGE, "Usage: files [ -a -A -e -m max -U ] files...");
			return;
		}
		int count = 0;
		for (String f : o.files) {
			FileSpec spec = FileSpec.parse(f, data);
			if (spec == null) {
				badRevision(c, f);
				continue;
			}
			List<Rev> revs = heads(spec, o.has('a'));
			if (o.has('e')) {
				revs.removeIf(rev -> "delete".equals(rev.action));
			}
			if (revs.isEmpty()) {
				noSuchFiles(c, spec, f);
			}
			for (Rev rev : revs) {
				if (max > 0 && count++ >= max) {
					return;
				}
				Map<String, String> m = new LinkedHashMap<>();
				m.put("depotFile", rev.file);
				m.put("rev", Integer.toString(rev.rev));
				m.put("change", Integer.toString(rev.change));
				m.put("action", rev.action);
				m.put("type", rev.type);
				m.put("time", Long.toString(data.changes.get(rev.change).time));
				c.stat(m);
			}
		}
	}

	private void noSuchFiles(Conn c, FileSpec spec, String arg) throws IOException {
		if (heads(spec.anyRevision(), false).isEmpty()) {
			c.message(WARN, EV_EMPTY, "%path% - no such file(s).", "path", spec.pathText);
		}
		else {
			c.message(WARN, EV_EMPTY, "%path% - no file(s) at that revision.", "path", arg);
		}
	}

	private void print(Request r, Conn c) throws IOException {
		// The flags -k, -o, -m and -U are accepted but change nothing, so -m sets no limit here. A
		// Perforce server prints at most max files when -m is given.
		Opts o = Opts.parse(r, c, "aqko:m:U");
		if (o == null) {
			return;
		}
		if (o.files.isEmpty()) {
			c.message(FAILED, EV_USAGE, "Usage: print [-a -k -o localFile -q -m max] files...");
			return;
		}
		for (String f : o.files) {
			FileSpec spec = FileSpec.parse(f, data);
			if (spec == null) {
				badRevision(c, f);
				continue;
			}
			List<Rev> revs = heads(spec, o.has('a'));
			revs.removeIf(rev -> "delete".equals(rev.action));
			if (revs.isEmpty()) {
				noSuchFiles(c, spec, f);
			}
			for (Rev rev : revs) {
				if (!o.has('q')) {
					c.message(INFO, 0, "%depotFile%%depotRev% - %action% change %change% (%type%)", "depotFile", rev.file,
							"depotRev", "#" + rev.rev, "action", rev.action, "change", Integer.toString(rev.change),
							"type", rev.type);
				}
				c.send(rev.type.startsWith("binary") ? "client-OutputBinary" : "client-OutputText", "data", rev.content);
			}
		}
	}

	/**
	 * The revisions a spec selects: for each matching file its highest revision in range, or with
	 * all every revision in range (newest first), files in path order.
	 */
	private List<Rev> heads(FileSpec spec, boolean all) {
		List<Rev> result = new ArrayList<>();
		for (Map.Entry<String, List<Rev>> e : data.files.entrySet()) {
			if (!spec.path.matcher(e.getKey()).matches()) {
				continue;
			}
			List<Rev> revs = e.getValue();
			for (int i = revs.size() - 1; i >= 0; i--) {
				Rev rev = revs.get(i);
				if (spec.inChangeRange(rev.change) && spec.inRevRange(rev.rev)) {
					result.add(rev);
					if (!all) {
						break;
					}
				}
			}
		}
		return result;
	}

	private void opened(Request r, Conn c) throws IOException {
		Opts o = Opts.parse(r, c, "ac:C:u:m:s");
		if (o == null) {
			return;
		}
		int max = o.max(c);
		if (max < 0) {
			return;
		}
		String client = o.has('C') ? o.get('C') : r.client;
		String change = o.get('c');
		List<FileSpec> specs = specs(o, c);
		if (specs == null) {
			return;
		}
		int count = 0;
		for (Open op : data.opened) {
			if (!o.has('a') && !op.client.equals(client)) {
				continue;
			}
			if (change != null && !change.equals(op.change == 0 ? "default" : Integer.toString(op.change))) {
				continue;
			}
			if (o.has('u') && !o.get('u').equals(op.user())) {
				continue;
			}
			if (!specs.isEmpty() && specs.stream().noneMatch(s -> s.path.matcher(op.file).matches())) {
				continue;
			}
			if (max > 0 && count >= max) {
				break;
			}
			count++;
			Map<String, String> m = new LinkedHashMap<>();
			m.put("depotFile", op.file);
			m.put("clientFile", data.clients.get(op.client).map(op.file));
			m.put("rev", Integer.toString(op.rev()));
			m.put("action", op.action);
			m.put("change", op.change == 0 ? "default" : Integer.toString(op.change));
			m.put("type", op.type);
			m.put("user", op.user());
			m.put("client", op.client);
			c.stat(m);
		}
		if (count == 0) {
			c.message(WARN, EV_EMPTY, o.has('a') ? "File(s) not opened anywhere." : "File(s) not opened on this client.");
		}
	}

	// ------------------------------------------------------------------ users, clients, branches, labels, jobs, depots

	private void users(Request r, Conn c) throws IOException {
		Opts o = Opts.parse(r, c, "m:alr");
		if (o == null) {
			return;
		}
		int max = o.max(c);
		if (max < 0) {
			return;
		}
		List<Pattern> patterns = new ArrayList<>();
		for (String f : o.files) {
			patterns.add(wildcard(f, false, false));
		}
		int count = 0;
		long now = System.currentTimeMillis() / 1000;
		for (User u : data.users.values()) {
			if (!o.has('a') && !"standard".equals(u.type)) {
				continue;
			}
			if (!patterns.isEmpty() && patterns.stream().noneMatch(p -> p.matcher(u.login).matches())) {
				continue;
			}
			if (max > 0 && count >= max) {
				break;
			}
			count++;
			Map<String, String> m = new LinkedHashMap<>();
			m.put("User", u.login);
			m.put("Email", u.email);
			m.put("Update", Long.toString(u.update));
			m.put("Access", Long.toString(u.access));
			m.put("FullName", u.fullName);
			m.put("Type", u.type);
			// Password and ticket fields go out for every user with a password, with or without
			// -l. A Perforce server adds the password change and ticket expiration times only with
			// -l.
			if (!u.password.isEmpty()) {
				m.put("PasswordChange", Long.toString(u.update));
				long expires = tickets.values().stream().filter(t -> t.user.equals(u.login) && t.expires > now)
						.mapToLong(t -> t.expires).max().orElse(0);
				if (expires > 0) {
					m.put("TicketExpiration", Long.toString(expires));
				}
			}
			c.stat(m);
		}
		if (count == 0 && !o.files.isEmpty()) {
			c.message(WARN, EV_EMPTY, "%user% - no such user(s).", "user", String.join(" ", o.files));
		}
	}

	/** Name filters of the list commands: -e (case-sensitive) and -E (case-insensitive) patterns. */
	private static Predicate<String> nameFilter(Opts o) {
		Pattern e = o.has('e') ? wildcard(o.get('e'), false, false) : null;
		Pattern ci = o.has('E') ? wildcard(o.get('E'), false, true) : null;
		return name -> (e == null || e.matcher(name).matches()) && (ci == null || ci.matcher(name).matches());
	}

	private void clients(Request r, Conn c) throws IOException {
		Opts o = Opts.parse(r, c, "m:u:e:E:tS:U");
		if (o == null) {
			return;
		}
		int max = o.max(c);
		if (max < 0) {
			return;
		}
		Predicate<String> names = nameFilter(o);
		int count = 0;
		for (Client cl : data.clients.values()) {
			// With -S or -U nothing is listed. A Perforce server lists the clients of the named
			// stream, or the unloaded clients.
			if (o.has('u') && !o.get('u').equals(cl.owner) || !names.test(cl.name) || o.has('S') || o.has('U')) {
				continue;
			}
			if (max > 0 && count++ >= max) {
				break;
			}
			Map<String, String> m = new LinkedHashMap<>();
			m.put("client", cl.name);
			m.put("Update", Long.toString(cl.update));
			m.put("Access", Long.toString(cl.access));
			m.put("Owner", cl.owner);
			m.put("Host", cl.host);
			m.put("Root", cl.root);
			m.put("Options", cl.options);
			m.put("SubmitOptions", cl.submitOptions);
			m.put("LineEnd", cl.lineEnd);
			m.put("Description", cl.description);
			c.stat(m);
		}
	}

	private void client(Request r, Conn c) throws IOException {
		Opts o = Opts.parse(r, c, "ot:S:");
		if (o == null) {
			return;
		}
		if (!o.has('o')) {
			c.message(FAILED, EV_USAGE, "Only 'client -o' is served here.");
			return;
		}
		// The flags -t and -S change nothing. A Perforce server builds the spec from the named
		// template client with -t, or from the stream with -S.
		String name = o.files.isEmpty() ? r.client : o.files.get(0);
		Client cl = data.clients.get(name);
		Map<String, String> m = new LinkedHashMap<>();
		if (cl == null) {
			// the template of a new client, as a server gives it for an unknown name
			m.put("Client", name);
			m.put("Owner", r.user);
			m.put("Host", r.host);
			m.put("Description", "Created by " + r.user + ".\n");
			m.put("Root", r.cwd);
			m.put("Options", "noallwrite noclobber nocompress unlocked nomodtime normdir");
			m.put("SubmitOptions", "submitunchanged");
			m.put("LineEnd", "local");
			int i = 0;
			for (Depot d : data.depots.values()) {
				if ("local".equals(d.type)) {
					m.put("View" + i++, "//" + d.name + "/... //" + name + "/" + d.name + "/...");
				}
			}
			c.stat(m);
			return;
		}
		m.put("Client", cl.name);
		m.put("Update", specDate(cl.update));
		m.put("Access", specDate(cl.access));
		m.put("Owner", cl.owner);
		m.put("Host", cl.host);
		m.put("Description", cl.description);
		m.put("Root", cl.root);
		m.put("Options", cl.options);
		m.put("SubmitOptions", cl.submitOptions);
		m.put("LineEnd", cl.lineEnd);
		for (int i = 0; i < cl.view.size(); i++) {
			m.put("View" + i, cl.view.get(i));
		}
		c.stat(m);
	}

	private void branches(Request r, Conn c) throws IOException {
		Opts o = Opts.parse(r, c, "u:e:E:m:tS:");
		if (o == null) {
			return;
		}
		int max = o.max(c);
		if (max < 0) {
			return;
		}
		Predicate<String> names = nameFilter(o);
		int count = 0;
		for (Spec b : data.branches.values()) {
			if (o.has('u') && !o.get('u').equals(b.owner) || !names.test(b.name)) {
				continue;
			}
			if (max > 0 && count++ >= max) {
				break;
			}
			Map<String, String> m = new LinkedHashMap<>();
			m.put("branch", b.name);
			m.put("Update", Long.toString(b.update));
			m.put("Access", Long.toString(b.access));
			m.put("Owner", b.owner);
			m.put("Options", b.options);
			m.put("Description", b.description);
			c.stat(m);
		}
	}

	private void branch(Request r, Conn c) throws IOException {
		// The flags -S and -P change nothing. A Perforce server uses them to generate the branch
		// view from a stream and its parent.
		Opts o = Opts.parse(r, c, "oS:P:");
		if (o == null) {
			return;
		}
		if (!o.has('o') || o.files.isEmpty()) {
			c.message(FAILED, EV_USAGE, "Only 'branch -o name' is served here.");
			return;
		}
		String name = o.files.get(0);
		Spec b = data.branches.get(name);
		Map<String, String> m = new LinkedHashMap<>();
		if (b == null) {
			// the template of a new branch, as a server gives it for an unknown name
			m.put("Branch", name);
			m.put("Owner", r.user);
			m.put("Description", "Created by " + r.user + ".\n");
			m.put("Options", "unlocked");
			m.put("View0", "//depot/... //depot/...");
			c.stat(m);
			return;
		}
		m.put("Branch", b.name);
		m.put("Update", specDate(b.update));
		m.put("Access", specDate(b.access));
		m.put("Owner", b.owner);
		m.put("Description", b.description);
		m.put("Options", b.options);
		for (int i = 0; i < b.view.size(); i++) {
			m.put("View" + i, b.view.get(i));
		}
		c.stat(m);
	}

	private void labels(Request r, Conn c) throws IOException {
		// The flags -t and -a change nothing, and -U lists nothing. A Perforce server shows the
		// time with -t and lists unloaded labels with -U.
		Opts o = Opts.parse(r, c, "m:u:e:E:tUa");
		if (o == null) {
			return;
		}
		int max = o.max(c);
		if (max < 0) {
			return;
		}
		Predicate<String> names = nameFilter(o);
		List<FileSpec> specs = specs(o, c);
		if (specs == null) {
			return;
		}
		int count = 0;
		for (Spec l : data.labels.values()) {
			if (o.has('u') && !o.get('u').equals(l.owner) || !names.test(l.name) || o.has('U')) {
				continue;
			}
			if (!specs.isEmpty() && !labelHolds(l, specs)) {
				continue;
			}
			if (max > 0 && count++ >= max) {
				break;
			}
			Map<String, String> m = new LinkedHashMap<>();
			m.put("label", l.name);
			m.put("Update", Long.toString(l.update));
			m.put("Access", Long.toString(l.access));
			m.put("Owner", l.owner);
			m.put("Options", l.options);
			m.put("Revision", l.revision.isEmpty() ? null : l.revision);
			m.put("Description", l.description);
			c.stat(m);
		}
	}

	/** Whether a label's view holds a file that one of the specs selects. */
	private boolean labelHolds(Spec label, List<FileSpec> specs) {
		for (FileSpec spec : specs) {
			for (Rev rev : heads(spec, false)) {
				for (String line : label.view) {
					// A label counts when one of its view lines matches the file of the newest
					// selected revision. A Perforce server goes by the revisions the label holds,
					// which for a label without a Revision field are those tagged into it.
					if (wildcard(line, true, false).matcher(rev.file).matches()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void jobs(Request r, Conn c) throws IOException {
		// The flags -i and -l change nothing. A Perforce server with -i also counts changes
		// integrated into the named files when matching fixes.
		Opts o = Opts.parse(r, c, "e:ilm:r");
		if (o == null) {
			return;
		}
		int max = o.max(c);
		if (max < 0) {
			return;
		}
		JobView view;
		try {
			view = o.has('e') ? new JobView(o.get('e')) : null;
		}
		catch (IllegalArgumentException e) {
			c.message(FAILED, EV_USAGE, "Syntax error in job view '%view%': %reason%", "view", o.get('e'),
					"reason", e.getMessage());
			return;
		}
		Set<String> fixed = null;
		if (!o.files.isEmpty()) {
			fixed = new HashSet<>();
			for (String f : o.files) {
				FileSpec spec = FileSpec.parse(f, data);
				if (spec == null) {
					badRevision(c, f);
					return;
				}
				for (Change ch : data.changes.values()) {
					if (touches(ch, spec)) {
						fixed.addAll(ch.jobs);
					}
				}
			}
		}
		List<Map<String, String>> jobs = new ArrayList<>(data.jobs.values());
		if (o.has('r')) {
			Collections.reverse(jobs);
		}
		int count = 0;
		for (Map<String, String> job : jobs) {
			if (view != null && !view.matches(job) || fixed != null && !fixed.contains(job.get("Job"))) {
				continue;
			}
			if (max > 0 && count++ >= max) {
				break;
			}
			c.stat(job);
		}
	}

	private void depots(Request r, Conn c) throws IOException {
		Opts o = Opts.parse(r, c, "t:");
		if (o == null) {
			return;
		}
		for (Depot d : data.depots.values()) {
			if (o.has('t') && !o.get('t').equals(d.type)) {
				continue;
			}
			Map<String, String> m = new LinkedHashMap<>();
			m.put("name", d.name);
			// p4java reads a depot's time as milliseconds
			m.put("time", Long.toString(d.time * 1000));
			m.put("type", d.type);
			m.put("owner", d.owner);
			m.put("map", d.map);
			m.put("desc", d.description);
			m.put("extra", d.extra.isEmpty() ? null : d.extra);
			c.stat(m);
		}
	}

	// ------------------------------------------------------------------ helpers

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}

	static String md5(String text) {
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02X", x));
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String specDate(long epochSeconds) {
		return new SimpleDateFormat(SPEC_DATE).format(epochSeconds * 1000);
	}

	/**
	 * A Perforce wildcard as a regular expression: "..." matches anything, "*" anything but a
	 * slash where slashes separate path parts (paths), anything otherwise (names).
	 */
	static Pattern wildcard(String pattern, boolean path, boolean ignoreCase) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			if (pattern.startsWith("...", i)) {
				sb.append(".*");
				i += 2;
			}
			else if (pattern.charAt(i) == '*') {
				sb.append(path ? "[^/]*" : ".*");
			}
			else {
				sb.append(Pattern.quote(String.valueOf(pattern.charAt(i))));
			}
		}
		return Pattern.compile(sb.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
	}

	/** A file argument: a path pattern and an optional revision range (#rev, @change, @a,b, @label). */
	private static final class FileSpec {
		String pathText;
		Pattern path;
		int minChange = 0;
		int maxChange = Integer.MAX_VALUE;
		int minRev = 0;
		int maxRev = Integer.MAX_VALUE;
		Pattern labelView;

		/** Null for a revision that names nothing known. */
		static FileSpec parse(String arg, Data data) {
			FileSpec spec = new FileSpec();
			int at = arg.length();
			for (int i = 0; i < arg.length(); i++) {
				if (arg.charAt(i) == '#' || arg.charAt(i) == '@') {
					at = i;
					break;
				}
			}
			spec.pathText = arg.substring(0, at);
			spec.path = wildcard(spec.pathText, true, false);
			if (at == arg.length()) {
				return spec;
			}
			String[] range = arg.substring(at).split(",", 2);
			if (range.length == 2) {
				String high = range[1].startsWith("#") || range[1].startsWith("@") ? range[1] : range[0].charAt(0) + range[1];
				return spec.bound(range[0], true, data) && spec.bound(high, false, data) ? spec : null;
			}
			return spec.bound(range[0], false, data) ? spec : null;
		}

		/** Applies "#n" / "@n" as the low end (from) or the high end of the range. */
		private boolean bound(String rev, boolean from, Data data) {
			String value = rev.substring(1);
			if (rev.charAt(0) == '#') {
				int n;
				// #have counts as head here, whereas a Perforce server takes the revision synced
				// in the client workspace.
				if ("head".equals(value) || "have".equals(value)) {
					n = Integer.MAX_VALUE;
				}
				else if ("none".equals(value)) {
					n = 0;
				}
				else {
					try {
						n = Integer.parseInt(value);
					}
					catch (NumberFormatException e) {
						return false;
					}
				}
				if (from) {
					minRev = n;
				}
				else {
					maxRev = n;
					if (minRev == 0 && n == 0) {
						minRev = 1;
					}
				}
				return true;
			}
			int n;
			if ("now".equals(value)) {
				n = Integer.MAX_VALUE;
			}
			else if (value.chars().allMatch(Character::isDigit) && !value.isEmpty()) {
				n = Integer.parseInt(value);
			}
			else if (data.labels.containsKey(value)) {
				Spec label = data.labels.get(value);
				StringBuilder view = new StringBuilder();
				for (String line : label.view) {
					view.append(view.length() == 0 ? "" : "|").append(wildcard(line, true, false).pattern());
				}
				labelView = Pattern.compile(view.toString());
				n = label.revision.startsWith("@") ? Integer.parseInt(label.revision.substring(1)) : Integer.MAX_VALUE;
				path = Pattern.compile("(?=(?:" + labelView.pattern() + ")$)" + path.pattern());
			}
			else {
				// A date or a client name after @ ends here as an invalid revision, though a
				// Perforce server accepts both.
				return false;
			}
			if (from) {
				minChange = n;
			}
			else {
				maxChange = n;
			}
			return true;
		}

		boolean inChangeRange(int change) {
			return change >= minChange && change <= maxChange;
		}

		boolean inRevRange(int rev) {
			return rev >= minRev && rev <= maxRev;
		}

		FileSpec anyRevision() {
			FileSpec spec = new FileSpec();
			spec.pathText = pathText;
			spec.path = wildcard(pathText, true, false);
			return spec;
		}
	}

	/**
	 * A job view: words, field=value and field~=value terms (value with * wildcards, compared
	 * case-insensitively with the whole field or one of its words), joined by spaces or & (and),
	 * | (or), ^ (not) and parentheses.
	 */
	private static final class JobView {
		private final List<String> tokens = new ArrayList<>();
		private int pos;
		private final Node root;

		private interface Node {
			boolean test(Map<String, String> job);
		}

		JobView(String text) {
			StringBuilder word = new StringBuilder();
			for (int i = 0; i <= text.length(); i++) {
				char ch = i < text.length() ? text.charAt(i) : ' ';
				if (Character.isWhitespace(ch) || "&|^()".indexOf(ch) >= 0) {
					if (word.length() > 0) {
						tokens.add(word.toString());
						word.setLength(0);
					}
					if (!Character.isWhitespace(ch)) {
						tokens.add(String.valueOf(ch));
					}
				}
				else {
					word.append(ch);
				}
			}
			root = or();
			if (pos < tokens.size()) {
				throw new IllegalArgumentException("unexpected '" + tokens.get(pos) + "'");
			}
		}

		boolean matches(Map<String, String> job) {
			return root.test(job);
		}

		private Node or() {
			Node left = and();
			while (pos < tokens.size() && "|".equals(tokens.get(pos))) {
				pos++;
				Node a = left;
				Node b = and();
				left = job -> a.test(job) || b.test(job);
			}
			return left;
		}

		private Node and() {
			Node left = not();
			while (pos < tokens.size() && !"|".equals(tokens.get(pos)) && !")".equals(tokens.get(pos))) {
				if ("&".equals(tokens.get(pos))) {
					pos++;
				}
				Node a = left;
				Node b = not();
				left = job -> a.test(job) && b.test(job);
			}
			return left;
		}

		private Node not() {
			if (pos >= tokens.size()) {
				throw new IllegalArgumentException("missing term");
			}
			String t = tokens.get(pos++);
			if ("^".equals(t)) {
				Node inner = not();
				return job -> !inner.test(job);
			}
			if ("(".equals(t)) {
				Node inner = or();
				if (pos >= tokens.size() || !")".equals(tokens.get(pos++))) {
					throw new IllegalArgumentException("missing ')'");
				}
				return inner;
			}
			if ("&|)".contains(t)) {
				throw new IllegalArgumentException("unexpected '" + t + "'");
			}
			int eq = t.indexOf('=');
			if (eq < 0) {
				Pattern value = wildcard(t, false, true);
				return job -> job.values().stream().anyMatch(v -> matchesWord(value, v));
			}
			// field=value, or field~=value (the same match here)
			String name = t.substring(0, eq > 0 && t.charAt(eq - 1) == '~' ? eq - 1 : eq);
			Pattern value = wildcard(t.substring(eq + 1), false, true);
			return job -> job.entrySet().stream()
					.anyMatch(e -> e.getKey().equalsIgnoreCase(name) && matchesWord(value, e.getValue()));
		}

		private static boolean matchesWord(Pattern value, String text) {
			if (value.matcher(text.trim()).matches()) {
				return true;
			}
			for (String w : text.split("[^A-Za-z0-9_.\\-/]+")) {
				if (!w.isEmpty() && value.matcher(w).matches()) {
					return true;
				}
			}
			return false;
		}
	}

	// ------------------------------------------------------------------ the data set

	private static final class Depot {
		String name, type, owner, map, extra, description;
		long time;
	}

	private static final class User {
		String login, email, fullName, type, password;
		long update, access;
	}

	private static final class Client {
		String name, owner, host, root, options, submitOptions, lineEnd, description;
		long update, access;
		final List<String> view = new ArrayList<>();

		/** The client path of a depot file through the view (the last matching line wins). */
		String map(String depotFile) {
			String result = null;
			for (String line : view) {
				// The line is split at the first space. View lines with quoted paths containing
				// spaces, + overlay lines and %%1 positional wildcards therefore do not map as
				// they do on a Perforce server.
				String[] sides = line.split(" ", 2);
				boolean exclude = sides[0].startsWith("-");
				String left = exclude ? sides[0].substring(1) : sides[0];
				java.util.regex.Matcher m = Pattern.compile(wildcard(left, true, false).pattern()
						.replace(".*", "(.*)").replace("[^/]*", "([^/]*)")).matcher(depotFile);
				if (!m.matches()) {
					continue;
				}
				if (exclude) {
					result = null;
					continue;
				}
				StringBuilder right = new StringBuilder();
				String r = sides[1];
				int group = 1;
				for (int i = 0; i < r.length(); i++) {
					if (r.startsWith("...", i) || r.charAt(i) == '*') {
						right.append(group <= m.groupCount() ? m.group(group++) : "");
						i += r.charAt(i) == '*' ? 0 : 2;
					}
					else {
						right.append(r.charAt(i));
					}
				}
				result = right.toString();
			}
			return result;
		}
	}

	private static final class Change {
		int number;
		String user, client, status, description;
		long time;
		final List<String> jobs = new ArrayList<>();
		final List<Rev> revs = new ArrayList<>();
	}

	private static final class Rev {
		String file, action, type;
		int rev, change;
		byte[] content;
	}

	private static final class Open {
		Data data;
		String file, client, action, type;
		int change;

		String user() {
			Change ch = data.changes.get(change);
			return ch != null ? ch.user : data.clients.get(client).owner;
		}

		/** The revision opened: the head revision, or 1 for an add. */
		int rev() {
			List<Rev> revs = data.files.get(file);
			// This is always the head revision, unlike a Perforce server, which reports the
			// revision the workspace has synced, and that may be below head.
			return "add".equals(action) || revs == null ? 1 : revs.get(revs.size() - 1).rev;
		}
	}

	/** Branches and labels. */
	private static final class Spec {
		String name, owner, options, revision = "", description;
		long update, access;
		final List<String> view = new ArrayList<>();
	}

	private static final class Data {
		String serverRoot = "/p4stand", serverId = "p4stand", license = "none";
		final Map<String, Depot> depots = new TreeMap<>();
		final Map<String, User> users = new TreeMap<>();
		final Map<String, Client> clients = new TreeMap<>();
		final TreeMap<Integer, Change> changes = new TreeMap<>();
		final Map<String, List<Rev>> files = new TreeMap<>();
		final List<Open> opened = new ArrayList<>();
		final Map<String, Spec> branches = new TreeMap<>();
		final Map<String, Spec> labels = new TreeMap<>();
		final Map<String, Map<String, String>> jobs = new TreeMap<>();

		static Data load(Path file) throws IOException {
			Data d = new Data();
			List<String[]> opens = new ArrayList<>();
			int lineNo = 0;
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				lineNo++;
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < f.length; i++) {
					f[i] = unescape(f[i]);
				}
				try {
					d.add(f, opens);
				}
				catch (RuntimeException | ParseException e) {
					throw new IOException(file + ":" + lineNo + ": " + e.getMessage(), e);
				}
			}
			for (String[] f : opens) {
				Open op = new Open();
				op.data = d;
				op.file = f[1];
				op.client = f[2];
				op.change = Integer.parseInt(f[3]);
				op.action = f[4];
				op.type = f[5];
				if (!d.clients.containsKey(op.client)) {
					throw new IOException(file + ": opened in unknown client " + op.client);
				}
				d.opened.add(op);
			}
			for (List<Rev> revs : d.files.values()) {
				revs.sort(Comparator.comparingInt(r -> r.rev));
			}
			return d;
		}

		private static String unescape(String s) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if (ch == '\\' && i + 1 < s.length()) {
					char next = s.charAt(++i);
					sb.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
				}
				else {
					sb.append(ch);
				}
			}
			return sb.toString();
		}

		private static long date(String text) throws ParseException {
			return new SimpleDateFormat(SPEC_DATE).parse(text).getTime() / 1000;
		}

		private static void need(String[] f, int count) {
			if (f.length != count) {
				throw new IllegalArgumentException(f[0] + " needs " + (count - 1) + " fields, has " + (f.length - 1));
			}
		}

		private void add(String[] f, List<String[]> opens) throws ParseException {
			switch (f[0]) {
				case "server" -> {
					need(f, 4);
					serverRoot = f[1];
					serverId = f[2];
					license = f[3];
				}
				case "depot" -> {
					need(f, 8);
					Depot x = new Depot();
					x.name = f[1];
					x.type = f[2];
					x.owner = f[3];
					x.time = date(f[4]);
					x.map = f[5];
					x.extra = f[6];
					x.description = f[7];
					depots.put(x.name, x);
				}
				case "user" -> {
					need(f, 8);
					User x = new User();
					x.login = f[1];
					x.email = f[2];
					x.fullName = f[3];
					x.type = f[4];
					x.update = date(f[5]);
					x.access = date(f[6]);
					x.password = f[7];
					users.put(x.login, x);
				}
				case "client" -> {
					need(f, 11);
					Client x = new Client();
					x.name = f[1];
					x.owner = f[2];
					x.host = f[3];
					x.root = f[4];
					x.options = f[5];
					x.submitOptions = f[6];
					x.lineEnd = f[7];
					x.update = date(f[8]);
					x.access = date(f[9]);
					x.description = f[10];
					clients.put(x.name, x);
				}
				case "view" -> {
					need(f, 4);
					List<String> view = switch (f[1]) {
						case "client" -> clients.get(f[2]).view;
						case "branch" -> branches.get(f[2]).view;
						case "label" -> labels.get(f[2]).view;
						default -> throw new IllegalArgumentException("view of unknown kind " + f[1]);
					};
					view.add(f[3]);
				}
				case "change" -> {
					need(f, 8);
					Change x = new Change();
					x.number = Integer.parseInt(f[1]);
					x.user = f[2];
					x.client = f[3];
					x.time = date(f[4]);
					x.status = f[5];
					x.description = f[6];
					for (String job : f[7].split(" ")) {
						if (!job.isEmpty()) {
							x.jobs.add(job);
						}
					}
					changes.put(x.number, x);
				}
				case "rev" -> {
					need(f, 7);
					Rev x = new Rev();
					x.file = f[1];
					x.rev = Integer.parseInt(f[2]);
					x.change = Integer.parseInt(f[3]);
					x.action = f[4];
					x.type = f[5];
					x.content = f[6].getBytes(StandardCharsets.UTF_8);
					Change ch = changes.get(x.change);
					if (ch == null) {
						throw new IllegalArgumentException("revision of unknown change " + x.change);
					}
					ch.revs.add(x);
					files.computeIfAbsent(x.file, k -> new ArrayList<>()).add(x);
				}
				case "open" -> {
					need(f, 6);
					opens.add(f);
				}
				case "branch" -> {
					need(f, 7);
					Spec x = new Spec();
					x.name = f[1];
					x.owner = f[2];
					x.update = date(f[3]);
					x.access = date(f[4]);
					x.options = f[5];
					x.description = f[6];
					branches.put(x.name, x);
				}
				case "label" -> {
					need(f, 8);
					Spec x = new Spec();
					x.name = f[1];
					x.owner = f[2];
					x.update = date(f[3]);
					x.access = date(f[4]);
					x.options = f[5];
					x.revision = f[6];
					x.description = f[7];
					labels.put(x.name, x);
				}
				case "job" -> {
					need(f, 9);
					Map<String, String> x = new LinkedHashMap<>();
					x.put("Job", f[1]);
					x.put("Status", f[2]);
					x.put("User", f[3]);
					x.put("Date", f[4]);
					x.put("ReportedBy", f[5]);
					x.put("ModifiedBy", f[6]);
					x.put("ModifiedDate", f[7]);
					x.put("Description", f[8]);
					jobs.put(f[1], x);
				}
				default -> throw new IllegalArgumentException("unknown record kind " + f[0]);
			}
		}
	}
}
