/*
 * Stand-in for the managed switches and access points that the VLAN drivers talk to, which these
 * machines lack. It is a plain SNMP store filled from a data file, not a rebuilt device: it knows
 * nothing of any device beyond the values and RowStatus columns that the data file names.
 */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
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
 * Usage: StandInDevice &lt;loopback address&gt; &lt;data file&gt; [&lt;screens file&gt;]
 * <p>
 * Answers SNMP v2c on UDP 161 of the given address from an OID-ordered store. The data file is
 * read as ISO-8859-1, one entry a line; blank lines and lines starting with # are skipped:
 * <pre>
 * OID TYPE VALUE          TYPE one of INTEGER, STRING, HEX, OID, IPADDRESS, GAUGE, COUNTER,
 *                         TIMETICKS; a STRING value is the rest of the line and may be empty;
 *                         a HEX value is octets as "00 ff", "00:ff" or "00ff", or nothing
 * rowstatus OID           declares the column OID as a RowStatus column
 * community read NAME     the read community (default public)
 * community write NAME    the write community (default public)
 * </pre>
 * OIDs are written with or without a leading dot. A request with an unknown community gets no
 * answer; a SET needs the write community. Each applied SET is printed, one line a varbind.
 */
public class StandInDevice implements CommandResponder
{
	private static final int MAX_BULK = 50;
	private static final int CREATE_AND_GO = 4;
	private static final int CREATE_AND_WAIT = 5;
	private static final int DESTROY = 6;
	private static final Pattern LINE = Pattern.compile("(\\S+)\\s+(\\S+)(?:\\s+(.*))?");

	private final String m_address;
	private final TreeMap<OID, Variable> m_store = new TreeMap<>();
	/** OIDs whose OCTET STRING value is shown as HEX rather than as text. */
	private final Set<OID> m_hex = new HashSet<>();
	private final List<OID> m_rowStatus = new ArrayList<>();
	private final List<String> m_log = new ArrayList<>();
	private String m_readCommunity = "public";
	private String m_writeCommunity = "public";
	private DefaultUdpTransportMapping m_transport;

	private StandInDevice(String address)
	{
		m_address = address;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2 || args.length > 3)
		{
			System.err.println("usage: StandInDevice <loopback address> <data file> [<screens file>]");
			System.exit(2);
		}
		StandInDevice device = start(args[0], args[1], Arrays.copyOfRange(args, 2, args.length));
		System.err.println("stand-in on " + args[0] + ": " + device.m_store.size() + " values, UDP 161");
		new CountDownLatch(1).await();	// runs until killed
	}

	/**
	 * Loads the data file, then each further data file over it (its lines replace earlier values),
	 * and starts answering on UDP 161 of the address. A file ending in .screens is the telnet
	 * dialogue, not data.
	 */
	public static StandInDevice start(String address, String dataFile, String... more) throws IOException
	{
		StandInDevice device = new StandInDevice(address);
		String screens = null;
		device.load(dataFile);
		for (String file : more)
		{
			if (file.endsWith(".screens"))
				screens = file;
			else
				device.load(file);
		}
		device.listenSnmp();
		if (screens != null)
			device.listenCli(screens);
		return device;
	}

	/** Closes the port, so that it can be bound again at once. */
	public void stop()
	{
		try
		{
			m_transport.close();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** The stored value as the data file would write it, or null when there is none. */
	public synchronized String value(String oid)
	{
		OID key = parseOid(oid);
		Variable value = m_store.get(key);
		return value == null ? null : text(value, m_hex.contains(key));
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

	/**
	 * The telnet side (TCP 23, driven by the screens file) is not written yet; the file is
	 * accepted and not read.
	 */
	private void listenCli(String screensFile)
	{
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
		String digits = text.replaceAll("[\\s:]", "");
		if (!digits.matches("([0-9a-fA-F]{2})*"))
			throw new IllegalArgumentException("bad hex octets " + text);
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++)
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
		for (OID column : m_rowStatus)
		{
			if (oid.size() > column.size() && oid.startsWith(column))
				return column;
		}
		return null;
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
