package com.taltenix.sdk.model;

/**
 * Data record holding application and session values.
 *
 */
public class AppDataRecord {
	
	private int status = 0;
	private String appSignature = "";
	private String appUniqueId = "";
	private String deviceModel = "";
	private String osVersion = "";
	private String sdkVersion = "";
	private String platform = "";
	private String carrier = "";
	private long lastSessionTime = 0L;
	private int attempts = 0;
	private long startTime = 0L;
	private int retries = 0;
	private long lastUpdate = 0L;
	private String note = "";
	private long createdAt = 0L;
	private String token = "";
	private long expiry = 0L;
	private int count = 0;
	private long duration = 0L;
	private int flags = 0;
	
	/**
	 * Constructor
	 */
	public AppDataRecord() {
		
	}
	
	/**
	 * Get the current status for this record.
	 * @return : Status
	 */
	public int getStatus() {
		return this.status;
	}
	
	/**
	 * Set the status for this record
	 * @param status : Status of this record
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Set the last session time for this record.
	 * @param lastSessionTime : Last session start time in millis.
	 */
	public void setLastSessionTime(long lastSessionTime) {
		this.lastSessionTime = lastSessionTime;
	}
	
	/**
	 * Set the app signature for this record
	 * @param appSignature : App signature of the user
	 */
	public void setAppSignature(String appSignature) {
		this.appSignature = appSignature;
	}
	
	/**
	 * Get the app signature associated with this record
	 * @return : App Signature
	 */
	public String getAppSignature() {
		return this.appSignature;
	}
	
	/**
	 * Sets the app unique id
	 * @param appUniqueId : App Unique id.
	 */
	public void setAppUniqueId(String appUniqueId) {
		this.appUniqueId = appUniqueId;
	}
	
	/**
	 * Sets the attempts.
	 * @param attempts : Attempts
	 */
	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}
	
	/**
	 * Set the last session start time.
	 * @param startTime : Start Time
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * Set the device model
	 * @param deviceModel : Device Model
	 */
	
	public void setDeviceModel(String deviceModel){
		this.deviceModel=deviceModel;
	}
	
	/**
	 * Get the App Unique ID associated with this record.
	 * @return : App Unique ID
	 */
	
	public String getAppUniqueId(){
		return this.appUniqueId;
	}
	
	/**
	 * Set the retries for this record
	 * @param retries : Retries
	 */
	public void setRetries(int retries) {
		this.retries = retries;
	}
	
	/**
	 * Set the Last Update time for this record.
	 * @param lastUpdate : Last Updated time in millis
	 */
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	/**
	 * Get the device model
	 * @return : Device model
	 */
	public String getDeviceModel(){
		return this.deviceModel;
	}
	
	/**
	 * Set the count for this record
	 * @param count : Count
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Set the created at time.
	 * @param createdAt : Created At time in millis.
	 */
	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
	
	/**
	 * Set the OS version of this record.
	 * @param osVersion : OS Version information.
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	/**
	 * Get the OS version of this record.
	 * @return : OS Version
	 */
	public String getOsVersion(){
		return this.osVersion;
	}
	
	/**
	 * Set the flags for  this record
	 * @param flags : Flags
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	/**
	 * Set the expiry for this record
	 * @param expiry : Expiry in millis
	 */
	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}
	
	/**
	 * Set the sdk version
	 * @param sdkVersion : SDK Version
	 */
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	
	/**
	 * Get the platform for this record.
	 * @return : platform
	 */
	
	public String getPlatform(){
		return this.platform;
	}
	
	/**
	 * Set the session duration for the last session.
	 * @param duration : Session duration in millis.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	/**
	 * Sets the current platform on which the app is executed.
	 * @param platform : Device platform
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	
	/**
	 * Get the carrier information for this record.
	 * @return : Carrier Information
	 */
	public String getCarrier() {
		return this.carrier;
	}
	
	/**
	 * Set the carrier information associated with record.
	 * @param carrier : Carrier info.
	 */
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	
	/**
	 * Get the last session start time.
	 * @return : Session start time in millis.
	 */
	public long getLastSessionTime() {
		return this.lastSessionTime;
	}
	
	/**
	 * Set the notes for this record.
	 * @param note : Notes
	 */
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * Set the token for this record.
	 * @param token : Token for this record
	 */
	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * Get the feedback id, read by getFeedback into status.
	 * @return : Feedback id
	 */
	public int getFeedbackId() {
		return this.status;
	}
	
	/**
	 * Get the device id, read by getFeedback into appSignature.
	 * @return : Device id
	 */
	public String getDeviceId() {
		return this.appSignature;
	}
	
	/**
	 * Get the user name, read by getFeedback into appUniqueId.
	 * @return : User name
	 */
	public String getUserName() {
		return this.appUniqueId;
	}
	
	/**
	 * Get the user email, read by getFeedback into deviceModel.
	 * @return : User email
	 */
	public String getUserEmail() {
		return this.deviceModel;
	}
	
	/**
	 * Get the version code, read by getFeedback into osVersion.
	 * @return : Version code
	 */
	public String getVersionCode() {
		return this.osVersion;
	}
	
	/**
	 * Get the package name, read by getFeedback into platform.
	 * @return : Package name
	 */
	public String getPackageName() {
		return this.platform;
	}
	
	/**
	 * Get the feedback message, read by getFeedback into carrier.
	 * @return : Feedback message
	 */
	public String getFeedback() {
		return this.carrier;
	}
	
	/**
	 * Get the feedback posted time, read by getFeedback into lastSessionTime.
	 * @return : Posted time in millis
	 */
	public long getPostedTime() {
		return this.lastSessionTime;
	}
	
}
