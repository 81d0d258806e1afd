/*
 * Builds a paged face picker and turns "=iN.png=" tokens into inline pictures. initStaticFaces
 * must run first: it fills staticFacesList from the face/png assets. getPagerCount and
 * viewPagerItem then split that list into pages of columns*rows-1 faces plus a delete cell, with
 * one dot per page. Tapping a face inserts its token, carrying an ImageSpan, into mContent at the
 * cursor. Tapping the delete cell acts like backspace, removing one character or one whole token.
 * The static parseEmoji, decodeFace and zoomImg render tokens already present in a string, and
 * LinkUtil reuses the latter two.
 */
package com.oblenix.app.util.revise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.FaceGVAdapter;
import com.oblenix.app.adapter.revise.FaceVPAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facial expressions tools class
 *
 */
public class ExpressionUtil {
	
	private Context context;

	// viewpager界面控件
	private ViewPager mViewPager;
	private  LinearLayout mDotsLayout;
	private  EditText mContent;

	/**
	 * Page views built by InitViewPager, one per page, and handed to FaceVPAdapter; entries are
	 * only ever appended.
	 */
	private List<View> views = new ArrayList<View>();
	// 定义表情集合
	private List<String> staticFacesList;
	
	/**
	 * Each page shows columns*rows-1 = 23 faces; the last of its 24 cells is the delete icon.
	 */
	private int columns = 6; // 表情列数
	private int rows = 4;// 表情行数

	/**
	 * Set by isDeletePng to the emoticonsName entry whose length matched, then read by delete to
	 * know how many characters to remove.
	 */
	private int emoticonsNameIndex;
	/**
	 * Only the lengths of these samples are used: 8, 9 and 10 characters, for face numbers of one,
	 * two and three digits.
	 */
	private String[] emoticonsName = new String[]{"=i1.png=","=i10.png=","=i100.png="};
	
	/**
	 * Only stores the views it will fill; nothing is built until initStaticFaces and InitViewPager
	 * are called.
	 */
	public ExpressionUtil(Context context, ViewPager mViewPager,
			LinearLayout mDotsLayout, EditText mContent) {
		this.context = context;
		this.mViewPager = mViewPager;
		this.mDotsLayout = mDotsLayout;
		this.mContent = mContent;
	}

	/** Decodes a face picture from the assets and closes its stream. */
	public static Bitmap decodeFace(Context context, String path) throws IOException {
		// The path is relative to the assets folder; the finally block closes the stream whether
		// or not decoding succeeds.
		InputStream in = context.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 *
	 * @param context 上下文
	 * @param str 替换文本=i1.png=
	 * @return
	 */
	public static SpannableString parseEmoji(Context context, String str){
		// Null or empty input yields an empty SpannableString without reaching the pattern.
		if(TextUtils.isEmpty(str)){
			return new SpannableString("");
		}else{
			// ".gif" names are rewritten to ".png" first, so only png assets are looked up and the
			// returned text shows the rewritten names.
			String temp = str.replace(".gif", ".png");
			String mEmoji = "=i[0-9]{1,3}.png=";
			Pattern mPattern = Pattern.compile(mEmoji);
			Matcher matcher = mPattern.matcher(temp);
			SpannableString spannableString = new SpannableString(temp);
			int lastEnd = 0;
			// A match such as "=i12.png=" loads face/png/i12.png, scales it to a square of
			// DensityUtil.sp2px(context, 20) pixels and spans it over the token; if loading throws
			// IOException the token stays plain text.
			while(matcher.find()){
				String group = matcher.group();
				String emojiPath = "face/png/" + group.replaceAll("=", "");
				Log.i("parseEmoji", "====emojiPath=" + emojiPath);
				try {
					Bitmap bitmap = decodeFace(context, emojiPath);
					bitmap = zoomImg(bitmap,DensityUtil.sp2px(context, 20), DensityUtil.sp2px(context, 20));
					ImageSpan imageSpan = new ImageSpan(context,bitmap);
					// Searching from lastEnd finds the occurrence the matcher just found, not an
					// earlier identical token.
					int start = temp.indexOf(group,lastEnd);
					int end = start + group.length();
					lastEnd = end;
					spannableString.setSpan(imageSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return spannableString;
		}
	}
	
	 /**
     * 图片缩放
     * @param bm
     * @param newWidth
     * @param newHeight
     * @return
     */
	public static Bitmap zoomImg(Bitmap bm, int newWidth , int newHeight){  
        // 图片源
		int width = bm.getWidth();  
		int height = bm.getHeight();  
        // 缩放比例
		float scaleWidth = ((float)newWidth)/width;
		// The two factors are independent, so a 40x30 bitmap zoomed to 20x20 uses 0.5 and about
		// 0.667 and loses its aspect ratio.
		float scaleHeight = ((float)newHeight)/height;
        // 矩阵
		Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        // With filtering on, the matrix is applied to the whole source, giving a new bitmap of
        // about newWidth by newHeight.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);  
    }
	
	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		// getPagerCount reads staticFacesList, so initStaticFaces must have run first or this
		// throws NullPointerException. Each page and its dot are created together, so dot i
		// matches page i.
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			// LayoutParams takes raw pixels, so each dot is 16 by 16 pixels whatever the screen
			// density.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}
		
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// Marks the first dot selected to match the initial page; nothing here moves the selection
		// when the page changes.
		if(mDotsLayout.getChildCount() != 0){
			mDotsLayout.getChildAt(0).setSelected(true);
		}
	}

	/**
	 * 表情页切换时，底部小圆点
	 * 
	 * @param position
	 * @return
	 */
	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE); 
		View layout = inflater.inflate(R.layout.dot_image,   null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's view id is its page index.
		iv.setId(position);
		return iv;
	}

	/**
	 * 获取表情的gridview的子view
	 * 
	 * @param position
	 * @return
	 */
	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE); 
		View layout = inflater.inflate(R.layout.face_gridview,   null);
		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		List<String> subList = new ArrayList<String>();
		// Page position takes faces from position*23 up to (position+1)*23, clipped to the list
		// size. With 50 faces, page 2 gets indices 46 to 49 and then the delete cell.
		subList.addAll(staticFacesList
				.subList(position * (columns * rows - 1),
						(columns * rows - 1) * (position + 1) > staticFacesList
								.size() ? staticFacesList.size() : (columns
								* rows - 1)
								* (position + 1)));
		// Added after the faces, so the delete icon always sits in the final cell, even on a short
		// page.
		subList.add("emotion_del_normal.png");
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, context);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns( columns);
		// 单击表情执行的操作
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// 转换成png格式
					String png = ((TextView) ((LinearLayout) view)
							.getChildAt(1)).getText().toString();

					if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
						insert(getFace(png));
					} else {
						delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return gridview;
	}

	/**
	 * 根据表情数量以及GridView设置的行数和列数计算Pager数量
	 * 
	 * @return
	 */
	private int getPagerCount() {
		int count = staticFacesList.size();
		// Ceiling of count divided by 23: 46 faces give 2 pages, 47 give 3, and an empty list
		// gives 0.
		return count % (columns * rows - 1) == 0 ? count
				/ (columns * rows - 1) : count / (columns * rows - 1) + 1;
	}

	/**
	 * 初始化静态表情列表
	 */
	public void initStaticFaces() {
		try {
			// Rebuilt on each call from every file name under the face/png assets folder.
			staticFacesList = new ArrayList<String>();
			String[] fileNames = context.getAssets().list("face/png");
 			for (int i = 0; i < fileNames.length; i++) {
				staticFacesList.add(fileNames[i]);
			}
			// The delete icon is removed here so it only appears as the added cell on each page.
			staticFacesList.remove("emotion_del_normal.png");
			// Orders by name length, then alphabetically, so i2.png comes before i10.png and names
			// of this form stay in numeric order.
			Collections.sort(staticFacesList,new Comparator<String>() {
							@Override
							public int compare(String lhs, String rhs) {
								if(lhs.length() < rhs.length()){
									return -1;
								}else if(lhs.length() > rhs.length()){
									return 1;
								}else{
									return lhs.compareTo(rhs);//放在后面默认排序算法
								}
							}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据表情文件路径生成带图片的转义文本
	 * 
	 * @param png
	 * @return
	 */
	private SpannableStringBuilder getFace(String png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
 			// For a path such as face/png/i5.png, the third slash-separated part gives the token
 			// "=i5.png=". A path with fewer than three parts throws, and an empty builder is
 			// returned; if decoding fails, the token comes back without its picture.
 			String tempText = "="+png.split("/")[2]+"=";
			sb.append(tempText);
			// The span covers the whole token, so the stored text stays the token while the
			// EditText shows the picture.
			sb.setSpan(new ImageSpan(context, decodeFace(context, png)), sb.length()
					- tempText.length(), sb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * 插入文本
	 * 
	 * @param text
	 */
	private void insert(CharSequence text) {
		// A non-empty selection is removed first so the face replaces it, and the cursor is read
		// again after that removal before inserting.
		int iCursorStart = Selection.getSelectionStart(mContent.getText());
		int iCursorEnd = Selection.getSelectionEnd(mContent.getText());
		if (iCursorStart != iCursorEnd) {
			mContent.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd(mContent.getText());
		mContent.getText().insert(iCursor, text);
	}

	/**
	 * 删除图标执行事件
	 * 使用回退键的逻辑进行删除判断
	 */
	private void delete() {
		// Acts like backspace: a selection is deleted whole; with a bare cursor, a face token just
		// before it goes in one step, otherwise a single character.
		if(mContent.getText().length() != 0){
			int iCursorEnd = Selection.getSelectionEnd(mContent.getText()); //光标结束位置
			int iCursorStart = Selection.getSelectionStart(mContent.getText());//光标开始位置
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					// isDeletePng must run before the deletion because it sets emoticonsNameIndex,
					// whose sample length gives how many characters the token spans.
					if (isDeletePng(iCursorEnd)) {
						String st = emoticonsName[emoticonsNameIndex];
						mContent.getText().delete(iCursorEnd - st.length(), iCursorEnd);
					} else {
						mContent.getText().delete(iCursorEnd - 1, iCursorEnd);
					}
				} else {
					mContent.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}
	/**
	 * 判断即将删除的字符串是否是图片转义字符串
	 *
	 * @param cursor
	 * @return
	 */
	private boolean isDeletePng(int cursor) {
		// Checks the 8-, 9- then 10-character tails of the text before the cursor against the
		// token pattern and records which length matched. For "hi=i10.png=" with the cursor at 11,
		// the tail "i10.png=" fails and "=i10.png=" matches, so the index becomes 1.
		final String temp = mContent.getText().toString().substring(0,cursor);
		if(temp.length() >= emoticonsName[0].length()){
			final String str = temp.substring(temp.length() - emoticonsName[0].length(), temp.length());
			String mEmoji = "=i[0-9]{1,3}.png=";
			Pattern mPattern = Pattern.compile(mEmoji);
			Matcher matcher = mPattern.matcher(str);
			if(matcher.matches()){
				emoticonsNameIndex = 0;
				return true;
			}
		}
		if(temp.length() >= emoticonsName[1].length()){
			final String str = temp.substring(temp.length() - emoticonsName[1].length(), temp.length());
			String mEmoji = "=i[0-9]{1,3}.png=";
			Pattern mPattern = Pattern.compile(mEmoji);
			Matcher matcher = mPattern.matcher(str);
			if(matcher.matches()){
				emoticonsNameIndex = 1;
				return true;
			}
		}
		if(temp.length() >= emoticonsName[2].length()){
			final String str = temp.substring(temp.length() - emoticonsName[2].length(), temp.length());
			String mEmoji = "=i[0-9]{1,3}.png=";
			Pattern mPattern = Pattern.compile(mEmoji);
			Matcher matcher = mPattern.matcher(str);
			if(matcher.matches()){
				emoticonsNameIndex = 2;
				return true;
			}
		}
		// No tail matched, so emoticonsNameIndex is left unchanged and delete removes one
		// character.
		return false;
	}
}
