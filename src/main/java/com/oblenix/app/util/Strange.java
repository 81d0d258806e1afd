/*
 * Contract for sorting a StuRoster list according to an integer order.
 */
package com.oblenix.app.util;

import com.oblenix.app.model.revise.StuRoster;

import java.util.List;

/**
 * 自定义排序接口
 */
public interface Strange {
	public void sort(List<StuRoster> list, int order);
}
