/*
 * Holds two nested holders that are created with the object and never replaced, so both getters
 * always return a holder. Each holder keeps one string that reads as empty until it is set.
 */
package com.quavovo.model;

/**
 * Settings of one kind: an options value plus a profile extra.
 */
public class UserSettings {

	private Options options = new Options();
	private Profile profile = new Profile();

	public Options getOptions() {
		return options;
	}

	public Profile getProfile() {
		return profile;
	}

	public static class Options {
		private String value = "";

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	public static class Profile {
		private String extra = "";

		public String getExtra() {
			return extra;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}
	}
}
