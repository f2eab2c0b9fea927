/*
 * Runs a telnet command-line session with a switch: logging in through the inherited Cli login,
 * answering login prompts, sending commands and reading replies, and logging out. Every command
 * goes through telnetWrite and every reply through telnetRead, which reads the inherited input
 * stream through a Vt100Filter until a terminating pattern matches or m_cliTimeout expires.
 * m_firstAccess is shared state: it flips on the first write, and from then on each write is
 * prefixed with the backspace erase string. Login failures are reported as numeric values in a
 * VlanManagerErrorStatus that carries the device address.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.cli.Cli;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

import java.io.IOException;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @stereotype query
 */
public class VlanManagerCli extends Cli {

	/**
	 * Default for m_sentinal; authenticate counts the login as finished only when the matched
	 * login pattern's source text equals this value.
	 */
	protected static final String STR_SENTINAL = "pfpf";
	protected static final String STR_CR = "\r";
	protected static final int TELNET_PORT = 23; 
	/**
	 * Static, so it is shared by all instances; rawGet reads each reply until this text appears.
	 */
	protected static Pattern[] m_sentinalPattern = 
		{Pattern.compile("TELNET - MANAGER MODE")};

	/**
	 * When true, rawGet drops a reply prefix as long as the command it sent.
	 */
	protected boolean m_echo = true;
	/**
	 * Stays true until the first telnetWrite, so the very first write is never prefixed with the
	 * erase string.
	 */
	protected boolean m_firstAccess = true;
	/**
	 * Passed twice to filterStream on every read, and also caps the total time of the authenticate
	 * loop.
	 */
	protected static final int m_cliTimeout = 10000;
	protected boolean m_removeSentinal = true;
	/**
	 * Ten backspace characters, prepended to every write after the first while m_removeSentinal is
	 * true.
	 */
	protected String m_sentinalErase = "\b\b\b\b\b\b\b\b\b\b";
	protected static final String STR_SENTINAL_ERASE = "\b\b\b\b\b\b\b\b\b\b";
	/**
	 * When true, every written command has m_sentinal appended.
	 */
	protected boolean m_addSentinal = false;
	protected String m_sentinal = STR_SENTINAL;
	protected Vt100Filter m_filter;
	protected Pattern[] m_loginPattern;
	protected Pattern[] m_currentPattern;
	protected String[] m_loginResponse;
	protected String[] m_loginCmds;
	protected String m_startOfPrompt;
	protected InetAddress m_ipAddress;
	protected TracerIF m_t;
	protected Pattern[] m_errorResponse;
	protected DevID m_devId;

	/**
	 * authenticate and loginForWLDevices look up m_loginResponse by the index of the matching
	 * m_loginPattern, so the two arrays must line up one to one.
	 */
	public VlanManagerCli(DevID devId, TracerIF t, Pattern[] loginPattern, String[] loginResponse, String[] loginCmds, Pattern[] currentPattern) {
		super(devId, t, null);
		m_devId = devId;
		m_loginPattern = loginPattern;
		m_loginResponse = loginResponse;
		m_loginCmds = loginCmds;
		m_currentPattern = currentPattern;
		m_ipAddress = devId.getAddress();
		m_filter = new Vt100Filter();
		m_t = t;
	}	

	// constructor without login patterns
	public VlanManagerCli(DevID devId, TracerIF t) {
		// With the pattern arrays null, loginForWLDevices returns straight after the inherited
		// login; a failed address lookup is only traced and leaves m_ipAddress unset.
		super(devId, t, null);
		m_devId = devId;
		m_loginPattern = null;
		m_loginResponse = null;
		m_loginCmds = null;
		m_currentPattern = null;

		try {
			m_ipAddress = devId.getAddress();
		} catch(Exception e) {
			if (t != null) {
				t.stackTrace(1, "bad ip address", e);
			}
		}
		m_filter = new Vt100Filter();
		m_t = t;
	}

	private int getErrorStatus(CfgMgrException e) {
		// Unlisted exception codes give -1; for example code 29 maps to 71, and 27 through 33 map
		// in order onto 69 through 75.
		int errStatus = -1;
		switch(e.getExceptionCode()) {
			case 22:
				errStatus = 68;
				break;
			case 27:
				errStatus = 69;
				break;
			case 28:
				errStatus = 70;
				break;
			case 29:
				errStatus = 71;
				break;
			case 30:
				errStatus = 72;
				break;
			case 31:
				errStatus = 73;
				break;
			case 32:
				errStatus = 74;
				break;
			case 33:
				errStatus = 75;
				break;
			default:
				break;
		}
		return errStatus;
	}

	public VlanManagerErrorStatus loginToDevice() {
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(m_devId.getIpAddress());

		try {
			// Only a CfgMgrException is converted into an error value; any other outcome leaves
			// the status as constructed.
			super.login();
		} catch(CfgMgrException e) {
			errorMsg.setErrorVal(getErrorStatus(e));
		}
		return errorMsg;
	}

	protected boolean authenticate() {

		if (m_t != null) {
			m_t.trace(8, "in authenticate()");
		}

		String tmp = m_startOfPrompt;
		m_startOfPrompt = null;

		boolean loggedIn = false;
		long start = System.currentTimeMillis();
		// The loop stops once the sentinel pattern is matched, once m_cliTimeout (10000 ms) has
		// passed since start, or when a read brings nothing.
		while (!loggedIn && (System.currentTimeMillis() - start < m_cliTimeout)) {
			String prompt = telnetRead(m_loginPattern);
			if (m_t != null) {
				m_t.trace(8, "DEBUG: (login) result of telnetRead: prompt={" + prompt + "}");
			}
			if (prompt == null)
				break;
			// check if error condition
			for(int i=0; i<m_errorResponse.length; i++) {
				Matcher matcher = m_errorResponse[i].matcher(prompt);
				if(matcher.find()) {
					if (m_t != null) {
						m_t.trace(8, "DEBUG: (login) found error login pattern; ={" + m_errorResponse[i] + "}");
					}
					return loggedIn;
				}
			}
			// loop through patterns to expect
			for (int i=0; i < m_loginPattern.length; i++) {
				Matcher matcher = m_loginPattern[i].matcher(prompt);
				if (matcher.find()) {
					if (m_t != null) {
						m_t.trace(8, "DEBUG: (login) found login pattern; writing response={" + m_loginResponse[i] + "}");
					}
					// An empty response means the prompt is only recognised and nothing is sent
					// back.
					if (m_loginResponse[i].length() > 0) {
						telnetWrite(m_loginResponse[i]);
					}
					// now check if we're logged in because if the pattern 
					// we found has the same value as the sentinal
					if (m_t != null) {
						m_t.trace(8, "DEBUG: (login) m_loginPattern[" + i + "].pattern()={" + m_loginPattern[i].pattern() + "} and m_sentinal={" + m_sentinal + "}");
					}
					// The pattern's source text is compared with m_sentinal as a plain string, so
					// with the default it must be exactly "pfpf".
					if (m_loginPattern[i].pattern().equals(m_sentinal)) {
						loggedIn = true;
					}
					// Only the first matching pattern is answered per read; the next read decides
					// the next step.
					break;
				} 
			}
		}

		m_startOfPrompt = tmp;

		return loggedIn;
	}

	public VlanManagerErrorStatus loginForWLDevices(TracerIF t) {
		Pattern[] invalidUserName,invalidInput,promptPassword;
		Matcher matcher;
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(m_ipAddress.getHostAddress());
		errorMsg.setErrorVal(0);
		trace(8,"in Vlanmanagercli:loginForWLDevices", t);
		// Replaces the status created above, so the value 0 set there does not survive.
		errorMsg = loginToDevice();
		// without login patterns there is nothing more to do
		if(m_loginPattern == null || m_loginResponse == null )
		{
			return errorMsg;
		}
		trace(8,"in Vlanmanagercli:loginForWLDevices after logiing in ", t);
		String res = telnetRead(m_loginPattern);
		trace(8, "in Vlanmanagercli:first telnet read output" + res, t);
		if (res == null) {
				trace(5, "timeout during telnet read",t);
				errorMsg.setErrorVal(2);
				errorMsg.setTimedOut(true);
			logoutFromDevice(t);	
			return errorMsg;
		} else {
	
	
				trace(8,res,t);
				// Patterns are checked as a chain: pattern 0 against the first read, and after
				// each match its response is written and the next pattern is tested against the
				// new reply read with m_currentPattern. For example, with patterns {Username:,
				// Password:}, the second pattern is checked against the reply to the username. The
				// first pattern that fails to match ends the method.
				for(int i=0;i<m_loginPattern.length; i++) {

					matcher = m_loginPattern[i].matcher(res);
					if(matcher.find()) {
				
						telnetWrite(m_loginResponse[i]);
						// A null read ends the method with value 2, the timed-out flag set, and a
						// logout.
						res = telnetRead(m_currentPattern);
						trace(8,"matched:"+res, t);
						if (res == null) {
							trace(5, "timeout during telnet read",t);
							errorMsg.setErrorVal(2);
							errorMsg.setTimedOut(true);
							logoutFromDevice(t);
							return errorMsg;
						}

					} 
					else if (res == null) {
							trace(5, "timeout during telnet read",t);
						errorMsg.setErrorVal(2);
						errorMsg.setTimedOut(true);
						logoutFromDevice(t);
						return errorMsg;
					} 
					else {
						//"Username:" prompt has to be handled separately for error status
						invalidUserName = new Pattern[1];
						invalidUserName[0] = Pattern.compile("Username:");
						matcher = invalidUserName[0].matcher(res); 
						if (matcher.find()){
							errorMsg.setErrorVal(40);
							trace(5,"Recvd prompt : "+res+" match failed", t);
							logoutFromDevice(t);
							return errorMsg;
						}
						promptPassword = new Pattern[1];
						promptPassword[0] = Pattern.compile("Password:");
						//"Password:" prompt has to be handled separately for error status
						matcher = promptPassword[0].matcher(res); 
						
						if (matcher.find()) {

								errorMsg.setErrorVal(41);
								trace(5,"Recvd prompt : "+res+" match failed", t);
								logoutFromDevice(t);
								return errorMsg;	
						}

						// A non-matching reply that contains neither the username nor the password
						// prompt gives value 26.
						errorMsg.setErrorVal(26);
						trace(5,"Recvd prompt : "+res+" match failed", t);
						logoutFromDevice(t);															
						return errorMsg;																	
					
					}


				}	
	
	
		}
		// Applied only to the last reply of the chain, after every login pattern has matched.
		invalidInput = new Pattern[1];
		invalidInput[0] = Pattern.compile("% Invalid input");
		matcher = invalidInput[0].matcher(res); 
		if(matcher.find()) {
			errorMsg.setErrorVal(26);
			trace(5,"Recvd prompt : "+res+" Invalid Input", t);
			logoutFromDevice(t);
			return errorMsg;
			}	

		return errorMsg;
	}
	
	public boolean logoutFromDevice(TracerIF t) {

		int result = -1;
		try {
            result = super.logout();
        } catch(CfgMgrException e) {
			if (t != null) {
				t.stackTrace(1, "logout fails", e);
			}
		}
        // Only a logout result of 0 counts as success; a CfgMgrException leaves the result at -1
        // and gives false.
        return (result == 0);
	}
	public boolean logoutFromDevice() {

		int result = -1;
		try {
            result = super.logout();
        } catch(CfgMgrException e) {
			if (m_t != null) {
				m_t.stackTrace(1, "logout fails", e);
			}
		}
        return (result == 0);
	}
	protected String rawGet(String cliCmd, boolean addNewLine) {
		if (!addNewLine) {
			// With addNewLine false, the command is sent without a carriage return, for input that
			// must not be submitted as a line.
			telnetWrite(cliCmd);
		} else {
			telnetWrite(cliCmd + STR_CR);
		}
		String res = telnetRead(m_sentinalPattern);
		// With m_echo set, the device's echo of the command is cut off by its length alone. For
		// "show vlan" that is the first 9 characters, and the appended "\r" is not counted. A
		// reply shorter than the command is returned whole, and a timeout's null as it is.
		if (m_echo && res != null && (res.length() >= cliCmd.length())) {
			res = res.substring(cliCmd.length());
		}
		return res;
	}

	protected String rawGet(String cliCmd) {
		// Behaves like rawGet(cliCmd, true).
		telnetWrite(cliCmd + STR_CR);
		String res = telnetRead(m_sentinalPattern);
		
			
		if (m_echo && res != null && (res.length() >= cliCmd.length())) {
			res = res.substring(cliCmd.length());
			
		}
		return res;
	}

	protected String telnetRead(Pattern[] termPattern) {

		String sPrompt = null;
		if (!m_firstAccess) {
			sPrompt = m_startOfPrompt;	
		}
		// Callers treat a null result as a timeout.
		return m_filter.filterStream(m_is, m_cliTimeout, termPattern, null, m_cliTimeout);
	}

	protected void telnetWrite(String cliCmd) {
		if (m_removeSentinal && !m_firstAccess) {
			// For example, the second write of "show vlan" with the default flags becomes ten
			// backspaces followed by "show vlan", 19 characters, with no "pfpf" appended.
			cliCmd = m_sentinalErase + cliCmd;
		}
		if (m_addSentinal) {
			cliCmd += m_sentinal;
		}
		int bytes = cliCmd.length();
		byte[] buffer = new byte[bytes];
		buffer = cliCmd.getBytes();
		try {
			// A write failure is only traced; callers get no error and go on to read.
			m_os.write(buffer, 0, bytes);
			m_os.flush();
		} catch(IOException e) {
			if (m_t != null) {
				m_t.stackTrace(1, "telnet write", e);
			}
		}
		// Cleared even when the write failed, so every later write carries the erase prefix.
		m_firstAccess = false;
	}

	protected void trace(int severity, String content, TracerIF traceObj) {
		if (traceObj != null) 
			traceObj.trace(severity, content);
	}

	protected void stackTrace(int severity, String msg, Throwable t, TracerIF traceObj) {
		if (traceObj != null) {
			traceObj.stackTrace(severity, msg, t);
		}
	}
}
