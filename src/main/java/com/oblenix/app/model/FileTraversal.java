package com.oblenix.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of local pictures/videos: its name and the files in it. Parcelable so a chosen folder
 * can travel in an Intent between the folder list and the picture grid.
 */
public class FileTraversal implements Parcelable {

	/** One picture or video: its path and, for a video, its length in ms (0 for a picture). */
	public static class FileItem implements Parcelable {
		public String path;
		public int duration;

		public FileItem() {
		}

		protected FileItem(Parcel in) {
			path = in.readString();
			duration = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(path);
			dest.writeInt(duration);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
			@Override
			public FileItem createFromParcel(Parcel in) {
				return new FileItem(in);
			}

			@Override
			public FileItem[] newArray(int size) {
				return new FileItem[size];
			}
		};
	}

	public String filename;
	public List<FileItem> filecontent = new ArrayList<FileItem>();

	public FileTraversal() {
	}

	protected FileTraversal(Parcel in) {
		filename = in.readString();
		in.readTypedList(filecontent, FileItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeTypedList(filecontent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel in) {
			return new FileTraversal(in);
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
