package app.settings.model;

import app.core.model.AuthorizedDevice;
import app.util.StringUtil;
import java.util.ArrayList;

/**
 * Who may use the app: the access mode, the authorized devices and the access-code algorithm's
 * parameters. Without a configured policy any device has access.
 */
public class AccessPolicy {

	/** Access-code lengths of more than 4 digits are also reordered (see computeAccessCodeB). */
	private static final int DEFAULT_CODE_LENGTH = 6;

	/**
	 * Starts at ANY_DEVICE, so a policy that was never configured lets every device in.
	 */
	private AccessMode accessMode = AccessMode.ANY_DEVICE;
	private final DeviceList authorizedDevices = new DeviceList();
	private String calculatorCode = "";
	private boolean devicePermissionRequired = false;
	private String vector = "";
	/**
	 * Starts at DEFAULT_CODE_LENGTH. Setting a length does not check it, so zero or a negative
	 * value is stored as given.
	 */
	private int codeLength = DEFAULT_CODE_LENGTH;
	private final PropertyMap properties = new PropertyMap();
	private final StringCatalog translations = new StringCatalog();

	public AccessMode getAccessMode() {
		return accessMode;
	}

	public void setAccessMode (AccessMode accessMode) {
		this.accessMode = accessMode;
	}

	/**
	 * Returns the list itself, not a copy, so devices added or removed through it change the
	 * policy.
	 */
	public DeviceList getAuthorizedDevices() {
		return authorizedDevices;
	}

	/**
	 * The code that unlocks the app in CALCULATOR mode.
	 */
	public String getCalculatorCode() {
		return calculatorCode;
	}

	public void setCalculatorCode (String calculatorCode) {
		this.calculatorCode = calculatorCode;
	}

	/**
	 * True when the device ids can only be read after the user grants a permission.
	 */
	public boolean requiresDevicePermission() {
		return devicePermissionRequired;
	}

	public void setDevicePermissionRequired (boolean devicePermissionRequired) {
		this.devicePermissionRequired = devicePermissionRequired;
	}

	/**
	 * Uses StringUtil.hasText, so an empty vector counts as absent.
	 */
	public boolean hasVector() {
		return StringUtil.hasText(vector);
	}

	public String getVector() {
		return vector;
	}

	public void setVector (String vector) {
		this.vector = vector;
	}

	/**
	 * The number of digits of an access code.
	 */
	public int getCodeLength() {
		return codeLength;
	}

	public void setCodeLength (int codeLength) {
		this.codeLength = codeLength;
	}

	/**
	 * Further parameters, such as "access-code-algorithm".
	 */
	public PropertyMap getProperties() {
		return properties;
	}

	/**
	 * The texts of the access messages, e.g. "Access_Permission_Denied" with "%device-id%".
	 */
	public StringCatalog getTranslations() {
		return translations;
	}

	/** The devices that are allowed to run the app. */
	public static class DeviceList extends ArrayList<AuthorizedDevice> {

		/**
		 * The device with the id, or null when it is not in the list.
		 */
		public AuthorizedDevice findByDeviceId (String id) {
			// Walks the list in order, so with duplicate ids the first device wins.
			for (AuthorizedDevice d : this) {
				// The comparison is exact and case-sensitive.
				if (d.getDeviceId().equals(id))
					return d;
			}
			return null;
		}

	}

}
