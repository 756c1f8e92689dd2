/*
 * Holds the fields shared by every push-notification subscription payload, mapped to JSON keys by
 * Gson annotations. Subclasses add their own preferences, and their builders fill these fields
 * through the setters.
 */
package es.lorroto.swissicehockey.domain.model.subscription;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;

abstract public class BaseSubscription {

	private static final int ANDROID_PLATFORM = 0;

	@SerializedName("registrationId")
	private String registrationId;

	@SerializedName("handle")
	private String handle;

	/**
	 * Resolved from the app's urlScheme string resource when each instance is constructed, so an
	 * application context must already be available at that point; builders in this package
	 * overwrite it only with a non-null club.
	 */
	@SerializedName("club")
	protected String club = App.getAppContext().getString(R.string.urlScheme);

	/**
	 * Every instance reports the same platform code, because nothing in the class changes it after
	 * initialisation.
	 */
	@SerializedName("platform")
	private int platform = ANDROID_PLATFORM;


	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getHandle() {
		return handle;

	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getClub() {
		return club;
	}

	public int getPlatform() {
		return platform;
	}
}
