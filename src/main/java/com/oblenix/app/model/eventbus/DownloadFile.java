package com.oblenix.app.model.eventbus;

/**
 * EventBus event about a file download: the file's url and the state reached
 * (2 done, 3 already downloaded, 4 failed, 5 file exists).
 */
public class DownloadFile {
	public String url;
	public int state;

	public DownloadFile(String url, int state) {
		this.url = url;
		this.state = state;
	}
}
