package es.lorroto.swissicehockey.test.data;

import org.parceler.Parcel;

/**
 * One test log line. id groups the events of one test, type is a TestEventType constant and data
 * the text. The no-argument event, with all fields null, marks the end of all tests. Parceler
 * model: fields are protected so Event$$Parcelable, in this package, can read and set them.
 */
@Parcel
public class Event {

	protected String id;
	protected String type;
	protected String data;

	public Event() {
	}

	public Event(String id, String type, String data) {
		this.id = id;
		this.type = type;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
