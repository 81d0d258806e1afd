/*
 * Sorts a StuRoster list by name in place. sort stores the order in sortOrder, which the
 * comparator reads, and always wraps it in reverseOrder. Order 0 therefore gives an ascending,
 * case-insensitive collation, and order 1 a descending plain String order. Any other value only
 * prints a message and leaves the list unchanged.
 */
package com.oblenix.app.util;

import com.oblenix.app.model.revise.StuRoster;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindByName implements Strange {

	int sortOrder;

	// 主要用来构造Comparator<TEntity>中的compare方法。
	private class MyComparator implements Comparator<StuRoster> {

		@Override
		public int compare(StuRoster lhs, StuRoster rhs) {
			int result = 0;
			if (sortOrder == 0) {
				System.out.println("排序==============正序正序");
				Collator collator = Collator.getInstance();
				CollationKey key1 = collator.getCollationKey(lhs.name.toString()
						.toLowerCase());
				CollationKey key2 = collator.getCollationKey(rhs.name.toString()
						.toLowerCase());
				// The keys are swapped here, so reverseOrder makes the final result ascending.
				result = key2.compareTo(key1);
				// 降序
			} else {
				result = (lhs.name.compareTo(rhs.name));
				// 升序
			}
			return result;
		}
	}

	@Override
	public void sort(List<StuRoster> stulist, int order) {
		// Example: names "b" and "A" become "A","b" with order 0, but "b","A" with order 1.
		if (order == 1) {
			sortOrder = order;
			Collections.sort(stulist,
					java.util.Collections.reverseOrder(new MyComparator()));
		} else if (order == 0) {
			sortOrder = order;
			System.out.println("排序==============正序");
			Collections.sort(stulist,
					java.util.Collections.reverseOrder(new MyComparator()));
		} else {
			System.out.println("请输入0或者1（0代表正序，1代表倒序） ");
		}

	}

}
