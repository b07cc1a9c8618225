package com.selnetec.hoolappapis.objects;

/**
 * An app of the catalogue. The id is the API's internal id; the app id is the store's own id,
 * the package name. Every text field is "" when the API left it out.
 */
public class AppInfo extends ApiObject {
	private String appId;
	private String title;
	private String description;
	private String icon;
	private String banner;
	private String video;
	private String rating;
	private String votes;
	private String updatedDate;
	private String version;
	private String minVersionRequirement;
	private String size;
	private String price;
	private String contentRating;
	private Install installs;
	private InstallPeriod installsPeriod;
	private DeveloperInfo developer;
	private ScreenshotList screenshots;
	private Category[] categories;
	private Permission[] permissions;

	/**
	 * The store's id of the app ("app_id"), its package name.
	 */
	public String getPackageName() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBannerUrl() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * The average rating as text, e.g. "4.5".
	 */
	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setVotes(String votes) {
		this.votes = votes;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setMinVersionRequirement(String minVersionRequirement) {
		this.minVersionRequirement = minVersionRequirement;
	}

	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * The price as text, e.g. "1.99"; "0" or "" for a free app.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Free when the price is empty or a number equal to zero. A price that is not a number, such
	 * as "$1.99", counts as paid.
	 */
	public boolean isFree() {
		if (price.length() == 0)
			return true;
		try {
			return Double.parseDouble(price) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public void setContentRating(String contentRating) {
		this.contentRating = contentRating;
	}

	public void setInstalls(Install installs) {
		this.installs = installs;
	}

	public void setInstallsPeriod(InstallPeriod installsPeriod) {
		this.installsPeriod = installsPeriod;
	}

	/**
	 * Null when the API sent no developer.
	 */
	public DeveloperInfo getDeveloper() {
		return developer;
	}

	public void setDeveloper(DeveloperInfo developer) {
		this.developer = developer;
	}

	public void setScreenshots(ScreenshotList screenshots) {
		this.screenshots = screenshots;
	}

	/**
	 * Null when the API sent no category.
	 */
	public Category[] getCategories() {
		return categories;
	}

	public void setCategories(Category[] categories) {
		this.categories = categories;
	}

	public void setPermissions(Permission[] permissions) {
		this.permissions = permissions;
	}
}
