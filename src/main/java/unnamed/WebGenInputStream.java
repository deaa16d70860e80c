/*
 * An input stream that passes text through one byte per read while scanning for tags of the form
 * <zgw name=params> and </zgw>. Characters after a '<' are held in a queue: if they stop matching,
 * the queue is replayed as plain text; if the tag completes, it is dropped. processTag then either
 * inserts a filter stream, loaded by name through reflection, into the chain, or asks the nearest
 * downstream filter to remove itself. The first filter is started on a clone that keeps parsing
 * the source, while this stream reads the filter's output instead. objectState selects how read
 * behaves, and parseState tracks progress through a tag.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

public class WebGenInputStream extends DebuggableLinkStream implements Cloneable
{
	/**
	 * A first-in, first-out queue of pending characters; poll returns (char)0 when empty, so 0
	 * doubles as the empty signal.
	 */
	class CharacterQueue
	{
		public final WebGenInputStream owner;
		public Vector chars;
		public CharacterQueue()
		{
			owner = WebGenInputStream.this;
			chars = new Vector();
		}
		
		public void clear()
		{
			chars.removeAllElements();
		}
		
		public char poll()
		{
			char readIn;
			try
			{
				readIn = ((Character)chars.firstElement()).charValue();
				chars.removeElementAt(0);
			}
			catch(NoSuchElementException e)
			{
				readIn = (char)0;
			}
			return readIn;
		}
		
		public void add(char add)
		{
			chars.addElement(new Character(add));
		}
	}
	/**
	 * PARSING reads normally, READING drains the queue and then starts a filter, REORDERING makes
	 * read return 0, and REMOVING makes read throw.
	 */
	public int objectState = PARSING;
	private final static int PARSING = 0;
	private final static int READING = 1;
	private final static int REORDERING = 2;
	private final static int REMOVING = 3;
	
	/**
	 * True while queued characters should be replayed to the reader instead of new input being
	 * parsed.
	 */
	public boolean filterActive = false;
	public CharacterQueue queue = new CharacterQueue();
	
	/**
	 * The states after IN_TAG all hold a filter name or parameters; parseNext relies on this order
	 * when the source ends inside a tag.
	 */
	public int parseState = PLAIN_TEXT;
	private final static int PLAIN_TEXT = 0;
	private final static int BEFORE_TAG = 1;
	private final static int IN_TAG = 2;
	private final static int BEFORE_FILTER_NAME = 3;
	private final static int IN_FILTER_NAME = 4;
	private final static int BEFORE_FILTER_PARAMS = 5;
	private final static int IN_FILTER_PARAMS = 6;
	private final static int BEFORE_PARAMS = 7;
	private final static int IN_PARAMS = 8;
	
	public int lineCount = 0;

	public StringBuffer filterName = new StringBuffer();
	public StringBuffer filterParams = new StringBuffer();
	
	/**
	 * The number of characters of targetString matched so far; it keeps rising past 3 when more
	 * non-whitespace follows, which marks a failed match.
	 */
	public int matchIndex = 0;
	public boolean removing = false;
	
	private final static String targetString = "zgw";
	
	/**
	 * Starts at 60, rises by one for each started filter, and returns to 60 in resetParser.
	 */
	public int filterCount = 60;
	
	public WebGenInputStream(InputStream source, String uniqueTag, Properties keys)
	{
		super(source, "", keys);
		super.linkTag = uniqueTag;
		super.linkName = "WebGen";
	}
	
	public WebGenInputStream(InputStream source, Properties keys)
	{
		super(source, "", keys);
		super.linkTag = "MARY";
		super.linkName = "WebGen";
	}
	
	/**
	 * The clone reads the same underlying stream and shares this stream's queue object, so
	 * clearing one clears both. matchIndex, removing and the name and parameter buffers start
	 * fresh.
	 */
	public Object clone ()
	{
		WebGenInputStream newStream = new WebGenInputStream(super.stream, "", super.properties);
		newStream.queue = queue;
		newStream.filterActive = filterActive;
		newStream.objectState = objectState;
		newStream.parseState = parseState;
		newStream.filterCount = filterCount;
	
		((DebuggableLinkStream)newStream).properties = super.properties;
		
		return newStream;
	}


	/**
	 * Loads packageName.filterNameFilterInputStream (for example 'upper' becomes
	 * ...upperFilterInputStream) and calls its public (InputStream, String, Properties)
	 * constructor. A missing or failing constructor prints a message and yields null.
	 * ClassNotFoundException goes to the caller, and a class that is not a DebuggableLinkStream
	 * fails the cast with a ClassCastException.
	 */
	private DebuggableLinkStream createFilter(String packageName, String filterName, InputStream source, String params) throws ClassNotFoundException
	{
		String fullName = packageName + "." + filterName + "FilterInputStream";
	
		Class d = Class.forName(fullName);
		Constructor dconst;
			//get the constructor for a FilterInputStream
		try
		{
			dconst = d.getConstructor(Class.forName("java.io.InputStream"), Class.forName("java.lang.String"), Class.forName("java.util.Properties"));
		}
		catch (NoSuchMethodException err5)
		{
			System.err.println(fullName + " does not have a constructor with parameters (java.io.InputStream, Java.lang.String, java.util.Properties)");
			err5.printStackTrace();
			return null;
		}
		
		//try getting an instance of it using the matches constructor
		try
		{
			return (DebuggableLinkStream)dconst.newInstance(source, params, super.properties);
		}
		catch (IllegalAccessException err2)
		{
			System.err.println(fullName + " does not have a PUBLIC constructor with parameters (java.io.InputStream, Java.lang.String, java.util.Properties)");
			err2.printStackTrace();
			return null;
		}
		catch (InstantiationException err3)
		{
			System.err.println(fullName + " is an interface or abstract class and cannot be instantiated");
			err3.printStackTrace();
			return null;
		}
		catch (InvocationTargetException err4)
		{
			System.err.println(fullName + "(java.io.InputStream, Java.lang.String, java.util.Properties) threw an exception");
			err4.printStackTrace();
			return null;
		}
	}
	
	private void resetParser()
	{
		clearQueue();
		setObjectState(PARSING);
		setParseState(PLAIN_TEXT);
		filterCount = 60;
	}
	
	/**
	 * Forgets the tag in progress but keeps the queue, so callers that set filterActive can still
	 * replay the characters read so far.
	 */
	private void clearBuffers()
	{
	
		matchIndex = 0;
		setRemoving(false);
		
		filterName = new StringBuffer();
		filterParams = new StringBuffer();
		
		setParseState(PLAIN_TEXT);
	}
	
	private void clearQueue()
	{
		queue.clear();
		filterActive = false;
	}
	
	/**
	 * Example: after '<', the characters 'z', 'g', 'w' raise matchIndex to 3; a fourth
	 * non-whitespace character such as 'x' returns false and raises it to 4, so '<zgwx' is
	 * replayed as text. A mismatch before the end resets matchIndex to 0.
	 */
	private boolean matchChar(char match)
	{
		boolean isMatching;
		if(matchIndex >= targetString.length())
		{
			matchIndex += 1;
			return false;
		}
		if(match == targetString.charAt(matchIndex))
		{
			matchIndex += 1;
			isMatching = true;
		}
		else
		{
			matchIndex = 0;
			isMatching = false;
		}
		
		return isMatching;
	}
		
	/**
	 * Reads one source character and advances the tag scanner. It returns the character when it is
	 * plain text, or 0 when it was queued or consumed by a tag. Characters that break a match are
	 * replayed by readQueued and not re-scanned, so the second '<' in '<<zgw' does not start a
	 * tag.
	 */
	public int parseNext() throws IOException
	{
		// In plain text, end of stream reads as -1, which this cast turns into 0xFFFF.
		// readFromParser reports it as -1.
		char readIn = (char)(this.stream.read());
		char returnValue = 0;
		if(readIn == '\r' || readIn == 14) {lineCount += 1;};
		if(readIn == (char)-1 && parseState > IN_TAG)
		{ //source ended inside a tag, so replay it as plain text
			queue.add(readIn);
			clearBuffers();
			filterActive = true;
			return returnValue;
		}
		switch(parseState)
		{
			case(PLAIN_TEXT):
			{ //we might have a beginning tag
				if(readIn == '<')
				{
					setParseState(BEFORE_TAG);
					queue.add(readIn);
				}
				else
				{
					returnValue = readIn;
				}
				
				break;
			}
			case(BEFORE_TAG):
			{//we might have a beginning tag 
				queue.add(readIn);
				// A slash marks a closing tag and restarts matching at 'z'; whitespace between the
				// slash and 'z' makes the text plain.
				if(readIn == '/') 
				{
					setRemoving(true); //we have a remove tag
					setParseState(IN_TAG); 
					break;
				}
				else if(!Character.isWhitespace(readIn))
				{ //we might have a beginning tag
					if(!matchChar(readIn))
					{ 
						filterActive = true;
						clearBuffers(); //looks like we have plain text
					}
					else
					{
						setParseState(IN_TAG);
					}
				}
				break;
			}
			case(IN_TAG):
			{
				queue.add(readIn);
				if(readIn == '>')
				{ //tag closed before any filter name
					// processTag runs before the queue is cleared, so the tag's characters are
					// never replayed.
					processTag();
					clearQueue();
					clearBuffers();
				}
				else if(!Character.isWhitespace(readIn))
				{ //a non whitespace character
					if(!matchChar(readIn))
					{ //it doesn't match, so what we have is probably plain text
						clearBuffers();
						filterActive = true;
					}
					else
					{ //we might have a remove request or a beginning of a filter name
					}
				}
				else
				{
					// Whitespace is accepted only once all of 'zgw' has matched, as in '<zgw
					// upper>'.
					if(matchIndex == targetString.length())
					{ //its a beginning tag, and whitespace is allowed
						setParseState(BEFORE_FILTER_NAME);
					}
					else
					{ //it doesn't match, so what we have is probably plain text
						clearBuffers();
						filterActive = true;
					}
				}
				
				break;
			}
			case(BEFORE_FILTER_NAME):
			{
				queue.add(readIn);
				if(readIn == '>')
				{
					processTag();
					clearQueue();
					clearBuffers();
				}
				else if(!Character.isWhitespace(readIn))
				{
					setParseState(IN_FILTER_NAME);
					filterName.append(readIn);
				}
				break;
			}
			case(IN_FILTER_NAME):
			{
				queue.add(readIn);
				if(readIn == '>')
				{
					processTag();
					clearQueue();
					clearBuffers();
				}
				else if(readIn == '=')
				{
					setParseState(BEFORE_PARAMS);
				}
				else if(!Character.isWhitespace(readIn))
				{
					filterName.append(readIn);
				}
				else
				{
					// Whitespace after the name moves to BEFORE_FILTER_PARAMS, where anything
					// before '=' is dropped, so '<zgw upper x=abc>' still gives the name 'upper'
					// and the params 'abc'.
					setParseState(BEFORE_FILTER_PARAMS);
				}
				break;
			}
			case(BEFORE_FILTER_PARAMS):
			{
				queue.add(readIn);
				if(readIn == '>')
				{
					processTag();
					clearQueue();
					clearBuffers();
				}
				else if(readIn == '=')
				{
					setParseState(BEFORE_PARAMS);
				}
				break;
			}
			
			case(BEFORE_PARAMS):
			{
				queue.add(readIn);
				if(readIn == '>')
				{
					processTag();
					clearQueue();
					clearBuffers();
				}
				else if(!Character.isWhitespace(readIn))
				{
					setParseState(IN_PARAMS);
					filterParams.append(readIn);
				}
				break;
			}
						case(IN_PARAMS):
			{
				queue.add(readIn);
				if(readIn == '>')
				{
					processTag();
					clearQueue();
					clearBuffers();
				}
				else
				{
					// Parameters keep every character up to '>', including spaces; processTag
					// trims them.
					filterParams.append(readIn);
				}
				break;
			}
			
			default:
			{
				break;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Maps the parser's char result to read's convention: 0xFFFF (end of source) gives -1, 0 gives
	 * 0 bytes, and any other value is stored as one byte.
	 */
	private int readFromParser(byte[] target, int offset, int len) throws IOException
	{
		int actual = 0;
		char next = (char)parseNext();
		byte readIn = (byte)next;
		if(next == (char)-1 || readIn == 0)
		{
			actual = (next == (char)-1) ? -1 : 0;
		}
		else
		{
			target[offset] = readIn;
			actual = 1;
		}
		
		return actual;
	}
	
	/**
	 * Acts only when the downstream stream is chained. PlaceboFilter, for example, unlinks itself
	 * and then calls reorder, which returns this stream to PARSING.
	 */
	private void popFilter() throws RemoveException
	{
		if (super.secondaryIsChained)
		{
			setObjectState(REORDERING);
			((LinkedInputStream)(super.secondary)).requestReorder(this);
		}
	}
	
	private void processTag()
	{  
	// A tag whose keyword did not fully match, such as '<zg>', does nothing here but is still
	// removed from the output.
	if(matchIndex == targetString.length())
	{
		if(removing)
		{
			try
			{
				popFilter();
			}
			catch (RemoveException err)
			{
				err.printStackTrace();
			}
		}
		else
		{   //start filter
			startFilter(filterName.toString().trim(), filterParams.toString().trim());
		}
	}
	}
		
	/**
	 * With no downstream stream yet, the source is handed to a clone and the new filter sits
	 * between the clone and this stream: source, clone, filter, this. Otherwise the filter is
	 * inserted between this stream and its current downstream, so source, this, F1 becomes source,
	 * this, F2, F1.
	 */
	private void startFilter(String filterName, String filterParams)
	{
		filterCount += 1;
		String packageName = "com.zerog.util.webgen";
		
		if(super.secondary == null)
		{
			WebGenInputStream forkStream = (WebGenInputStream)(this.clone());
			DebuggableLinkStream webFilter = null;
			
			try
			{
				webFilter = createFilter(packageName, filterName, forkStream, filterParams);
			}
			catch(ClassNotFoundException err)
			{
				System.err.println("Could not find instance of " + packageName + "." + filterName + "FilterInputStream");
			}
			catch(Exception err2)
			{
				err2.printStackTrace();
			}
			
			if(webFilter == null)
			{
				System.err.println("Requested filter could not be instantiated. Using PlaceboFilterInputStream instead");
				webFilter = new PlaceboFilter(forkStream);
			}
			
			// resetParser clears the queue shared with the clone, so neither stream replays the
			// tag's characters.
			resetParser();
			
			forkStream.setSecondary(webFilter);
			webFilter.setSecondary(this);
			
			super.stream = webFilter;
			
			//we are going to be parsing data from the begining of the stream
			forkStream.setObjectState(PARSING);
			forkStream.setParseState(PLAIN_TEXT);
		}
		else
		{
			DebuggableLinkStream webFilter = null;
			try
			{
				webFilter = createFilter(packageName, filterName, this, filterParams);
			}
			catch(ClassNotFoundException err)
			{
				System.err.println("Could not find instance of " + packageName + "." + filterName + "FilterInputStream");
				err.printStackTrace();
			}
			catch(Exception err2)
			{
				err2.printStackTrace();
			}
			
			if(webFilter == null)
			{
				System.err.println("Requested filter could not be instantiated. Using PlaceboFilterInputStream instead");
				webFilter = new PlaceboFilter(this);;
			}
			
			webFilter.setSecondary(super.secondary);
			
			if(super.secondaryIsChained)
			{
				((LinkedInputStream)(super.secondary)).setStream((InputStream)webFilter);
			}
			
			setSecondary(webFilter);
			setObjectState(PARSING);
		}
	}
	
	/**
	 * Returns 1 with one replayed byte, or -1 when the queued end-of-source marker comes up
	 * (0xFFFF casts to byte -1). It returns 0 when the queue is empty, which also turns replay off
	 * so parsing resumes.
	 */
	private int readQueued(byte[] target, int offset, int len) throws IOException
	{
		int actual = 0;
		if(filterActive)
		{
			char next = this.queue.poll();
			byte readIn = (byte)next;
			if(next != 0 && next != (char)-1)
			{
				actual = 1;
				target[offset] = readIn;
			}
			else
			{
				actual = readIn;
				if(readIn == 0)
				{
					clearQueue();
				}
			}
		}
		
		return actual;
	}
	
	/**
	 * Ignores len and delivers at most one byte per call; 0 means the byte was absorbed into a tag
	 * or the queue, so callers must loop until -1.
	 */
	public int read(byte[] target, int offset, int len) throws IOException
	{
		int actual = 0;
		switch(objectState)
		{
			case(PARSING):
			{
				actual = readQueued(target, offset, len);
				if(actual == 0)
				{
					actual = readFromParser(target, offset, len);
				}
				
				break;
			}
			case(READING):
			{
				actual = readQueued(target, offset, len);
				if(actual == 0)
				{
					startFilter(filterName.toString().trim(), filterParams.toString().trim());
				}
				
				break;
			}
			case(REMOVING):
			{
				throw new RemoveException("Remove Requested on a WebGenInputStream");
			}
			default:
			{
				break;
			}
		}
			
		return actual;
	}

	/**
	 * PlaceboFilter.requestReorder calls this after unlinking itself, which ends REORDERING.
	 */
	public void reorder() throws RemoveException
	{
		setObjectState(PARSING);
	}
		
	/**
	 * Resetting matchIndex makes matching of 'zgw' start fresh after the slash.
	 */
	private void setRemoving(boolean removing)
	{
		this.removing = removing;
		matchIndex = 0;
	}
	
	private void setObjectState(int state)
	{
		String reportState = "";
		switch(state)
		{
			case(PARSING):
			{
				reportState = "object_state_NORMAL";
				break;
			}
			case(READING):
			{
				reportState = "object_state_WAITING_PUSH";
				break;
			}
			case(REORDERING):
			{
				reportState = "object_state_WAITING_POP";
			}
			case(REMOVING):
			{
				break;
			}
		}
			
		this.objectState = state;
	}

	private void setParseState(int state)
	{
		String reportState = "";
		switch(state)
		{
			case(PLAIN_TEXT):
			{
				reportState = "parse_state_IN_PLAINTEXT";
				break;
			}
			case(BEFORE_TAG):
			{
				reportState = "parse_state_BEFORE_META";
				break;
			}
			case(IN_TAG):
			{
				reportState = "parse_state_inMETA";
				break;
			}
			case(BEFORE_FILTER_NAME):
			{
				reportState = "parse_state_BEFORE_FILTER_NAME";
				break;
			}
			case(IN_FILTER_NAME):
			{
				reportState = "parse_state_IN_FILTER_NAME";
				break;
			}
			case(BEFORE_FILTER_PARAMS):
			{
				reportState = "parse_state_BEFORE_FILTER_SEPARATORs";
				break;
			}
			case(IN_FILTER_PARAMS):
			{
				reportState = "parse_state_IN_FILTER_SEPARATOR";
				break;
			}
			case(BEFORE_PARAMS):
			{
				reportState = "parse_state_BEFORE_PARAMS";
				break;
			}
			case(IN_PARAMS):
			{
				reportState = "parse_state_IN_PARAMS";
				break;
			}
		}
		
		this.parseState = state;
	}
}
