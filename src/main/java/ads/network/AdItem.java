package ads.network;

/**
 * One promoted app shown in the grid. The fields are public and can be set directly or through the
 * setters.
 */
public class AdItem {

	/**
	 * No field is checked, so any of them may be null.
	 */
	public String id, iconUrl, description, appId, title;

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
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

	public void setTitle(String title) {
		this.title = title;
	}

}
