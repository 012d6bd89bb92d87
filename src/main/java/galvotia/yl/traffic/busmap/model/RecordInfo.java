/*
 * Plain mutable bean for one record row: five private string fields, each with a getter and setter
 * that store and return values unchanged. Nothing is parsed, so the time stays whatever text was
 * set and any field is null until its setter runs.
 */
package galvotia.yl.traffic.busmap.model;

/**
 * One record row: a title, an id, a time, a content and a remark.
 */
public class RecordInfo {
	private String recordTitle;
	private String recordId;
	private String recordTime;
	private String recordContent;
	private String recordRemark;

	public String getRecordTitle() {
		return recordTitle;
	}

	public void setRecordTitle(String recordTitle) {
		this.recordTitle = recordTitle;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getRecordContent() {
		return recordContent;
	}

	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}

	public String getRecordRemark() {
		return recordRemark;
	}

	public void setRecordRemark(String recordRemark) {
		this.recordRemark = recordRemark;
	}
}
