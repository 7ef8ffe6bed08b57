package app.settings.model;

import java.util.Calendar;

/**
 * The trial period of the app: whether there is one, how many days it lasts, and what happens
 * when it is over. Without a configured trial there is none.
 */
public class TrialPeriod {

	/**
	 * These defaults mean no trial: disabled, zero days, no exit and no message.
	 */
	private boolean enabled = false;
	private int days = 0;
	private boolean exitOnExpiry = false;
	private String expiryMessage = "";

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled (boolean enabled) {
		this.enabled = enabled;
	}

	public void setDays (int days) {
		this.days = days;
	}

	/**
	 * True once the period's days have passed since the install date, e.g. a 30-day trial from
	 * 1 March has expired on 31 March.
	 */
	public boolean hasExpired (Calendar installDate, Calendar currentDate) {
		// The install date is cloned so that adding days does not move the caller's date.
		Calendar endDate = (Calendar) installDate.clone();
		// Calendar.add rolls over months and years, e.g. 10 days from 25 December gives 4 January.
		endDate.add(Calendar.DAY_OF_MONTH, days);
		// The trial counts as expired at the end moment itself, and the full time of day is
		// compared. With 0 days a trial is expired from the install time on.
		return !currentDate.before(endDate);
	}

	public boolean exitsOnExpiry() {
		return exitOnExpiry;
	}

	public void setExitOnExpiry (boolean exitOnExpiry) {
		this.exitOnExpiry = exitOnExpiry;
	}

	public String getExpiryMessage() {
		return expiryMessage;
	}

	public void setExpiryMessage (String expiryMessage) {
		this.expiryMessage = expiryMessage;
	}

}
