/*
 * Response model for application start-up data, parsed with Gson. data carries version
 * information, a start-up advertisement and a con_merge integer, each marked @Expose.
 * ApplicationInitStartAd adds a typed equals that compares two advertisements by selected fields.
 */
package cc.raltanix.app.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ApplicationInitReturn extends BaseReturn implements Serializable{

	@Expose
	private ApplicationInitData data;

	public ApplicationInitData getData() {
		return data;
	}

	public void setData(ApplicationInitData data) {
		this.data = data;
	}
	
	/**
	 * A non-static inner class, so each instance is tied to an enclosing ApplicationInitReturn.
	 */
	public class ApplicationInitData implements Serializable{
		@Expose
		private CheckVersionReturn.VersionData version_list;
		@Expose
		private ApplicationInitStartAd start_list;
		@Expose
		private Integer con_merge;
		public CheckVersionReturn.VersionData getVersion_list() {
			return version_list;
		}
		public void setVersion_list(CheckVersionReturn.VersionData version_list) {
			this.version_list = version_list;
		}
		public ApplicationInitStartAd getStart_list() {
			return start_list;
		}
		public void setStart_list(ApplicationInitStartAd start_list) {
			this.start_list = start_list;
		}
		public Integer getCon_merge() {
			return con_merge;
		}
		public void setCon_merge(Integer con_merge) {
			this.con_merge = con_merge;
		}
	}
	
	public class ApplicationInitStartAd implements Serializable{
		@Expose
		private String type;
		@Expose
		private String title;//广告标题
		@Expose
		private String thumb;//广告图片地址
		@Expose
		private String end_time;//广告的结束时间
		@Expose
		private String millisecond;//显示广告的时间（毫秒）
		
		
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getThumb() {
			return thumb;
		}
		public void setThumb(String thumb) {
			this.thumb = thumb;
		}
		public String getEnd_time() {
			return end_time;
		}
		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}
		public String getMillisecond() {
			return millisecond;
		}
		public void setMillisecond(String millisecond) {
			this.millisecond = millisecond;
		}
		//判断提造的两个广告是否相同
		public boolean equals(ApplicationInitStartAd startAd){
			// Takes an ApplicationInitStartAd rather than an Object, so this overloads equals.
			// Calls to equals(Object) still use the identity comparison inherited from Object. A
			// null argument gives false.
			boolean isEquals = false;
			
			if(startAd != null){
				// Only this object's type, thumb, end_time and millisecond must be non-empty; the
				// argument's fields are not checked for emptiness.
				if(!TextUtils.isEmpty(getType())&&
						!TextUtils.isEmpty(getThumb())&&
						!TextUtils.isEmpty(getEnd_time())&&
						!TextUtils.isEmpty(getMillisecond())){
					// type must match exactly, while thumb and end_time match ignoring case, and
					// millisecond is not compared. For example, thumbs "A.png" and "a.png" with
					// equal type and end time compare equal.
					isEquals = getType().equals(startAd.getType())
							&&getThumb().equalsIgnoreCase(startAd.getThumb())
							&&getEnd_time().equalsIgnoreCase(startAd.getEnd_time());
				}
			}
			
			return isEquals;
		}
		
	}
	
	
}
