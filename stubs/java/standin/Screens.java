/*
 * Part of the stand-in device (see StandInDevice): the command-line dialogue of a screens file,
 * apart from any socket. Its syntax is described at the top of StandInDevice.
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * The states of a screens file and the variables that its rules set. The variables belong to the
 * device: they keep their values from one session to the next.
 */
public class Screens
{
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}");
	private static final Pattern GROUP = Pattern.compile("\\$(\\d)");

	private final Map<String, State> m_states = new LinkedHashMap<>();
	private final Map<String, String> m_variables = new HashMap<>();
	private String m_error = "";
	private boolean m_echo;

	private static class State
	{
		final String name;
		final StringBuilder text = new StringBuilder();
		final List<Rule> rules = new ArrayList<>();
		String error;
		Boolean echo;
		String then;
		boolean close;

		State(String name)
		{
			this.name = name;
		}
	}

	private static class Rule
	{
		String pattern;
		String next;
		final List<String[]> sets = new ArrayList<>();		// {name, value}
		final List<String[]> guards = new ArrayList<>();	// {name, value, "=" or "!="}
	}

	/**
	 * Reads a screens file; each "NAME=VALUE" of settings then overrides a variable's starting value.
	 */
	public static Screens load(String file, List<String> settings) throws IOException
	{
		Screens screens = new Screens();
		List<String> lines = Files.readAllLines(Paths.get(file), ISO_8859_1);
		State state = null;
		for (int n = 0; n < lines.size(); n++)
		{
			String line = lines.get(n).stripLeading();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			int space = line.indexOf(' ');
			String word = space < 0 ? line : line.substring(0, space);
			String rest = space < 0 ? "" : line.substring(space + 1);
			try
			{
				if (word.equals("state"))
				{
					state = new State(rest.strip());
					screens.m_states.put(state.name, state);
				}
				else if (word.equals("set"))
				{
					String[] set = rest.split(" ", 2);
					screens.m_variables.put(set[0], set.length > 1 ? set[1] : "");
				}
				else if (word.equals("error") && state == null)
					screens.m_error = unescape(rest);
				else if (word.equals("echo") && state == null)
					screens.m_echo = rest.strip().equals("on");
				else if (state == null)
					throw new IllegalArgumentException("'" + word + "' outside a state");
				else if (word.equals("error"))
					state.error = unescape(rest);
				else if (word.equals("echo"))
					state.echo = rest.strip().equals("on");
				else if (word.equals("send"))
					state.text.append(unescape(rest));
				else if (word.equals("then"))
					state.then = rest.strip();
				else if (word.equals("close"))
					state.close = true;
				else if (word.equals("on"))
					state.rules.add(rule(rest));
				else
					throw new IllegalArgumentException("unknown directive '" + word + "'");
			}
			catch (RuntimeException e)
			{
				throw new IOException(file + ":" + (n + 1) + ": " + e.getMessage(), e);
			}
		}
		if (screens.m_states.isEmpty())
			throw new IOException(file + ": no state");
		for (State s : screens.m_states.values())
		{
			screens.check(file, s.then);
			for (Rule r : s.rules)
				screens.check(file, r.next);
		}
		for (String setting : settings)
			screens.m_variables.put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
		return screens;
	}

	private void check(String file, String state) throws IOException
	{
		if (state != null && !m_states.containsKey(state))
			throw new IOException(file + ": unknown state " + state);
	}

	private static Rule rule(String text)
	{
		int arrow = text.lastIndexOf(" -> ");
		if (arrow < 0)
			throw new IllegalArgumentException("expected 'on REGEX -> STATE'");
		Rule rule = new Rule();
		rule.pattern = text.substring(0, arrow);
		String[] words = text.substring(arrow + 4).strip().split("\\s+");
		rule.next = words[0];
		for (int i = 1; i < words.length; i += 2)
		{
			if (i + 1 >= words.length || !words[i + 1].contains("="))
				throw new IllegalArgumentException("expected 'set NAME=VALUE' or 'if NAME=VALUE'");
			String pair = words[i + 1];
			int eq = pair.indexOf('=');
			if (words[i].equals("set"))
				rule.sets.add(new String[] {pair.substring(0, eq), pair.substring(eq + 1)});
			else if (words[i].equals("if") && eq > 0 && pair.charAt(eq - 1) == '!')
				rule.guards.add(new String[] {pair.substring(0, eq - 1), pair.substring(eq + 1), "!="});
			else if (words[i].equals("if"))
				rule.guards.add(new String[] {pair.substring(0, eq), pair.substring(eq + 1), "="});
			else
				throw new IllegalArgumentException("expected 'set' or 'if', not '" + words[i] + "'");
		}
		return rule;
	}

	/** Text with \r \n \t \\ and \xHH turned into their characters. */
	private static String unescape(String text)
	{
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c != '\\' || i + 1 == text.length())
			{
				out.append(c);
				continue;
			}
			char e = text.charAt(++i);
			if (e == 'r')
				out.append('\r');
			else if (e == 'n')
				out.append('\n');
			else if (e == 't')
				out.append('\t');
			else if (e == 'x' && i + 2 < text.length())
			{
				out.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
				out.append(e);
		}
		return out.toString();
	}

	/** Control characters of the input as \r, \t, \xHH, for the log. */
	static String escape(String text)
	{
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray())
		{
			if (c == '\r')
				out.append("\\r");
			else if (c == '\t')
				out.append("\\t");
			else if (c < 0x20 || c == 0x7F)
				out.append(String.format("\\x%02x", (int) c));
			else
				out.append(c);
		}
		return out.toString();
	}

	/** The value of a variable, "" when it has none. */
	public synchronized String variable(String name)
	{
		return m_variables.getOrDefault(name, "");
	}

	private synchronized String substitute(String text, boolean quote)
	{
		Matcher m = VARIABLE.matcher(text);
		StringBuilder out = new StringBuilder();
		while (m.find())
		{
			String value = variable(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(quote ? Pattern.quote(value) : value));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** A new session in the first state; each input it consumes is passed to log. */
	public Session session(Consumer<String> log)
	{
		return new Session(log);
	}

	/**
	 * One session: start() gives the first state's text, input() takes what the client sent and
	 * gives the answer.
	 */
	public class Session
	{
		private final Consumer<String> m_log;
		private final StringBuilder m_buffer = new StringBuilder();
		private State m_state;
		private boolean m_lastWasCR;
		private boolean m_closed;

		private Session(Consumer<String> log)
		{
			m_log = log;
		}

		public String start()
		{
			return enter(m_states.values().iterator().next());
		}

		/** Like start(), in the named state when the file has one. */
		public String start(String state)
		{
			return m_states.containsKey(state) ? enter(m_states.get(state)) : start();
		}

		/** True once a state with close was entered: the session ends after the answer. */
		public boolean closed()
		{
			return m_closed;
		}

		/**
		 * Takes the characters received (one per byte, telnet commands already removed) and
		 * returns the answer: the echo, when on, and the text of each state entered.
		 */
		public String input(String chars)
		{
			StringBuilder out = new StringBuilder();
			for (char c : chars.toCharArray())
			{
				if ((c == '\n' || c == 0) && m_lastWasCR)
				{
					m_lastWasCR = false;
					continue;
				}
				m_lastWasCR = c == '\r';
				if (c == '\b')
					continue;
				if (c == '\n')
					c = '\r';
				if (m_state.echo != null ? m_state.echo : m_echo)
					out.append(c == '\r' ? "\r\n" : String.valueOf(c));
				m_buffer.append(c);
			}
			while (m_buffer.length() > 0 && !m_closed && step(out))
			{
			}
			return out.toString();
		}

		/** Applies the first rule that matches the input's start; false when none can yet. */
		private boolean step(StringBuilder out)
		{
			boolean waiting = false;
			for (Rule rule : m_state.rules)
			{
				if (!allowed(rule))
					continue;
				Matcher m = Pattern.compile(substitute(rule.pattern, true), Pattern.DOTALL).matcher(m_buffer);
				if (m.lookingAt())
				{
					m_log.accept(escape(m.group()));
					for (String[] set : rule.sets)
					{
						String value = substitute(set[1], false);
						Matcher g = GROUP.matcher(value);
						StringBuilder v = new StringBuilder();
						while (g.find())
						{
							int group = Integer.parseInt(g.group(1));
							g.appendReplacement(v, Matcher.quoteReplacement(group <= m.groupCount() && m.group(group) != null ? m.group(group) : ""));
						}
						g.appendTail(v);
						synchronized (Screens.this)
						{
							m_variables.put(set[0], v.toString());
						}
					}
					m_buffer.delete(0, m.end());
					out.append(enter(m_states.get(rule.next)));
					return true;
				}
				waiting |= m.hitEnd();
			}
			int end = m_buffer.indexOf("\r");
			if (waiting || end < 0)
				return false;
			m_log.accept(escape(m_buffer.substring(0, end + 1)));
			m_buffer.delete(0, end + 1);
			out.append(substitute(m_state.error != null ? m_state.error : m_error, false));
			out.append(enter(m_state));
			return true;
		}

		private boolean allowed(Rule rule)
		{
			for (String[] guard : rule.guards)
			{
				if (variable(guard[0]).equals(guard[1]) != guard[2].equals("="))
					return false;
			}
			return true;
		}

		/** Sends the state's text and follows its then, up to a state that waits for input. */
		private String enter(State state)
		{
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < 100; i++)
			{
				m_state = state;
				out.append(substitute(state.text.toString(), false));
				if (state.close)
					m_closed = true;
				if (state.close || state.then == null)
					break;
				state = m_states.get(state.then);
			}
			return out.toString();
		}
	}
}
