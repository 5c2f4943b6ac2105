/*
 * Stand-in for com.google.android.gms.appindexing.Action of Google Play services app indexing
 * (not served; see README "Stand-ins"): a user action on a Thing.
 */
package com.google.android.gms.appindexing;

public class Action {
	private final String type;
	private final Thing object;
	private final String actionStatus;

	Action(String type, Thing object, String actionStatus) {
		this.type = type;
		this.object = object;
		this.actionStatus = actionStatus;
	}

	public String getType() {
		return type;
	}

	public Thing getObject() {
		return object;
	}

	public String getActionStatus() {
		return actionStatus;
	}

	public static final class Builder {
		private final String type;
		private Thing object;
		private String actionStatus;

		public Builder(String type) {
			this.type = type;
		}

		public Builder setObject(Thing object) {
			this.object = object;
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			this.actionStatus = actionStatus;
			return this;
		}

		public Action build() {
			return new Action(type, object, actionStatus);
		}
	}
}
