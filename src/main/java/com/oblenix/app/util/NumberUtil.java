/*
 * Random-number helpers: one returns an int in the range 0 to num-1, and the other draws len
 * distinct values from 0..num-1 with a partial shuffle.
 */
package com.oblenix.app.util;

import java.util.Random;

public class NumberUtil {
	/**
	 * 得到指定的随机数
	 * @param num
	 * @return
	 */
	public static int radomNum(int num) {
		return (int)(Math.random()*num); 
	}
	/**
	 * 得到指定个数随机不重复数
	 * @param num:原来的总数
	 * @param len:要得到随机数的个数
	 * @return
	 */
	public static int[] getRandomThreeNum(int num, int len) {
		int[] ra = new int[num];  
        for (int i = 0; i < num; i++) {  
            ra[i] = i;  
        }  
          
        for (int i = 0; i <len; i++) {  
            Random rd = new Random();  
            // Each pass swaps a random slot among the first num-i with slot num-1-i, so the tail
            // builds up the draws; a len above num drives the bound to zero and nextInt throws.
            int temp1 = rd.nextInt(num - i);  
            int temp2 = ra[num - 1 - i];  
            ra[num - 1 - i] = ra[temp1];  
            ra[temp1] = temp2;  
        } 
          
      
        int[] returnInt  = new int[len];  
        for (int i = 0; i < len; i++) {  
            returnInt[i] = ra[num - 1 - i]; 
        }
        return returnInt;
	}
}
