package com.oblenix.app.activity;

import android.content.Intent;

import com.oblenix.app.activity.revise.ImgFileListActivityRevise;
import com.oblenix.app.activity.revise.SelectImgsActivityRevise;
import com.oblenix.app.activity.revise.UpLoadImageActivityReviseNew;
import com.oblenix.app.model.FileTraversal;

import java.util.ArrayList;

/**
 * Opened by MyPictureNewAlbumRevise after a personal album is created: pick a local folder, pick
 * pictures in it, then go on to the upload screen for the personal albums.
 */
public class ImgFileListActivity extends ImgFileListActivityRevise {

	private static final int SELECT_IMGS = 1;

	@Override
	protected void onFolderSelected(FileTraversal fileTraversal) {
		Intent intent = new Intent(context, SelectImgsActivityRevise.class);
		intent.putExtra("flag", "selectImg");
		intent.putExtra("data", fileTraversal);
		intent.putExtra("files", new ArrayList<String>());
		startActivityForResult(intent, SELECT_IMGS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_IMGS && resultCode == RESULT_OK && data != null) {
			ArrayList<String> files = data.getStringArrayListExtra("files");
			if (files != null && files.size() > 0) {
				// No albumType: the upload screen lists the personal albums.
				Intent intent = new Intent(context, UpLoadImageActivityReviseNew.class);
				intent.putExtra("files", files);
				startActivity(intent);
				finish();
			}
		}
	}
}
