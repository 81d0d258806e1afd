/*
 * Groups messages by user guid into GroupContiner objects, in order of each guid's first
 * appearance. The input list is emptied in the process.
 */
package com.oblenix.app.util.revise;

import com.oblenix.app.model.revise.GroupContiner;
import com.oblenix.app.model.revise.Message;

import java.util.ArrayList;
import java.util.List;

public class DataGroupUtil {

	public static List<GroupContiner> group(List<Message> target) {
		System.out.println("将被分组的数量==========" + target.size());
		List<GroupContiner> result = new ArrayList<GroupContiner>();
		// Example: guids A, B, A give [A: m0, m2] and then [B: m1]. Each pass takes the head item
		// and pulls every later item with the same guid.
		while (!target.isEmpty()) {
			Message myObject = target.get(0);
			System.out.println("推送的消息1==========" + myObject.getUserName());
			//收集完第一个后，立即删除，防止重复收集。
			target.remove(myObject);
			GroupContiner gc = new GroupContiner();
			System.out.println("推送的消息2==========" + myObject.getUserName());
			gc.getMyObjectList().add(myObject);

			//增加guid信息
			gc.setUserGuid(myObject.getUserGuid());

			int j = 0;
			while (j < target.size()) {
				Message _myObject = target.get(j);
				if (_myObject.getUserGuid().equals(myObject.getUserGuid())) {
					//收集数据
					gc.getMyObjectList().add(_myObject);
					//收集完第一个后，立即删除，防止重复收集。
					target.remove(_myObject);
					// j is not advanced here, because the removal shifts the next message into
					// slot j.
					continue;
				}
				j++;
			}
			result.add(gc);
		}
		return result;
	}

}
