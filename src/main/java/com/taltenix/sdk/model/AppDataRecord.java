package com.taltenix.sdk.model;

/**
 * Data record holding one user feedback and its response.
 *
 */
public class AppDataRecord {
	
	private int feedbackId = 0;
	private String deviceId = "";
	private String userName = "";
	private String userEmail = "";
	private String versionCode = "";
	private String versionName = "";
	private String packageName = "";
	private String feedback = "";
	private long postedTime = 0L;
	private int deliveredStatus = 0;
	private long deliveredTime = 0L;
	private int viewedStatus = 0;
	private long viewedTime = 0L;
	private String responseMessage = "";
	private long respondedTime = 0L;
	private String respondedBy = "";
	private long responseReceivedTime = 0L;
	private int responseViewedStatus = 0;
	private long responseViewedTime = 0L;
	private int repliedToResponse = 0;
	
	/**
	 * Constructor
	 */
	public AppDataRecord() {
		
	}
	
	/**
	 * Get the feedback id for this record.
	 * @return : Feedback id
	 */
	public int getFeedbackId() {
		return this.feedbackId;
	}
	
	/**
	 * Set the feedback id for this record
	 * @param feedbackId : Feedback id of this record
	 */
	public void setFeedbackId(int feedbackId) {
		this.feedbackId = feedbackId;
	}
	
	/**
	 * Set the feedback posted time for this record.
	 * @param postedTime : Posted time in millis.
	 */
	public void setPostedTime(long postedTime) {
		this.postedTime = postedTime;
	}
	
	/**
	 * Set the device id for this record
	 * @param deviceId : Device id of the user
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * Get the device id associated with this record
	 * @return : Device id
	 */
	public String getDeviceId() {
		return this.deviceId;
	}
	
	/**
	 * Sets the user name
	 * @param userName : User name.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	/**
	 * Sets the delivered status.
	 * @param deliveredStatus : Delivered status
	 */
	public void setDeliveredStatus(int deliveredStatus) {
		this.deliveredStatus = deliveredStatus;
	}
	
	/**
	 * Set the delivered time.
	 * @param deliveredTime : Delivered Time
	 */
	public void setDeliveredTime(long deliveredTime) {
		this.deliveredTime = deliveredTime;
	}
	
	/**
	 * Set the user email
	 * @param userEmail : User Email
	 */
	
	public void setUserEmail(String userEmail){
		this.userEmail=userEmail;
	}
	
	/**
	 * Get the user name associated with this record.
	 * @return : User name
	 */
	
	public String getUserName(){
		return this.userName;
	}
	
	/**
	 * Set the viewed status for this record
	 * @param viewedStatus : Viewed status
	 */
	public void setViewedStatus(int viewedStatus) {
		this.viewedStatus = viewedStatus;
	}
	
	/**
	 * Set the viewed time for this record.
	 * @param viewedTime : Viewed time in millis
	 */
	public void setViewedTime(long viewedTime) {
		this.viewedTime = viewedTime;
	}
	
	/**
	 * Get the user email
	 * @return : User email
	 */
	public String getUserEmail(){
		return this.userEmail;
	}
	
	/**
	 * Set the response viewed status for this record
	 * @param responseViewedStatus : Response viewed status
	 */
	public void setResponseViewedStatus(int responseViewedStatus) {
		this.responseViewedStatus = responseViewedStatus;
	}
	
	/**
	 * Set the responded time.
	 * @param respondedTime : Responded time in millis.
	 */
	public void setRespondedTime(long respondedTime) {
		this.respondedTime = respondedTime;
	}
	
	/**
	 * Set the version code of this record.
	 * @param versionCode : Version code information.
	 */
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	
	/**
	 * Get the version code of this record.
	 * @return : Version code
	 */
	public String getVersionCode(){
		return this.versionCode;
	}
	
	/**
	 * Set the replied to the response status for  this record
	 * @param repliedToResponse : Replied to the response status
	 */
	public void setRepliedToResponse(int repliedToResponse) {
		this.repliedToResponse = repliedToResponse;
	}
	
	/**
	 * Set the response received time for this record
	 * @param responseReceivedTime : Response received time in millis
	 */
	public void setResponseReceivedTime(long responseReceivedTime) {
		this.responseReceivedTime = responseReceivedTime;
	}
	
	/**
	 * Set the version name
	 * @param versionName : Version Name
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	/**
	 * Get the package name for this record.
	 * @return : package name
	 */
	
	public String getPackageName(){
		return this.packageName;
	}
	
	/**
	 * Set the time the response was viewed.
	 * @param responseViewedTime : Response viewed time in millis.
	 */
	public void setResponseViewedTime(long responseViewedTime) {
		this.responseViewedTime = responseViewedTime;
	}
	
	/**
	 * Sets the package name of the app the feedback is for.
	 * @param packageName : Package name
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * Get the feedback message for this record.
	 * @return : Feedback message
	 */
	public String getFeedback() {
		return this.feedback;
	}
	
	/**
	 * Set the feedback message associated with record.
	 * @param feedback : Feedback message.
	 */
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	
	/**
	 * Get the feedback posted time.
	 * @return : Posted time in millis.
	 */
	public long getPostedTime() {
		return this.postedTime;
	}
	
	/**
	 * Set the response message for this record.
	 * @param responseMessage : Response message
	 */
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	
	/**
	 * Set who responded to this record.
	 * @param respondedBy : Responder of this record
	 */
	public void setRespondedBy(String respondedBy) {
		this.respondedBy = respondedBy;
	}
	
}
