/*
 * Stand-in for the managed switches and access points that the VLAN drivers talk to, which these
 * machines lack. It is a plain SNMP store filled from a data file, not a rebuilt device: it knows
 * nothing of any device beyond the values and RowStatus columns that the data file names, and
 * the dialogue that a screens file writes down.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * Usage: StandInDevice &lt;loopback address&gt; &lt;data file&gt; [&lt;screens file&gt; [ssh]] [NAME=VALUE ...]
 * <p>
 * Answers SNMP v2c on UDP 161 of the given address from an OID-ordered store. The data file is
 * read as ISO-8859-1, one entry a line; blank lines and lines starting with # are skipped:
 * <pre>
 * OID TYPE VALUE          TYPE one of INTEGER, STRING, HEX, OID, IPADDRESS, GAUGE, COUNTER,
 *                         TIMETICKS; a STRING value is the rest of the line and may be empty;
 *                         a HEX value is octets as "00 ff", "00:ff" or "00ff", or nothing,
 *                         and may end in *N: zero octets up to N octets in all ("01 *256")
 * rowstatus OID           declares the column OID as a RowStatus column
 * rowcreate OID VALUE     declares a status column, not a RowStatus, in which a SET of VALUE
 *                         creates the row; its values are stored as sent
 * community read NAME     the read community (default public)
 * community write NAME    the write community (default public)
 * </pre>
 * OIDs are written with or without a leading dot. A request with an unknown community gets no
 * answer; a SET needs the write community. Each applied SET is printed, one line a varbind.
 * A row that a SET creates (createAndGo or createAndWait on a RowStatus column, or a rowcreate
 * column's VALUE) gets each column that the table's other rows hold and the SET does not name:
 * the row's index where every row holds its own index, else zero, empty or zero octets as long as
 * the column's first row.
 * <p>
 * Given a screens file (a name ending in .screens; it may stand in the data file's place, for an
 * empty store), it also answers telnet on TCP 23 of the address, playing the file's dialogue
 * (class Screens; no socket in it, so that another transport can serve the same screens). Each
 * NAME=VALUE argument sets a variable of the dialogue (e.g. password=secret). The screens file is read as ISO-8859-1, one directive a line, leading blanks
 * ignored; blank lines and lines starting with # are skipped:
 * <pre>
 * set NAME VALUE          a variable and its starting value (the rest of the line, may be empty)
 * error TEXT              answer to a full input line that no rule matches; before the first
 *                         state: for every state, inside a state: for that state only
 * echo on|off             send each input character back (off by default); placement as error
 * state NAME              starts a state; a session starts in the first one
 *   send TEXT             text sent on entering the state (several send lines are sent in order)
 *   on REGEX -> NEXT [set NAME=VALUE]... [if NAME=VALUE | if NAME!=VALUE]...
 *                         a rule: when REGEX matches at the start of the input not yet consumed,
 *                         and every if holds, the match is consumed, each set is done and NEXT
 *                         is entered; rules are tried in their order
 *   then NEXT             after sending the text, enter NEXT at once (for output that goes back
 *                         to a prompt)
 *   close                 after sending the text, end the session
 * </pre>
 * TEXT takes the escapes \r \n \t \\ and \xHH (e.g. \x1b[2J) and ${NAME} for a variable's value;
 * a trailing blank is written \x20. REGEX is a Java regular expression (DOTALL, so . also
 * matches \r; \r \t \x1b are its own escapes) in which ${NAME} stands for the variable's value
 * taken literally. In a set, VALUE (no blanks) may hold ${NAME} and $1..$9, the groups of the
 * match; in an if, VALUE is compared as written, and may be empty ("if password=").
 * <p>
 * The input is matched with backspaces (0x08) removed and each line end (\r\n, \r\0, \r or \n) as
 * a single \r; telnet commands (IAC ...) are dropped. While a rule could still match if more input
 * came, the input waits; a full line that no rule can match is consumed and answered with the
 * error text, then the state's text again. The variables belong to the stand-in: they keep their
 * values across sessions. Each consumed input is printed and logged as
 * "CLI &lt;address&gt; input &lt;text&gt;" (control characters as \r, \t, \xHH), and each session's start
 * and end as "CLI &lt;address&gt; session opened" and "CLI &lt;address&gt; session closed".
 * <p>
 * With the argument ssh, the stand-in is a device set to SSH management: it serves the screens
 * over SSH on TCP 22 of the address instead of telnet on TCP 23. The SSH server accepts the
 * account that the screens' variables username and password hold (a refusal is logged as
 * "SSH &lt;address&gt; password refused for &lt;user&gt;"); a session starts in the state named ssh when
 * the file has one (else in the first), reads no telnet commands, and shows each "telnet@" of the
 * screens as "SSH@". Its lines are logged as above with "SSH" in place of "CLI".
 */
public class StandInDevice implements CommandResponder
{
	private static final int MAX_BULK = 50;
	private static final int CREATE_AND_GO = 4;
	private static final int CREATE_AND_WAIT = 5;
	private static final int DESTROY = 6;
	private static final Pattern LINE = Pattern.compile("(\\S+)\\s+(\\S+)(?:\\s+(.*))?");
	// telnet commands in the client's input: IAC (255) and what follows it is dropped
	private static final int IAC = 255;
	private static final int WILL = 251;
	private static final int SB = 250;
	private static final int SE = 240;
	private static final int TEXT = 0;
	private static final int COMMAND = 1;
	private static final int OPTION = 2;
	private static final int SUBOPTION = 3;
	private static final int SUBOPTION_IAC = 4;

	private final String m_address;
	private final TreeMap<OID, Variable> m_store = new TreeMap<>();
	/** OIDs whose OCTET STRING value is shown as HEX rather than as text. */
	private final Set<OID> m_hex = new HashSet<>();
	private final List<OID> m_rowStatus = new ArrayList<>();
	private final Map<OID, Variable> m_rowCreate = new TreeMap<>();
	private final List<String> m_log = new ArrayList<>();
	private String m_readCommunity = "public";
	private String m_writeCommunity = "public";
	private DefaultUdpTransportMapping m_transport;
	private Screens m_screens;
	private ServerSocket m_cliSocket;
	private Thread m_cliAccept;
	private SshServer m_sshServer;
	private final List<Socket> m_cliSessions = new ArrayList<>();

	private StandInDevice(String address)
	{
		m_address = address;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("usage: StandInDevice <loopback address> <data file> [<screens file> [ssh]] [NAME=VALUE ...]");
			System.exit(2);
		}
		StandInDevice device = start(args[0], args[1], Arrays.copyOfRange(args, 2, args.length));
		System.err.println("stand-in on " + args[0] + ": " + device.m_store.size() + " values, UDP 161"
				+ (device.m_screens == null ? "" : device.m_sshServer == null ? ", TCP 23" : ", SSH on TCP 22"));
		new CountDownLatch(1).await();	// runs until killed
	}

	/**
	 * Loads the data file, then each further data file over it (its lines replace earlier values),
	 * and starts answering on UDP 161 of the address. A file ending in .screens, in any place, is
	 * the telnet dialogue, not data; a NAME=VALUE argument sets one of its variables.
	 */
	public static StandInDevice start(String address, String dataFile, String... more) throws IOException
	{
		StandInDevice device = new StandInDevice(address);
		String screens = null;
		boolean ssh = false;
		List<String> settings = new ArrayList<>();
		List<String> files = new ArrayList<>(Arrays.asList(more));
		files.add(0, dataFile);
		for (String file : files)
		{
			if (file.endsWith(".screens"))
				screens = file;
			else if (file.equals("ssh"))
				ssh = true;
			else if (file.matches("\\w+=.*"))
				settings.add(file);
			else
				device.load(file);
		}
		device.listenSnmp();
		if (screens != null && ssh)
			device.listenSsh(screens, settings);
		else if (screens != null)
			device.listenCli(screens, settings);
		return device;
	}

	/** Closes the ports and the open sessions, so that the ports can be bound again at once. */
	public void stop()
	{
		try
		{
			m_transport.close();
			if (m_cliSocket != null)
			{
				m_cliSocket.close();
				// the port is free only once the thread blocked in accept() has left it
				m_cliAccept.join();
			}
			if (m_sshServer != null)
				m_sshServer.stop(true);
			synchronized (m_cliSessions)
			{
				for (Socket socket : m_cliSessions)
					socket.close();
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** The stored value as the data file would write it, or null when there is none. */
	public synchronized String value(String oid)
	{
		OID key = parseOid(oid);
		Variable value = m_store.get(key);
		return value == null ? null : text(value, m_hex.contains(key));
	}

	/** The value of a variable of the screens file ("" when it has none). */
	public String variable(String name)
	{
		return m_screens.variable(name);
	}

	/** The lines logged so far. */
	public synchronized List<String> log()
	{
		return new ArrayList<>(m_log);
	}

	private synchronized void record(String line)
	{
		m_log.add(line);
		System.out.println(line);
	}

	private void listenSnmp() throws IOException
	{
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv2c());
		dispatcher.addCommandResponder(this);
		m_transport = new DefaultUdpTransportMapping(new UdpAddress(m_address + "/161"), false);
		dispatcher.addTransportMapping(m_transport);
		m_transport.addTransportListener(dispatcher);
		m_transport.listen();
	}

	// ---- telnet ----

	private void listenCli(String screensFile, List<String> settings) throws IOException
	{
		m_screens = Screens.load(screensFile, settings);
		m_cliSocket = new ServerSocket();
		m_cliSocket.setReuseAddress(true);
		m_cliSocket.bind(new InetSocketAddress(m_address, 23));
		Thread accept = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket socket = m_cliSocket.accept();
					synchronized (m_cliSessions)
					{
						m_cliSessions.add(socket);
					}
					Thread session = new Thread(() -> serveCli(socket), "stand-in telnet session");
					session.setDaemon(true);
					session.start();
				}
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}, "stand-in telnet " + m_address);
		accept.setDaemon(true);
		accept.start();
		m_cliAccept = accept;
	}

	/** Plays the dialogue on one connection, dropping the client's telnet commands. */
	private void serveCli(Socket socket)
	{
		String who = "CLI " + m_address + " ";
		Screens.Session session = m_screens.session(input -> record(who + "input " + input));
		record(who + "session opened");
		try (Socket s = socket)
		{
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			out.write(session.start().getBytes(ISO_8859_1));
			out.flush();
			byte[] buffer = new byte[1024];
			int telnet = TEXT;
			int n;
			while (!session.closed() && (n = in.read(buffer)) > 0)
			{
				StringBuilder chars = new StringBuilder();
				for (int i = 0; i < n; i++)
				{
					int b = buffer[i] & 0xFF;
					if (telnet == COMMAND)
					{
						if (b == IAC)
							chars.append((char) b);
						telnet = b == SB ? SUBOPTION : b >= WILL && b != IAC ? OPTION : TEXT;
					}
					else if (telnet == OPTION)
						telnet = TEXT;
					else if (telnet == SUBOPTION)
						telnet = b == IAC ? SUBOPTION_IAC : SUBOPTION;
					else if (telnet == SUBOPTION_IAC)
						telnet = b == SE ? TEXT : SUBOPTION;
					else if (b == IAC)
						telnet = COMMAND;
					else
						chars.append((char) b);
				}
				out.write(session.input(chars.toString()).getBytes(ISO_8859_1));
				out.flush();
			}
		}
		catch (IOException e)
		{
			// the client went away
		}
		synchronized (m_cliSessions)
		{
			m_cliSessions.remove(socket);
		}
		record(who + "session closed");
	}

	// ---- SSH ----

	private void listenSsh(String screensFile, List<String> settings) throws IOException
	{
		m_screens = Screens.load(screensFile, settings);
		m_sshServer = SshServer.setUpDefaultServer();
		m_sshServer.setHost(m_address);
		m_sshServer.setPort(22);
		m_sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		m_sshServer.setPasswordAuthenticator((user, password, session) -> {
			boolean ok = user.equals(m_screens.variable("username")) && password.equals(m_screens.variable("password"));
			if (!ok)
				record("SSH " + m_address + " password refused for " + user);
			return ok;
		});
		m_sshServer.setShellFactory(channel -> new SshShell());
		m_sshServer.start();
	}

	/** One SSH shell: plays the dialogue on the channel's streams, in a thread of its own. */
	private class SshShell implements Command
	{
		private InputStream m_in;
		private OutputStream m_out;
		private ExitCallback m_exit;

		public void setInputStream(InputStream in)
		{
			m_in = in;
		}

		public void setOutputStream(OutputStream out)
		{
			m_out = out;
		}

		public void setErrorStream(OutputStream err)
		{
		}

		public void setExitCallback(ExitCallback exit)
		{
			m_exit = exit;
		}

		public void start(ChannelSession channel, Environment env)
		{
			Thread session = new Thread(this::serve, "stand-in SSH session");
			session.setDaemon(true);
			session.start();
		}

		public void destroy(ChannelSession channel)
		{
		}

		private void serve()
		{
			String who = "SSH " + m_address + " ";
			Screens.Session session = m_screens.session(input -> record(who + "input " + input));
			record(who + "session opened");
			try
			{
				m_out.write(sshText(session.start("ssh")));
				m_out.flush();
				byte[] buffer = new byte[1024];
				int n;
				while (!session.closed() && (n = m_in.read(buffer)) > 0)
				{
					m_out.write(sshText(session.input(new String(buffer, 0, n, ISO_8859_1))));
					m_out.flush();
				}
			}
			catch (IOException e)
			{
				// the client went away
			}
			record(who + "session closed");
			m_exit.onExit(0);
		}
	}

	/** The screens' text as sent over SSH: the prompt says SSH@ where telnet shows telnet@. */
	private static byte[] sshText(String text)
	{
		return text.replace("telnet@", "SSH@").getBytes(ISO_8859_1);
	}

	// ---- data file ----

	private synchronized void load(String file) throws IOException
	{
		List<String> lines = Files.readAllLines(Paths.get(file), ISO_8859_1);
		for (int n = 0; n < lines.size(); n++)
		{
			String line = lines.get(n).stripLeading();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			Matcher m = LINE.matcher(line);
			try
			{
				if (!m.matches())
					throw new IllegalArgumentException("expected OID TYPE VALUE");
				else if (m.group(1).equals("rowstatus") && m.group(3) == null)
					m_rowStatus.add(parseOid(m.group(2)));
				else if (m.group(1).equals("rowcreate") && m.group(3) != null)
					m_rowCreate.put(parseOid(m.group(2)), parseValue("INTEGER", m.group(3)));
				else if (m.group(1).equals("community") && m.group(2).equals("read") && m.group(3) != null)
					m_readCommunity = m.group(3).strip();
				else if (m.group(1).equals("community") && m.group(2).equals("write") && m.group(3) != null)
					m_writeCommunity = m.group(3).strip();
				else
				{
					OID oid = parseOid(m.group(1));
					String type = m.group(2);
					m_store.put(oid, parseValue(type, m.group(3) == null ? "" : m.group(3)));
					if (type.equals("HEX"))
						m_hex.add(oid);
					else
						m_hex.remove(oid);
				}
			}
			catch (IllegalArgumentException e)
			{
				throw new IOException(file + ":" + (n + 1) + ": " + e.getMessage(), e);
			}
		}
	}

	private static Variable parseValue(String type, String text)
	{
		if (!type.equals("STRING"))
			text = text.strip();
		switch (type)
		{
			case "INTEGER":		return new Integer32(Integer.parseInt(text));
			case "STRING":		return new OctetString(text.getBytes(ISO_8859_1));
			case "HEX":			return new OctetString(parseHex(text));
			case "OID":			return parseOid(text);
			case "IPADDRESS":	return parseIpAddress(text);
			case "GAUGE":		return new Gauge32(parseUnsigned(text));
			case "COUNTER":		return new Counter32(parseUnsigned(text));
			case "TIMETICKS":	return new TimeTicks(parseUnsigned(text));
			default:			throw new IllegalArgumentException("unknown type " + type);
		}
	}

	private static OID parseOid(String text)
	{
		String dotted = text.startsWith(".") ? text.substring(1) : text;
		if (!dotted.matches("\\d+(\\.\\d+)*"))
			throw new IllegalArgumentException("bad OID " + text);
		return new OID(dotted);
	}

	private static byte[] parseHex(String text)
	{
		String[] padded = text.split("\\*", 2);
		String digits = padded[0].replaceAll("[\\s:]", "");
		if (!digits.matches("([0-9a-fA-F]{2})*"))
			throw new IllegalArgumentException("bad hex octets " + text);
		byte[] bytes = new byte[Math.max(digits.length() / 2, padded.length > 1 ? Integer.parseInt(padded[1].strip()) : 0)];
		for (int i = 0; i < digits.length() / 2; i++)
			bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}

	private static IpAddress parseIpAddress(String text)
	{
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4)
			throw new IllegalArgumentException("bad IP address " + text);
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			int octet = Integer.parseInt(parts[i]);
			if (octet < 0 || octet > 255)
				throw new IllegalArgumentException("bad IP address " + text);
			bytes[i] = (byte) octet;
		}
		return new IpAddress(bytes);
	}

	private static long parseUnsigned(String text)
	{
		long value = Long.parseLong(text);
		if (value < 0 || value > 0xFFFFFFFFL)
			throw new IllegalArgumentException("out of range " + text);
		return value;
	}

	// ---- value display, as in the data file ----

	/** The data file's type word for the value, or null for a type the data file lacks. */
	private static String typeWord(Variable value, boolean hex)
	{
		switch (value.getSyntax())
		{
			case SMIConstants.SYNTAX_INTEGER:			return "INTEGER";
			case SMIConstants.SYNTAX_OCTET_STRING:		return hex ? "HEX" : "STRING";
			case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:	return "OID";
			case SMIConstants.SYNTAX_IPADDRESS:			return "IPADDRESS";
			case SMIConstants.SYNTAX_GAUGE32:			return "GAUGE";
			case SMIConstants.SYNTAX_COUNTER32:			return "COUNTER";
			case SMIConstants.SYNTAX_TIMETICKS:			return "TIMETICKS";
			default:									return null;
		}
	}

	private static String text(Variable value, boolean hex)
	{
		switch (value.getSyntax())
		{
			case SMIConstants.SYNTAX_INTEGER:
				return Integer.toString(value.toInt());
			case SMIConstants.SYNTAX_OCTET_STRING:
				byte[] bytes = ((OctetString) value).getValue();
				if (!hex)
					return new String(bytes, ISO_8859_1);
				StringBuilder octets = new StringBuilder();
				for (byte b : bytes)
					octets.append(octets.length() == 0 ? "" : " ").append(String.format("%02x", b & 0xFF));
				return octets.toString();
			case SMIConstants.SYNTAX_OBJECT_IDENTIFIER:
				return ((OID) value).toDottedString();
			case SMIConstants.SYNTAX_IPADDRESS:
				return ((IpAddress) value).getInetAddress().getHostAddress();
			default:
				return Long.toString(value.toLong());
		}
	}

	private static boolean printable(Variable value)
	{
		if (value.getSyntax() != SMIConstants.SYNTAX_OCTET_STRING)
			return true;
		for (byte b : ((OctetString) value).getValue())
		{
			if (b < 0x20 || b > 0x7E)
				return false;
		}
		return true;
	}

	// ---- SNMP ----

	@Override
	public synchronized <A extends Address> void processPdu(CommandResponderEvent<A> event)
	{
		PDU request = event.getPDU();
		if (request == null)
			return;
		String community = new String(event.getSecurityName(), ISO_8859_1);
		boolean writer = community.equals(m_writeCommunity);
		PDU response;
		switch (request.getType())
		{
			case PDU.GET:
			case PDU.GETNEXT:
			case PDU.GETBULK:
				if (!writer && !community.equals(m_readCommunity))
					return;
				response = read(request);
				break;
			case PDU.SET:
				if (!writer)
					return;
				response = set(request);
				break;
			default:
				return;
		}
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		event.setProcessed(true);
		try
		{
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
					event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
		}
		catch (MessageException e)
		{
			System.err.println("stand-in on " + m_address + ": no answer sent: " + e.getMessage());
		}
	}

	private PDU read(PDU request)
	{
		PDU response = new PDU();
		List<? extends VariableBinding> asked = request.getVariableBindings();
		if (request.getType() == PDU.GET)
		{
			for (VariableBinding vb : asked)
				response.add(get(vb.getOid()));
		}
		else if (request.getType() == PDU.GETNEXT)
		{
			for (VariableBinding vb : asked)
				response.add(next(vb.getOid()));
		}
		else
		{
			int nonRepeaters = Math.max(0, Math.min(request.getNonRepeaters(), asked.size()));
			for (int i = 0; i < nonRepeaters && response.size() < MAX_BULK; i++)
				response.add(next(asked.get(i).getOid()));
			List<OID> last = new ArrayList<>();
			for (VariableBinding vb : asked.subList(nonRepeaters, asked.size()))
				last.add(vb.getOid());
			boolean more = !last.isEmpty();
			for (int r = 0; r < request.getMaxRepetitions() && more; r++)
			{
				more = false;
				for (int i = 0; i < last.size() && response.size() < MAX_BULK; i++)
				{
					VariableBinding vb = next(last.get(i));
					response.add(vb);
					last.set(i, vb.getOid());
					more |= !vb.isException();
				}
				more &= response.size() < MAX_BULK;
			}
		}
		return response;
	}

	private VariableBinding get(OID oid)
	{
		Variable value = m_store.get(oid);
		if (value != null)
			return new VariableBinding(oid, value);
		boolean column = false;
		if (oid.size() > 1)
		{
			OID parent = new OID(oid.getValue(), 0, oid.size() - 1);
			OID after = m_store.higherKey(parent);
			column = after != null && after.startsWith(parent);
		}
		return new VariableBinding(oid, column ? Null.noSuchInstance : Null.noSuchObject);
	}

	private VariableBinding next(OID oid)
	{
		Map.Entry<OID, Variable> after = m_store.higherEntry(oid);
		return after == null ? new VariableBinding(oid, Null.endOfMibView)
				: new VariableBinding(after.getKey(), after.getValue());
	}

	/** Checks every varbind first and applies them all only when none fails. */
	private PDU set(PDU request)
	{
		PDU response = new PDU();
		List<? extends VariableBinding> given = request.getVariableBindings();
		response.addAll(given);
		for (int i = 0; i < given.size(); i++)
		{
			int status = check(given.get(i));
			if (status != PDU.noError)
			{
				response.setErrorStatus(status);
				response.setErrorIndex(i + 1);
				return response;
			}
		}
		for (VariableBinding vb : given)
			apply(new OID(vb.getOid()), vb.getVariable());
		return response;
	}

	private int check(VariableBinding vb)
	{
		Variable value = vb.getVariable();
		if (typeWord(value, false) == null)
			return PDU.wrongType;
		if (rowStatusColumn(vb.getOid()) == null)
			return PDU.noError;
		if (value.getSyntax() != SMIConstants.SYNTAX_INTEGER)
			return PDU.wrongType;
		int status = value.toInt();
		if (status < 1 || status > DESTROY)
			return PDU.wrongValue;
		if ((status == CREATE_AND_GO || status == CREATE_AND_WAIT) && m_store.containsKey(vb.getOid()))
			return PDU.inconsistentValue;
		return PDU.noError;
	}

	private void apply(OID oid, Variable value)
	{
		boolean hex = m_hex.contains(oid) || !printable(value) || hexColumn(oid);
		record("SET " + m_address + " " + oid.toDottedString() + " = " + typeWord(value, hex) + " "
				+ text(value, hex));
		OID column = rowStatusColumn(oid);
		int status = column == null ? 0 : value.toInt();
		if (status == DESTROY)
		{
			removeRow(column, oid.subOID(column.size()));
			return;
		}
		m_store.put(oid, status == CREATE_AND_GO || status == CREATE_AND_WAIT ? new Integer32(1) : value);
		if (hex)
			m_hex.add(oid);
		else
			m_hex.remove(oid);
		OID created = column(m_rowCreate.keySet(), oid);
		if (status == CREATE_AND_GO || status == CREATE_AND_WAIT)
			fillRow(column, oid.subOID(column.size()));
		else if (created != null && value.equals(m_rowCreate.get(created)))
			fillRow(created, oid.subOID(created.size()));
	}

	/** True when the first value stored under the OID's parent is shown as HEX (a new port mask). */
	private boolean hexColumn(OID oid)
	{
		OID parent = new OID(oid.getValue(), 0, oid.size() - 1);
		OID first = m_store.higherKey(parent);
		return first != null && first.startsWith(parent) && m_hex.contains(first);
	}

	/** The declared RowStatus column that the instance lies under, or null. */
	private OID rowStatusColumn(OID oid)
	{
		return column(m_rowStatus, oid);
	}

	/** The column of the given ones that the instance lies under, or null. */
	private static OID column(Iterable<OID> columns, OID oid)
	{
		for (OID column : columns)
		{
			if (oid.size() > column.size() && oid.startsWith(column))
				return column;
		}
		return null;
	}

	/**
	 * Gives the new row a cell in each column that the table's other rows hold and it lacks: its
	 * index where each other row holds its own index, else the zero value of the column's first row.
	 */
	private void fillRow(OID column, OID index)
	{
		OID entry = new OID(column.getValue(), 0, column.size() - 1);
		Map<Integer, OID> first = new TreeMap<>();
		Set<Integer> notIndex = new HashSet<>();
		for (Map.Entry<OID, Variable> cell : m_store.tailMap(entry, false).entrySet())
		{
			OID key = cell.getKey();
			if (!key.startsWith(entry))
				break;
			OID rowIndex = key.subOID(entry.size() + 1);
			if (rowIndex.size() != index.size() || rowIndex.equals(index))
				continue;
			int col = key.get(entry.size());
			first.putIfAbsent(col, key);
			Variable value = cell.getValue();
			if (index.size() != 1 || value.getSyntax() != SMIConstants.SYNTAX_INTEGER || value.toInt() != rowIndex.get(0))
				notIndex.add(col);
		}
		for (Map.Entry<Integer, OID> col : first.entrySet())
		{
			OID cell = new OID(entry).append(col.getKey()).append(index);
			if (m_store.containsKey(cell))
				continue;
			boolean hex = m_hex.contains(col.getValue());
			m_store.put(cell, notIndex.contains(col.getKey()) ? zero(m_store.get(col.getValue()), hex) : new Integer32(index.get(0)));
			if (hex)
				m_hex.add(cell);
		}
	}

	/** The zero value of the given value's type; for HEX octets, as many zero octets. */
	private static Variable zero(Variable value, boolean hex)
	{
		String type = typeWord(value, hex);
		switch (type)
		{
			case "HEX":			return new OctetString(new byte[((OctetString) value).length()]);
			case "STRING":		return new OctetString();
			case "IPADDRESS":	return parseIpAddress("0.0.0.0");
			case "OID":			return parseOid("0.0");
			default:			return parseValue(type, "0");
		}
	}

	/** Removes every cell &lt;table entry&gt;.&lt;any column&gt;.&lt;index&gt; of the row. */
	private void removeRow(OID column, OID index)
	{
		OID entry = new OID(column.getValue(), 0, column.size() - 1);
		Iterator<OID> keys = m_store.tailMap(entry, false).keySet().iterator();
		while (keys.hasNext())
		{
			OID key = keys.next();
			if (!key.startsWith(entry))
				break;
			if (key.size() == entry.size() + 1 + index.size() && key.subOID(entry.size() + 1).equals(index))
			{
				keys.remove();
				m_hex.remove(key);
			}
		}
	}
}
