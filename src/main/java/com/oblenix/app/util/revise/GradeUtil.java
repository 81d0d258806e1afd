/*
 * Maps three kinds of score to one of seven level icons and to the top of the current band. Each
 * bound is inclusive and the branches test in rising order, so the first bound at or above the
 * value wins; zero and negative values land in the first band. activeGrade and activeScore share
 * the bounds 30, 90, 180, 360, 720 and 1080. The attractive and wisdom pairs both use 100, 500,
 * 1500, 3000, 6000 and 12000. Past the last bound, the Score methods return Integer.MAX_VALUE.
 */
package com.oblenix.app.util.revise;

import android.widget.ImageView;

import com.oblenix.app.activity.R;

public class GradeUtil {

    /**
     * 活跃值
     * @param value 当前活跃值
     * @param imageview 显示等级图标的控件
     */
    public static void activeGrade(int value, ImageView imageview) {
        // For example 90 still shows huo_yue_zhi_1, while 91 moves to huo_yue_zhi_2.
        if (value <= 30) {
            imageview.setImageResource(R.drawable.huo_yue_zhi_0);
	    } else if (value <= 90) {
            imageview.setImageResource(R.drawable.huo_yue_zhi_1);
	    } else if (value <= 180) {
            imageview.setImageResource(R.drawable.huo_yue_zhi_2);
	    } else if (value <= 360) {
            imageview.setImageResource(R.drawable.huo_yue_zhi_3);
	    } else if (value <= 720) {
            imageview.setImageResource(R.drawable.huo_yue_zhi_4);
	    } else if (value <= 1080) {
            imageview.setImageResource(R.drawable.huo_yue_zhi_5);
        } else {
            imageview.setImageResource(R.drawable.huo_yue_zhi_6);
        }
    }

	/**
	 * 活跃值，下一级的值
	 * @param value 当前活跃值
	 * @return 下一级的值
	 */
	public static int activeScore(int value) {
		// The result is the inclusive upper bound of the band holding value, so 31 gives 90 and 90
		// also gives 90.
		int score = 0;
		if (value <= 30) {
			score = 30;
		} else if (value <= 90) {
			score = 90;
		} else if (value <= 180) {
			score = 180;
		} else if (value <= 360) {
			score = 360;
		} else if (value <= 720) {
			score = 720;
		} else if (value <= 1080) {
			score = 1080;
		} else {
			// Integer.MAX_VALUE marks the top level, which has no next bound.
			score = Integer.MAX_VALUE;
		}
		return score;
	}

	/**
	 * 魅力值
	 * @param value 当前魅力值
	 * @param imageview 显示等级图标的控件
	 */
	public static void attractiveGrade(int value, ImageView imageview) {
		// Uses the same bands as attractiveScore, so the icon and the returned bound describe the
		// same level.
		if (value <= 100) {
			imageview.setImageResource(R.drawable.mei_li_zhi_0);
		} else if (value <= 500) {
			imageview.setImageResource(R.drawable.mei_li_zhi_1);
		} else if (value <= 1500) {
			imageview.setImageResource(R.drawable.mei_li_zhi_2);
		} else if (value <= 3000) {
			imageview.setImageResource(R.drawable.mei_li_zhi_3);
		} else if (value <= 6000) {
			imageview.setImageResource(R.drawable.mei_li_zhi_4);
		} else if (value <= 12000) {
			imageview.setImageResource(R.drawable.mei_li_zhi_5);
		} else {
			imageview.setImageResource(R.drawable.mei_li_zhi_6);
		}
	}

	/**
	 * 魅力值，下一级的值
	 * @param value 当前魅力值
	 * @return 下一级的值
	 */
	public static int attractiveScore(int value) {
		int score = 0;
		if (value <= 100) {
			score = 100;
		} else if (value <= 500) {
			score = 500;
		} else if (value <= 1500) {
			score = 1500;
		} else if (value <= 3000) {
			score = 3000;
		} else if (value <= 6000) {
			score = 6000;
		} else if (value <= 12000) {
			score = 12000;
		} else {
			score = Integer.MAX_VALUE;
		}
		return score;
	}

	/**
	 * 智慧豆
	 * @param value 当前智慧豆
	 * @param imageview 显示等级图标的控件
	 */
	public static void wisdomGrade(int value, ImageView imageview) {
		// Thresholds match attractiveGrade; only the drawable set differs.
		if (value <= 100) {
			imageview.setImageResource(R.drawable.zhi_hui_dou_0);
		} else if (value <= 500) {
			imageview.setImageResource(R.drawable.zhi_hui_dou_1);
		} else if (value <= 1500) {
			imageview.setImageResource(R.drawable.zhi_hui_dou_2);
		} else if (value <= 3000) {
			imageview.setImageResource(R.drawable.zhi_hui_dou_3);
		} else if (value <= 6000) {
			imageview.setImageResource(R.drawable.zhi_hui_dou_4);
		} else if (value <= 12000) {
			imageview.setImageResource(R.drawable.zhi_hui_dou_5);
		} else {
			imageview.setImageResource(R.drawable.zhi_hui_dou_6);
		}
	}

	/**
	 * 智慧豆，下一级的值
	 * @param value 当前智慧豆
	 * @return 下一级的值
	 */
	public static int wisdomScore(int value) {
		// For example 1501 gives 3000, the bound of the fourth band.
		int score = 0;
		if (value <= 100) {
			score = 100;
		} else if (value <= 500) {
			score = 500;
		} else if (value <= 1500) {
			score = 1500;
		} else if (value <= 3000) {
			score = 3000;
		} else if (value <= 6000) {
			score = 6000;
		} else if (value <= 12000) {
			score = 12000;
		} else {
			score = Integer.MAX_VALUE;
		}
		return score;
	}
}
