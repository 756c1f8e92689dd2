/*
 * String constants used as the type of LogMessageRxBus events; they are plain strings rather than
 * an enum, so send also accepts unlisted types.
 */
package es.lorroto.swissicehockey.test.data;

public class TestEventType {
	public static final String START = "START";
	public static final String END = "END";
	public static final String REQUEST = "REQUEST";
	public static final String REQUEST_BODY = "REQUEST_BODY";
	public static final String RESPONSE = "RESPONSE";
	public static final String RESULT = "RESULT";
	public static final String ERROR = "ERROR";
	public static final String LOG = "LOG";
	public static final String EVENT_INDEX = "EVENT_INDEX";
}
