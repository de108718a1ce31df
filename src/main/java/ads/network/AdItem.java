package ads.network;

/**
 * One promoted app shown in the grid. The fields are public and can be set directly or through the
 * setters.
 */
public class AdItem {

	/**
	 * No field is checked, so any of them may be null.
	 */
	public String appName, iconUrl, description, appId, category;

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @param iconUrl
	 *            the iconUrl to set
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
