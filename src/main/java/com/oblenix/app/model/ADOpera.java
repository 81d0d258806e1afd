package com.oblenix.app.model;

/**
 * One logged operation on an advertisement (shown, clicked, ...), kept in the adOpera table until
 * UploadAdRecordUtil sends the records to the server.
 */
public class ADOpera {
	public String adGuid;
	public String type;
	public String createTime;

	public ADOpera() {
		super();
	}

	public ADOpera(String adGuid, String type, String createTime) {
		super();
		this.adGuid = adGuid;
		this.type = type;
		this.createTime = createTime;
	}

	public String getAdGuid() {
		return adGuid;
	}

	public String getType() {
		return type;
	}

	public String getCreateTime() {
		return createTime;
	}
}
